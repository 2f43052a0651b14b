package com.quaritix.student.cn;

import com.quaritix.student.cn.business.bean.LoginBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.impl.BusinessReqHelper;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.LoginVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.Phone;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TokenFlowTest extends ScreenTest {

    @Test
    public void firstRequestWithoutTokenFetchesOneAndIsAnsweredOnce() throws Exception {
        StubServer server = Phone.server();
        // As at a fresh start: no token yet, and no token fetched in the last 10 s.
        App.access_token = "";
        Field tokenTime = BusinessReqHelper.class.getDeclaredField("reqTokenTime");
        tokenTime.setAccessible(true);
        tokenTime.setLong(BusinessReqHelper.getInstance(), 0);
        int logStart = server.log.size();

        LoginBean bean = new LoginBean();
        bean.account = "13800138000";
        bean.password = "123456";
        bean.class_id = "1";
        bean.tag = "TokenFlowTest";
        final List<LoginVo> answers = new ArrayList<>();
        final List<Boolean> results = new ArrayList<>();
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
        assertEquals("[Public/login_user access_token错误, Public/token success, Public/login_user success]",
                server.log.subList(logStart, server.log.size()).toString());
        assertEquals("1", UserInfoManager.getInstance().getLoginData().id);
    }
}
