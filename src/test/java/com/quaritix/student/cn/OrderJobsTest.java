/*
 * Checks the my-orders screen under Robolectric: lessons listed by order, refunds and their
 * deadline, confirming a lesson finished, rating, and calling the coach. Each OrderFragment tab
 * shows an ExpandableListView in which an order is a group row and its lessons are child rows.
 * orders and lesson translate that layout into the flat rows that Ui.row reads. seededLesson
 * returns a lesson row from the server store; tests change it in place before opening a screen and
 * read it after acting to see what the server recorded.
 */
package com.quaritix.student.cn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritix.student.cn.view.activity.BuyCourseActivity;
import com.quaritix.student.cn.view.activity.EvaluateActivity;
import com.quaritix.student.cn.view.activity.MyCourseActivity;
import com.quaritix.student.cn.view.fragment.OrderFragment;
import com.quaritix.student.cn.view.fragment.TimeAppointmentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import stub.Phone;

import static com.quaritix.student.cn.Ui.click;
import static com.quaritix.student.cn.Ui.row;
import static com.quaritix.student.cn.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, refund, confirm finished, rate, call the coach. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends ScreenTest {

    private static MyCourseActivity myOrders() {
        return Ui.openLoggedIn(MyCourseActivity.class, new Intent());
    }

    /** The order list of a tab: "1" unfinished, "2" finished. */
    private static ExpandableListView orders(MyCourseActivity activity, String type) {
        // The tab is found by its order_type argument, not by position. If no fragment has that
        // argument, the AssertionError names the missing tab.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderFragment && type.equals(fragment.getArguments().getString("order_type"))) {
                return fragment.getView().findViewById(R.id.content_view);
            }
        }
        throw new AssertionError("no order tab " + type);
    }

    /** The row of a lesson of the first order. */
    private static View lesson(ExpandableListView list, int index) {
        // Group 0 and the child index are packed and then turned into a flat position, so index 1
        // is the first order's second lesson.
        return row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, index)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Map<String, String> seededLesson(String id) {
        return Phone.server().store.find("lessons", "id", id);
    }

    @Test
    public void myOrdersListLessonsByOrderWithTheirState() throws Exception {
        Activity home = Ui.home();
        // The left icon opens the drawer, and its first menu item starts MyCourseActivity.
        Ui.click(home, R.id.iv_left_img);
        android.support.v7.widget.RecyclerView drawerMenu = home.findViewById(R.id.rv_menu);
        click(drawerMenu.getLayoutManager().findViewByPosition(0).findViewById(R.id.rl_item));
        MyCourseActivity activity = Ui.next(home);

        ExpandableListView unfinished = orders(activity, "1");
        // Row 0 of the unfinished list is the order's group row with its number. Lesson 0 is
        // already rated, and lesson 1 is the upcoming one with the coach's phone, a refund button
        // and a countdown.
        assertEquals("订单号：O202612050001", ((TextView) row(unfinished, 0).findViewById(R.id.tv_order_no)).getText().toString());
        assertEquals("已评价", text(lesson(unfinished, 0), R.id.tv_comment));
        View upcoming = lesson(unfinished, 1);
        assertEquals("联系电话：13900000101", text(upcoming, R.id.tv_un_phone));
        assertEquals("申请退款", text(upcoming, R.id.tv_un_refund));
        assertTrue(text(upcoming, R.id.tv_un_refund_time).startsWith("退款倒计时："));
        // There are no finished orders at the start.
        assertEquals(0, orders(activity, "2").getCount());
    }

    @Test
    public void refundShowsTheTimeLeftAndFreesTheSlot() throws Exception {
        MyCourseActivity activity = myOrders();
        click(lesson(orders(activity, "1"), 1).findViewById(R.id.tv_un_refund));
        // The dialog mentions 4小时 and can be confirmed. Afterwards the lesson shows 退款中, and the
        // slot it held, time 2 on day row 2, is bookable again on coach 101's buy screen.
        assertTrue(((TextView) Ui.dialog().findViewById(R.id.tv_content)).getText().toString().contains("4小时"));
        assertTrue(Ui.dialog().findViewById(R.id.tv_sure).isEnabled());
        Ui.clickInDialog(R.id.tv_sure);

        assertEquals("退款申请已提交", toast());
        assertEquals("退款中", text(lesson(orders(activity, "1"), 1), R.id.tv_un_refund));
        BuyCourseActivity buy = Ui.open(BuyCourseActivity.class, new Intent().putExtra("user_id", "101")
                .putExtra("subject_id", "1").putExtra("subject_fees", "120"));
        ListView days = Ui.fragmentView(buy, TimeAppointmentFragment.class).findViewById(R.id.content_view);
        assertEquals("可预约", text(row(days, 2), R.id.tv_time2));
    }

    @Test
    public void refundKeepsItsOrderWhenTheListIsRefreshedUnderTheDialog() throws Exception {
        MyCourseActivity activity = myOrders();
        click(lesson(orders(activity, "1"), 1).findViewById(R.id.tv_un_refund));
        // With the refund dialog open, a copy of order 1 numbered O9 and a copy of lesson 2 as
        // lesson 9 are added, and the list is refreshed. Confirming still refunds lesson 2, whose
        // type_id becomes 3, so the dialog keeps the lesson it was opened for.
        Map<String, String> newer = new HashMap<>(Phone.server().store.find("orders", "id", "1"));
        newer.put("order_no", "O9");
        Phone.server().store.table("orders").add(newer);
        Map<String, String> newerLesson = new HashMap<>(seededLesson("2"));
        newerLesson.put("id", "9");
        newerLesson.put("order_no", "O9");
        Phone.server().store.table("lessons").add(newerLesson);
        Ui.pull((View) orders(activity, "1").getParent(), 300);
        Ui.clickInDialog(R.id.tv_sure);
        assertEquals("退款申请已提交", toast());
        assertEquals("3", seededLesson("2").get("type_id"));
    }

    @Test
    public void refundPastItsDeadlineCannotBeConfirmed() throws Exception {
        // Lesson 2 is moved to start one hour from now, stored as a date and an HH:mm time. Its
        // refund dialog then cannot be confirmed and shows 00 hours left.
        LocalDateTime soon = LocalDateTime.now().plusHours(1);
        seededLesson("2").put("teaching_date", soon.toLocalDate().toString());
        seededLesson("2").put("start_time", String.format("%02d:%02d", soon.getHour(), soon.getMinute()));
        MyCourseActivity activity = myOrders();
        click(lesson(orders(activity, "1"), 1).findViewById(R.id.tv_un_refund));
        assertFalse(Ui.dialog().findViewById(R.id.tv_sure).isEnabled());
        assertEquals("00", ((TextView) Ui.dialog().findViewById(R.id.tv_h)).getText().toString());
    }

    @Test
    public void confirmFinishedMovesTheOrderAndOpensRating() throws Exception {
        MyCourseActivity activity = myOrders();
        // Confirming lesson 1 finished sets teaching_state to 1 in the store and starts
        // EvaluateActivity for a result.
        click(lesson(orders(activity, "1"), 1).findViewById(R.id.tv_un_confirm_studied));
        Ui.clickInDialog(R.id.tv_sure);

        assertEquals("已确认学完", toast());
        assertEquals("1", seededLesson("2").get("teaching_state"));
        Intent rate = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EvaluateActivity.class.getName(), rate.getComponent().getClassName());
        // A fresh screen shows the unfinished tab empty and the lesson under the finished tab,
        // waiting for a rating.
        MyCourseActivity again = Ui.open(MyCourseActivity.class, new Intent());
        assertEquals(0, orders(again, "1").getCount());
        assertEquals("去评价", text(lesson(orders(again, "2"), 1), R.id.tv_comment));
    }

    @Test
    public void ratingIsStoredAndShownWithTheCoach() throws Exception {
        // Lesson 2 is marked finished in the store before the screen opens, so it appears on the
        // finished tab with a rating button.
        seededLesson("2").put("teaching_state", "1");
        MyCourseActivity activity = myOrders();
        click(lesson(orders(activity, "2"), 1).findViewById(R.id.tv_comment));
        ShadowActivity.IntentForResult rate = shadowOf(activity).getNextStartedActivityForResult();
        EvaluateActivity evaluate = Ui.open(EvaluateActivity.class, rate.intent);
        ListView reasons = evaluate.findViewById(R.id.lv_content);
        assertEquals(3, reasons.getCount());
        assertEquals("服务热情周到", text(row(reasons, 0), R.id.rb1));
        click(row(reasons, 0).findViewById(R.id.rb2));
        // Sixty-one characters are typed. A toast warns, and the field keeps only 60.
        Ui.type(evaluate, R.id.et_content, new String(new char[61]).replace('\0', '好'));
        assertEquals("超出60字评论范围", toast());
        assertEquals(60, Ui.text(evaluate, R.id.et_content).length());
        Ui.type(evaluate, R.id.et_content, "很专业");
        // The right text posts the rating. Coach 101's service_score is then 85, and the new
        // comment is row 1 of the comments table.
        click(evaluate, R.id.tv_right_text);

        assertEquals("评价成功", toast());
        Map<String, String> coach = Phone.server().store.find("users", "id", "101");
        assertEquals("85", coach.get("service_score"));
        // The rating screen's result is delivered by hand, so the list reloads and shows the
        // lesson as rated.
        shadowOf(activity).receiveResult(rate.intent, shadowOf(evaluate).getResultCode(), shadowOf(evaluate).getResultIntent());
        Phone.settle();
        assertEquals("已评价", text(lesson(orders(activity, "2"), 1), R.id.tv_comment));
        assertEquals("很专业", Phone.server().store.table("comments").get(1).get("user_why"));
    }

    @Test
    public void callingTheCoachAsksForThePermissionThenDials() throws Exception {
        MyCourseActivity activity = myOrders();
        // Without CALL_PHONE granted, confirming the call dialog requests that permission. Once it
        // is granted, the same steps start ACTION_CALL to the coach's number.
        click(lesson(orders(activity, "1"), 1).findViewById(R.id.tv_un_phone));
        Ui.clickInDialog(R.id.tv_sure);
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(lesson(orders(activity, "1"), 1).findViewById(R.id.tv_un_phone));
        Ui.clickInDialog(R.id.tv_sure);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000101", call.getDataString());
    }
}
