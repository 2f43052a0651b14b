/*
 * Launches the app as the launcher does and checks that the first screen is LoginActivity, showing
 * the login button text and the coach and student counts from the server.
 */
package com.quaritix.student.cn;

import android.app.Activity;
import android.widget.TextView;

import com.quaritix.student.cn.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ScreenTest {

    @Test
    public void launcherOpensLoginWithTheCountsTheServerHolds() throws Exception {
        Activity activity = Start.launch();

        assertTrue(activity instanceof LoginActivity);
        assertEquals("登录", ((TextView) activity.findViewById(R.id.tv_operator)).getText().toString());
        // 4 and 1 come from the server seed that ScreenTest restores before each test.
        assertEquals("4", ((TextView) activity.findViewById(R.id.tv_coach_num)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_student_num)).getText().toString());
    }
}
