/*
 * JUnit runs seedTheServer before, and unpaid after, every test in every subclass, so no test sees
 * store rows or a paid PayTask left by another.
 */
package com.quaritix.student.cn;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;

import stub.Phone;

/** Each test starts from the server's seed data, with the pay stand-ins unpaid. */
public abstract class ScreenTest {

    @Before
    public void seedTheServer() {
        Phone.server().store.reset();
    }

    @After
    public void unpaid() {
        PayTask.setPaid(false);
    }
}
