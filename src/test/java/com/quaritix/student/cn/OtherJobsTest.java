/*
 * Drives the logged-in student's side-menu and account screens through the helpers in Ui, each
 * test starting from the server seed that ScreenTest restores. A test reaches a screen either
 * through the drawer of a freshly logged-in HomeActivity or by opening it directly. It then
 * follows started intents with next, which consumes each intent as it reads it. Rows are changed
 * in the server store between steps to steer the screens, and the server log is read to tell
 * whether a step sent a request.
 */
package com.quaritix.student.cn;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaritix.student.cn.view.activity.AboutActivity;
import com.quaritix.student.cn.view.activity.BuyCourseActivity;
import com.quaritix.student.cn.view.activity.LookLineActivity;
import com.quaritix.student.cn.view.activity.MessageCenterActivity;
import com.quaritix.student.cn.view.activity.MyCoachActivity;
import com.quaritix.student.cn.view.activity.MyCourseActivity;
import com.quaritix.student.cn.view.activity.MyGradesActivity;
import com.quaritix.student.cn.view.activity.NormalWebviewActivity;
import com.quaritix.student.cn.view.activity.ScaningCodeActivity;
import com.quaritix.student.cn.view.activity.ShareAppActivity;
import com.quaritix.student.cn.view.activity.SystemSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.Phone;

