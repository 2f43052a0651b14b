/*
 * Checks request handling away from the screens: BusinessReqHelper's token fetch and retry,
 * dropping a closed screen's request, and the default crash handler writing its log. The token
 * test sets private fields of the BusinessReqHelper singleton by reflection. That singleton's
 * state, including its pending request list, is shared between tests, so the test removes the
 * request it planted before it ends.
 */
package com.quaritix.student.cn;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.quaritix.student.cn.business.bean.LoginBean;
import com.quaritix.student.cn.business.callback.BusinessReqCallBack;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.impl.BusinessReqHelper;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.LoginVo;
import com.quaritix.student.cn.common.UrlConstant;
import com.quaritix.student.cn.view.activity.MoneyTopUpActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stub.Phone;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The access token, cancelling a closed screen's requests, the crash log. */
@RunWith(RobolectricTestRunner.class)
public class NonUiJobsTest extends ScreenTest {

    @Test
    @SuppressWarnings("unchecked")
    public void firstRequestWithoutTokenFetchesOneAndIsAnsweredOnce() throws Exception {
        StubServer server = Phone.server();
        // As at a fresh start: no token yet, and no token fetched in the last 10 s.
        App.access_token = "";
        Field tokenTime = BusinessReqHelper.class.getDeclaredField("reqTokenTime");
        tokenTime.setAccessible(true);
        tokenTime.setLong(BusinessReqHelper.getInstance(), 0);
        // logStart marks where this test's entries begin in the server log.
        int logStart = server.log.size();
        // A request still on its way, sent with a good token, is not sent again.
        final List<Object> inFlight = new ArrayList<>();
        Field pending = BusinessReqHelper.class.getDeclaredField("reqVos");
        pending.setAccessible(true);
        ((List<BusinessReqHelper.ReqVo>) pending.get(BusinessReqHelper.getInstance())).add(BusinessReqHelper.getInstance().new ReqVo(
                "https://student-app.example/Store/Public/user_count", "inFlight", new HashMap<String, String>(), new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject data) {
                inFlight.add(data);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                inFlight.add(e);
            }
        }));

        LoginBean bean = new LoginBean();
        bean.account = "13800138000";
        bean.password = "123456";
        bean.class_id = "1";
        bean.tag = "NonUiJobsTest";
        final List<LoginVo> answers = new ArrayList<>();
        final List<Boolean> results = new ArrayList<>();
        // Login goes out with the empty token and the server refuses it. A token is then fetched
        // and login is sent again, so the callback runs once, with success and user 1.
        UserInfoManager.getInstance().login(bean, new CommonCallback<LoginVo>() {
            @Override
            public void onResult(boolean result, LoginVo data) {
                results.add(result);
                answers.add(data);
            }
        });
        Phone.settle();

        assertEquals(1, answers.size());
        assertTrue(results.get(0));
        assertEquals("1", answers.get(0).data.id);
        assertFalse(App.access_token.isEmpty());
        // Exactly three requests are logged in this order. There is no second token fetch, the
        // planted request is not resent, and its callbacks are never called.
        assertEquals("[Public/login_user access_token错误, Public/token success, Public/login_user success]",
                server.log.subList(logStart, server.log.size()).toString());
        assertEquals("1", UserInfoManager.getInstance().getLoginData().id);
        assertTrue(inFlight.isEmpty());
        // The planted request is cancelled by its tag so it does not stay in the singleton's list
        // for later tests.
        BusinessReqHelper.getInstance().cancleReq("inFlight");
    }

    @Test
    public void closingAScreenCancelsItsRequestInFlight() {
        Ui.logIn();
        MoneyTopUpActivity topUp;
        // Setup, destroy and draining the main looper all happen while the store's monitor is
        // held, and settle runs only after it is released.
        synchronized (Phone.server().store) {
            ActivityController<MoneyTopUpActivity> screen = Robolectric.buildActivity(MoneyTopUpActivity.class).setup();
            topUp = screen.get();
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Phone.settle();
        // The pay list never gets an adapter, so no answer to the screen's request was applied
        // after the screen closed.
        assertNull(((ListView) topUp.findViewById(R.id.lv_pay)).getAdapter());
    }

    @Test
    public void uncaughtExceptionWritesTheCrashLog() throws Exception {
        // External storage is reported as mounted and any old log is deleted, so the file read
        // afterwards can only hold this call's output. The handler is invoked directly instead of
        // throwing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(UrlConstant.APP_SDCARD_URL + "/LOG/log.txt");
        log.delete();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("boom"));
    }
}
