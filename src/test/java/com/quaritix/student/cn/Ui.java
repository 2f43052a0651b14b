/*
 * Test helpers that drive the app's real activities under Robolectric the way a user would. Every
 * helper that acts on a screen ends with Phone.settle, so callers always read the screen after it.
 * Screens are followed through the intents an activity started: next reads and consumes the next
 * one from the activity's shadow and builds that activity with setup, while open builds one
 * directly. home and drawer chain Start.launch, typing, the login click and next to reach
 * HomeActivity. logIn and openLoggedIn log in through UserInfoManager instead, without any screen.
 */
package com.quaritix.student.cn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritix.student.cn.business.bean.LoginBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.LoginVo;
import com.quaritix.student.cn.view.fragment.CourseFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Phone;
import stub.Start;

import static org.robolectric.Shadows.shadowOf;

/** Acts on the real screens as a person does: types, clicks, follows to the next screen. */
final class Ui {

    /**
     * These are the seeded student's credentials, used by both home and logIn; the wallet tests
     * also type PHONE as a valid phone number.
     */
    static final String PHONE = "13800138000";
    static final String PASSWORD = "123456";

    private Ui() {
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(View view) {
        view.performClick();
        Phone.settle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first visible view under root that shows the text. */
    static View withText(View root, String text) {
        // Any view that is not VISIBLE is skipped together with everything under it, so text
        // inside a hidden panel is never matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            // Children are searched in order, depth first, so the first match in layout order
            // wins; null means no visible view shows the text.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view of the screen that shows the text, or its row that takes the click. */
    static void clickText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        // Climbs from the matched text to the nearest ancestor with a click listener, as when a
        // row holding a label takes the click. If none has one, the topmost view is clicked. When
        // the text is missing, view is null and this line throws.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Clicks a view of the latest dialog. */
    static void clickInDialog(int id) {
        click(dialog().findViewById(id));
    }

    /** Opens the screen that the activity started last, with its intent, and lets it settle. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // This throws a NullPointerException if from has started nothing since the last read.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume until it is visible, using the
        // intent that the first activity sent.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Phone.settle();
        return activity;
    }

    /** Opens a screen with an intent, as a run that starts it directly does. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Phone.settle();
        return activity;
    }

    /** The row view of a list position, scrolled into view. */
    static View row(ListView list, int position) {
        // A position outside the visible rows is first selected, which scrolls it into view. The
        // child index counts from the first visible row: with rows 3 to 8 shown, position 5 is
        // child 2.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            Phone.settle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Lets the main looper run until the condition holds, as when a pay app answers off the main thread. */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so one that already holds returns without
        // idling. Otherwise the main looper runs its due work on each turn, for up to ten seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("waited in vain");
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.yield();
        }
        Phone.settle();
    }

    /** The view of a fragment of the given type that the activity holds. */
    static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // Returns the view of the first fragment of that type, which is null if that
                // fragment has no view yet.
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Drags a finger down (positive) or up (negative) across a view, as a pull does. */
    static void pull(View view, float distance) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // A downward pull starts 10 pixels from the top and an upward one 10 pixels from the
        // bottom, so the finger starts inside the view.
        float y = distance > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            // Four moves of a quarter each, 10 ms apart, then the up at 50 ms at the full
            // distance. A pull of 200 from y 10 moves through 60, 110, 160 and 210.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x,
                    y + distance * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y + distance, 0));
        Phone.settle();
    }

    /** The coach list of a HomeActivity tab, by subject id. */
    static ListView coachList(FragmentActivity home, String subjectId) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Finds the tab's CourseFragment by its subject_id argument.
            if (fragment instanceof CourseFragment && subjectId.equals(fragment.getArguments().getString("subject_id"))) {
                return (ListView) fragment.getView().findViewById(R.id.content_view);
            }
        }
        throw new AssertionError("no coach list for subject " + subjectId);
    }

    /** Draws a frame of the activity's window, which runs what views do when drawn (scrolls end). */
    static void frame(Activity activity) {
        // Draws the decor view into a bitmap of the same size. The window must already be laid
        // out, since a zero width or height makes createBitmap throw.
        View window = activity.getWindow().getDecorView();
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        Phone.settle();
    }

    /** Logs the ready student in through the app's own login request, as LoginActivity does. */
    static void logIn() {
        LoginBean bean = new LoginBean();
        bean.account = PHONE;
        bean.password = PASSWORD;
        bean.class_id = "1";
        bean.tag = "Ui";
        // A failed login fails the test with the server's message instead of leaving a logged-out
        // session for later steps.
        UserInfoManager.getInstance().login(bean, new CommonCallback<LoginVo>() {
            @Override
            public void onResult(boolean result, LoginVo data) {
                if (!result) {
                    throw new AssertionError("log in failed: " + data.msg);
                }
            }
        });
        Phone.settle();
    }

    /** Logs the ready student in and opens a screen with an intent. */
    static <T extends Activity> T openLoggedIn(Class<T> type, Intent intent) {
        logIn();
        return open(type, intent);
    }

    /** From the start, logs the ready student in and opens HomeActivity's side menu. */
    static Activity drawer() throws ClassNotFoundException {
        // Opens the left drawer without animation, so the menu is fully open at once for
        // clickText.
        Activity home = home();
        ((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.dl_left)).openDrawer(android.view.Gravity.LEFT, false);
        return home;
    }

    /** From the start, logs the ready student in on LoginActivity and opens HomeActivity. */
    static Activity home() throws ClassNotFoundException {
        Activity login = Start.launch();
        type(login, R.id.et_phone_num, PHONE);
        type(login, R.id.et_pwd, PASSWORD);
        // tv_operator is the login button, and next follows the screen that a successful login
        // starts.
        click(login, R.id.tv_operator);
        return next(login);
    }
}