import static com.quaritix.student.cn.Ui.click;
import static com.quaritix.student.cn.Ui.clickText;
import static com.quaritix.student.cn.Ui.next;
import static com.quaritix.student.cn.Ui.row;
import static com.quaritix.student.cn.Ui.text;
import static com.quaritix.student.cn.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coaches, grades, messages, invite friends, customer service, about, settings, QR code, route. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest extends ScreenTest {

    /**
     * Logs in before building the activity, so screens that read the current user have one; the
     * intent carries no extras.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Ui.openLoggedIn(type, new Intent());
    }

    @Test
    public void myCoachesOpenTheCoachForOneSubjectOrAskForSeveral() throws Exception {
        Activity home = Ui.drawer();
        clickText(home, "我的教练");
        MyCoachActivity coaches = next(home);
        ListView list = coaches.findViewById(R.id.content_view);
        // The seed gives this student one coach row, and clicking it goes straight to buying,
        // carrying that coach's user id and subject id 1.
        assertEquals(1, list.getCount());
        list.performItemClick(row(list, 0), 0, 0);
        BuyCourseActivity buy = next(coaches);
        assertEquals("101", buy.getIntent().getStringExtra("user_id"));
        assertEquals("1", buy.getIntent().getStringExtra("subject_id"));

        // Copies seeded lesson row 2 into a new map so the seed row itself is not changed, then
        // stores the copy as lesson 3 under another subject, which gives the same coach two
        // subjects.
        Map<String, String> lesson = new LinkedHashMap<>(Phone.server().store.find("lessons", "id", "2"));
        lesson.put("id", "3");
        lesson.put("subject_name", "科目三");
        Phone.server().store.table("lessons").add(lesson);
        // This is opened without logging in again, so it relies on the login done through the
        // drawer earlier in the same test.
        MyCoachActivity again = Ui.open(MyCoachActivity.class, new Intent());
        ListView both = again.findViewById(R.id.content_view);
        // With two subjects, the row click no longer starts a screen but shows a dialog of
        // subjects. Its third child is the added lesson, and picking it starts buying with subject
        // id 3.
        both.performItemClick(row(both, 0), 0, 0);
        ViewGroup subjects = Ui.dialog().findViewById(R.id.ll_subject_container);
        assertEquals("科目三", ((TextView) subjects.getChildAt(2)).getText().toString());
        click(subjects.getChildAt(2));
        assertEquals("3", shadowOf(again).getNextStartedActivity().getStringExtra("subject_id"));
    }

    @Test
    public void gradesLoadForEachSubject() throws Exception {
        Activity home = Ui.drawer();
        clickText(home, "我的成绩");
        MyGradesActivity grades = next(home);
        ListView list = grades.findViewById(R.id.lv_container);
        // The default subject lists two grade rows. Checking rb_subject2 loads a list of one row,
        // and Phone.settle lets that answer arrive before the count is read.
        assertEquals(2, list.getCount());
        assertEquals("倒车入库", ((TextView) row(list, 0).findViewById(R.id.tv_subject_item)).getText().toString());
        assertEquals("5", ((TextView) row(list, 0).findViewById(R.id.tv_high_times)).getText().toString());
        ((RadioButton) grades.findViewById(R.id.rb_subject2)).setChecked(true);
        Phone.settle();
        assertEquals(1, list.getCount());
        assertEquals("直线行驶", ((TextView) row(list, 0).findViewById(R.id.tv_subject_item)).getText().toString());
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tv_meddle_times)).getText().toString());
    }

    @Test
    public void messagesListAndOpenAndAreReadAfterwards() throws Exception {
        MyCourseActivity orders = open(MyCourseActivity.class);
        // The selected state of iv_right_img is the unread mark; it is checked again at the end,
        // after a message has been opened.
        assertTrue(orders.findViewById(R.id.iv_right_img).isSelected());
        click(orders, R.id.iv_right_img);
        MessageCenterActivity messages = next(orders);
        ListView list = messages.findViewById(R.id.content_view);
        assertEquals(2, list.getCount());
        assertEquals("您预约的课程即将开始", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
        // Opening a row shows the message in NormalWebviewActivity, which receives the page
        // through the web_url extra.
        list.performItemClick(row(list, 0), 0, 0);
        NormalWebviewActivity page = next(messages);
        assertEquals("消息详情", text(page, R.id.tv_title));
        assertEquals("http://app-server.example/Store/Html/information_html/message2", page.getIntent().getStringExtra("web_url"));

        // A freshly built order screen no longer shows the mark, so opening the message is
        // remembered beyond the message screen.
        assertFalse(Ui.open(MyCourseActivity.class, new Intent()).findViewById(R.id.iv_right_img).isSelected());
    }

    @Test
    public void inviteFriendsHandsTheServersContentToTheShareService() throws Exception {
        Activity home = Ui.drawer();
        clickText(home, "邀请好友");
        ShareAppActivity share = next(home);
        // The last server log entry shows that the share content was fetched; the toast that
        // follows shows that the share itself did not go through in this run.
        click(share, R.id.tv_qq);
        assertEquals("ShareData/share_json success", Phone.server().log.get(Phone.server().log.size() - 1));
        assertEquals("分享失败啦", toast());
    }

    @Test
    public void customerServiceShowsTheCachedNumberAndDials() throws Exception {
        Activity home = Ui.drawer();
        clickText(home, "联系客服");
        assertEquals("400-800-1234", ((TextView) Ui.dialog().findViewById(R.id.tv_content)).getText().toString());
        // Records the log size so the end of the test can show that neither customer-service
        // dialog sent a request.
        int sent = Phone.server().log.size();
        Ui.clickInDialog(R.id.tv_sure);
        // Calls the permission callback with request code 1 and empty arrays, which the screen
        // treats as a refusal and answers with a toast.
        home.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("您已拒绝虫虫学车请求拨打电话权限", toast());
        // Once CALL_PHONE is granted, the same confirm starts a dial intent whose data is a tel:
        // URI of the shown number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        clickText(home, "联系客服");
        Ui.clickInDialog(R.id.tv_sure);
        assertEquals("tel:400-800-1234", shadowOf(home).getNextStartedActivity().getDataString());

        AboutActivity about = Ui.open(AboutActivity.class, new Intent());
        assertEquals("400-800-1234", text(about, R.id.tv_call_service));
        clickText(about, "客服电话");
        assertEquals("400-800-1234", ((TextView) Ui.dialog().findViewById(R.id.tv_content)).getText().toString());
        // The log size is unchanged across both screens, so the number was shown from what the app
        // had kept rather than fetched again.
        assertEquals(sent, Phone.server().log.size());
    }

    @Test
    public void aboutShowsTheVersionCopiesTheSiteAndOpensTheHandbook() throws Exception {
        Activity home = Ui.drawer();
        clickText(home, "关于虫虫");
        AboutActivity about = next(home);
        assertEquals("V 1.0", text(about, R.id.tv_version));
        // performLongClick returns true when a long-click listener consumed the event, and that
        // listener puts the site address on the clipboard.
        assertTrue(about.findViewById(R.id.fl_web_site).performLongClick());
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.driving-school.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clickText(about, "学员手册");
        NormalWebviewActivity handbook = next(about);
        assertEquals("学员手册", text(handbook, R.id.tv_title));
    }

    @Test
    public void settingsClearTheCacheAndBothScreensShowTheQrCode() throws Exception {
        AboutActivity about = open(AboutActivity.class);
        // Each next call consumes the next unread intent that about started, so the QR screen and
        // then the settings screen are each read once.
        clickText(about, "扫描二维码");
        ScaningCodeActivity code = next(about);
        assertEquals("扫描二维码", text(code, R.id.tv_title));

        clickText(about, "系统设置");
        SystemSettingActivity settings = next(about);
        // Puts a file in the cache directory so that clearing can be seen. createNewFile returns
        // false if the file already exists, which would fail the test.
        File cached = new File(settings.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        click(settings, R.id.tv_clean_cache);
        // tv_cancle is the dialog button that goes on to clear the cache; afterwards the toast
        // reports success and the file is gone.
        Ui.clickInDialog(R.id.tv_cancle);
        assertEquals("缓存清除成功", toast());
        assertFalse(cached.exists());
        // tv_subscription leads to the same QR screen that about opened.
        click(settings, R.id.tv_subscription);
        assertTrue(next(settings) instanceof ScaningCodeActivity);
    }

    @Test
    public void lookLineOpensWithItsTitle() {
        LookLineActivity route = open(LookLineActivity.class);
        assertEquals("查看路线", text(route, R.id.tv_title));
    }
}
