/*
 * Robolectric tests that drive the account screens the way a user would, against a stub server
 * whose log and data store they inspect. Each test starts from a launched login or home screen,
 * types into views and clicks by id. It then checks toasts, the next started activity, the stored
 * login data and the server's records. The helpers at the top cover steps shared by the register
 * and reset flows: asking for an SMS code and filling the new-password fields.
 */
package com.quaritix.student.cn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.quaritix.student.cn.business.impl.BusinessReqHelper;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.util.SharePreUtils;
import com.quaritix.student.cn.view.activity.BandIDCardActivity;
import com.quaritix.student.cn.view.activity.HomeActivity;
import com.quaritix.student.cn.view.activity.LoginActivity;
import com.quaritix.student.cn.view.activity.NormalWebviewActivity;
import com.quaritix.student.cn.view.activity.PersonalInfoActivity;
import com.quaritix.student.cn.view.activity.UpdateNickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import stub.Phone;
import stub.Start;
import stub.StubServer;

import static com.quaritix.student.cn.Ui.click;
import static com.quaritix.student.cn.Ui.next;
import static com.quaritix.student.cn.Ui.text;
import static com.quaritix.student.cn.Ui.toast;
import static com.quaritix.student.cn.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset password, agreement, profile, personal info, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ScreenTest {

    /** Asks for a code on the login screen and reads it off the server's log. */
    private static String requestCode(Activity login, StubServer server, String phone) {
        type(login, R.id.et_phone_num, phone);
        click(login, R.id.tv_get_codes);
        // The entry before the last one is taken as the SMS line, and the code is its last six
        // characters. For example, "SMS code for 13700001111: 482913" yields 482913.
        String line = server.log.get(server.log.size() - 2);
        assertTrue(line, line.startsWith("SMS code for " + phone + ": "));
        return line.substring(line.length() - 6);
    }

    private static void fillNewPassword(Activity login, String code, String password, String confirm) {
        type(login, R.id.et_sign_code, code);
        type(login, R.id.et_new_pwd, password);
        type(login, R.id.et_confirm_new_pwd, confirm);
    }

    private static Activity logIn(String phone, String password) throws Exception {
        // Fills phone and password on a freshly launched login screen and submits; callers inspect
        // the result.
        Activity login = Start.launch();
        type(login, R.id.et_phone_num, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.tv_operator);
        return login;
    }

    @Test
    public void logInOpensHomeAndClosesLogin() throws Exception {
        Activity login = logIn(Ui.PHONE, Ui.PASSWORD);
        // A good login must open home, finish the login screen, and store the user with id 1.
        assertTrue(next(login) instanceof HomeActivity);
        assertTrue(login.isFinishing());
        assertEquals("1", UserInfoManager.getInstance().getLoginData().id);
    }

    @Test
    public void logInRefusesBadInput() throws Exception {
        Activity login = logIn(Ui.PHONE, "wrong");
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());

        // The log size is noted so the last assert can show that the empty and short phone numbers
        // never reached the server.
        int sent = Phone.server().log.size();
        type(login, R.id.et_phone_num, "");
        click(login, R.id.tv_operator);
        assertEquals("请输入你的手机号", toast());
        type(login, R.id.et_phone_num, "12345");
        click(login, R.id.tv_operator);
        assertEquals("请输入正确的手机号", toast());
        assertEquals(sent, Phone.server().log.size());
    }

    @Test
    public void registerWithCodeThenLogIn() throws Exception {
        StubServer server = Phone.server();
        Activity login = Start.launch();
        click(login, R.id.tv_other1);
        assertEquals("注册", text(login, R.id.tv_operator));
        String code = requestCode(login, server, "13700001111");
        // The code button must be disabled right after a code is sent.
        assertFalse(login.findViewById(R.id.tv_get_codes).isEnabled());
        // The new password is typed twice, then the agreement box is ticked, which registration
        // also needs.
        fillNewPassword(login, code, "abc123", "abc123");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_select)).setChecked(true);
        click(login, R.id.tv_operator);

        assertEquals("注册成功", toast());
        // After registering, the screen must be back in login mode with the phone kept, so only
        // the password is typed.
        assertEquals("登录", text(login, R.id.tv_operator));
        type(login, R.id.et_pwd, "abc123");
        click(login, R.id.tv_operator);
        assertTrue(next(login) instanceof HomeActivity);
    }

    @Test
    public void registerRefusesWrongCodeTakenPhoneUnequalPasswordsAndUntickedBox() throws Exception {
        StubServer server = Phone.server();
        Activity login = Start.launch();
        click(login, R.id.tv_other1);
        android.widget.CheckBox agree = login.findViewById(R.id.cb_select);

        // The same valid code is reused through the checks below, and each check changes one input
        // to trigger one refusal.
        String code = requestCode(login, server, "13700002222");
        fillNewPassword(login, code, "abc123", "abc124");
        agree.setChecked(true);
        click(login, R.id.tv_operator);
        assertEquals("两次输入的密码不一致", toast());

        fillNewPassword(login, code, "abc123", "abc123");
        agree.setChecked(false);
        click(login, R.id.tv_operator);
        assertEquals("请确认是否已阅读用户协议", toast());

        agree.setChecked(true);
        // Picks a six-digit code that cannot equal the real one.
        fillNewPassword(login, code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
        click(login, R.id.tv_operator);
        assertEquals("验证码错误", toast());

        type(login, R.id.et_phone_num, Ui.PHONE);
        // The phone already on the server, with an arbitrary code, must give the taken-phone
        // refusal.
        fillNewPassword(login, "123456", "abc123", "abc123");
        click(login, R.id.tv_operator);
        assertEquals("该手机号已注册", toast());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        StubServer server = Phone.server();
        Activity login = Start.launch();
        click(login, R.id.tv_other2);
        assertEquals("确认修改", text(login, R.id.tv_operator));
        fillNewPassword(login, requestCode(login, server, Ui.PHONE), "new456", "new456");
        click(login, R.id.tv_operator);
        assertEquals("密码修改成功", toast());
        assertEquals("登录", text(login, R.id.tv_operator));

        // The old password must now fail and the new one succeed.
        type(login, R.id.et_pwd, Ui.PASSWORD);
        click(login, R.id.tv_operator);
        assertEquals("账号或密码错误", toast());
        type(login, R.id.et_pwd, "new456");
        click(login, R.id.tv_operator);
        assertTrue(next(login) instanceof HomeActivity);
    }

    @Test
    public void agreementOpensItsServedPage() throws Exception {
        Activity login = Start.launch();
        click(login, R.id.tv_other1);
        click(login, R.id.tv_protocal);
        NormalWebviewActivity page = next(login);

        assertEquals("用户协议", text(page, R.id.tv_title));
        String url = shadowOf((WebView) page.findViewById(R.id.wv_information)).getLastLoadedUrl();
        // The agreement page's address must match exactly, including its last path segment.
        assertEquals("http://www.drivingschool.example/Store/Html/information_html/npttYg==", url);
    }

    @Test
    public void drawerShowsTheStoredProfile() throws Exception {
        Activity home = Ui.home();
        // Nickname and gender share one text separated by a run of spaces. An unbound ID card
        // shows a prompt in place of the student number.
        assertEquals("李明       男", text(home, R.id.tv_nick_gender));
        assertEquals("请绑定身份证", text(home, R.id.tv_student_num));
        assertEquals("科目二", text(home, R.id.tv_schedule));
        assertEquals("12   小时", text(home, R.id.tv_study_hour));
    }

    @Test
    public void personalInfoChangesNicknameIdCardGenderAndAvatar() throws Exception {
        Activity home = Ui.home();
        // The asserts below read this user record after each change to see what the server stored.
        Map<String, String> student = Phone.server().store.find("users", "id", "1");
        click(home.findViewById(R.id.ll_left_menu).findViewById(R.id.iv_header));
        PersonalInfoActivity info = next(home);

        click(info, R.id.tv_nick);
        UpdateNickActivity nick = next(info);
        // An empty nickname is refused before anything is saved; a valid one is saved and closes
        // the editor.
        type(nick, R.id.et_nick, "");
        click(nick, R.id.tv_right_text);
        assertEquals("昵称不能为空", toast());
        type(nick, R.id.et_nick, "小李");
        click(nick, R.id.tv_right_text);
        assertEquals("小李", student.get("user_name"));
        assertTrue(nick.isFinishing());

        click(info, R.id.tv_id_card);
        BandIDCardActivity idCard = next(info);
        // Both fields get the same valid number, so the number is accepted and saved.
        type(idCard, R.id.et_card_content, "11010519491231002X");
        type(idCard, R.id.et_confirm_content, "11010519491231002X");
        click(idCard, R.id.tv_confirm);
        assertEquals("11010519491231002X", student.get("id_card"));

        click(info, R.id.tv_gender);
        Ui.clickInDialog(R.id.tv_female);
        assertEquals("女", student.get("sex"));

        click(info, R.id.rl_header);
        Ui.clickInDialog(R.id.tv_pick_photo);
        // Choosing from the gallery must start an ACTION_GET_CONTENT request. Its result is fed
        // back below, pointing at a small file in the cache directory.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        // An upload that meets an old token is sent again with a new one.
        App.access_token = "old";
        // reqTokenTime is not public, so it is reached by reflection and set to 0 on the shared
        // helper instance.
        Field tokenTime = BusinessReqHelper.class.getDeclaredField("reqTokenTime");
        tokenTime.setAccessible(true);
        tokenTime.setLong(BusinessReqHelper.getInstance(), 0);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Phone.settle();
        // Phone.settle is called before the check, and the upload must land under the server's
        // uploads path.
        assertTrue(student.get("head_portrait").startsWith("http://app-server.example/Store/Uploads/"));

        click(info, R.id.rl_header);
        Ui.clickInDialog(R.id.tv_catch_photo);
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera must be handed a content Uri with write permission granted.
        assertEquals("content", output.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The capture is simulated by writing bytes to the file in the external cache directory
        // named by the Uri's last segment.
        out = new FileOutputStream(new File(info.getExternalCacheDir(), output.getLastPathSegment()));
        out.write(new byte[]{5, 6, 7});
        out.close();
        String picked = student.get("head_portrait");
        // The camera result carries no data, so the new portrait must come from the output file.
        // The assert only requires it to differ from the gallery one.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Phone.settle();
        assertFalse(picked.equals(student.get("head_portrait")));

        // A new home screen must show the edited nickname, gender and ID card, and the saved login
        // data must hold the server's portrait.
        Activity back = Ui.open(HomeActivity.class, new Intent());
        assertEquals("小李       女", text(back, R.id.tv_nick_gender));
        assertEquals("11010519491231002X", text(back, R.id.tv_student_num));
        assertEquals(student.get("head_portrait"), UserInfoManager.getInstance().getLoginData().head_portrait);
    }

    @Test
    public void idCardRefusesBadCheckDigitAndUnequalNumbers() throws Exception {
        Phone.server();
        BandIDCardActivity idCard = Ui.openLoggedIn(BandIDCardActivity.class, new Intent());
        // A number ending in 1 instead of X leaves confirm disabled.
        type(idCard, R.id.et_card_content, "110105194912310021");
        assertFalse(idCard.findViewById(R.id.tv_confirm).isEnabled());
        type(idCard, R.id.et_card_content, "11010519491231002X");
        type(idCard, R.id.et_confirm_content, "110105194912310021");
        click(idCard, R.id.tv_confirm);
        assertEquals("两次输入的身份证号不一致", toast());
        // Neither refusal may change the stored ID card, which stays empty.
        assertEquals("", Phone.server().store.find("users", "id", "1").get("id_card"));
    }

    @Test
    public void logOutTellsTheServerEmptiesTheLoginAndOpensLogin() throws Exception {
        Activity home = Ui.home();
        click(home, R.id.tv_loginout);
        // The tv_cancle view in the confirm dialog is the one that goes on with logout, as the
        // asserts that follow show.
        Ui.clickInDialog(R.id.tv_cancle);

        // Logout must reach the server, clear the stored user info and the in-memory login, and
        // replace home with login.
        assertTrue(Phone.server().log.contains("Public/logout success"));
        assertEquals("", SharePreUtils.getString("user_info_key"));
        assertNull(UserInfoManager.getInstance().getLoginData());
        assertTrue(next(home) instanceof LoginActivity);
        assertTrue(home.isFinishing());
    }
}
