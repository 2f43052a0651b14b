/*
 * Drives the coach, map, booking, payment and coupon screens under Robolectric against the Phone
 * server, then checks both the views and the rows the server stores. coach101 sets the Start
 * location fix and opens the logged-in buy screen for coach 101, subject 1, at a fee of 120.
 * confirmFirstSlot takes that screen to an order screen. student reads user 1 back from the store,
 * so balances can be checked after paying. The booking and payment tests expect the first slot of
 * the first day to be free when a test starts.
 */
package com.quaritix.student.cn;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.MapView;
import com.quaritix.student.cn.view.activity.BuyCourseActivity;
import com.quaritix.student.cn.view.activity.CommitOrderActivity;
import com.quaritix.student.cn.view.activity.CouponActivity;
import com.quaritix.student.cn.view.activity.MapActivity;
import com.quaritix.student.cn.view.activity.MyCourseActivity;
import com.quaritix.student.cn.view.customer.CustomDialogOne;
import com.quaritix.student.cn.view.fragment.CoachSynapsisFragment;
import com.quaritix.student.cn.view.fragment.EvaluateDetailFragment;
import com.quaritix.student.cn.view.fragment.TimeAppointmentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.Phone;
import stub.Start;

import static com.quaritix.student.cn.Ui.click;
import static com.quaritix.student.cn.Ui.fragmentView;
import static com.quaritix.student.cn.Ui.next;
import static com.quaritix.student.cn.Ui.row;
import static com.quaritix.student.cn.Ui.text;
import static com.quaritix.student.cn.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** See a coach, the map, book a time, pay, use a coupon. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest extends ScreenTest {

    /**
     * Sets the fix first, then opens the screen with the coach id, the subject and the hourly fee
     * of 120 that every order total below is built from.
     */
    private static BuyCourseActivity coach101() {
        Phone.locate(Start.LATITUDE, Start.LONGITUDE);
        return Ui.openLoggedIn(BuyCourseActivity.class, new Intent().putExtra("user_id", "101")
                .putExtra("subject_id", "1").putExtra("subject_fees", "120"));
    }

    /** Chooses the first slot of the first day and confirms it: the order screen that opens. */
    private static CommitOrderActivity confirmFirstSlot(BuyCourseActivity buy) throws Exception {
        // The fl2 cell of day row 0 is the slot chosen, and tv_commit_order then starts the order
        // screen. next hands back the activity that buy started.
        View times = fragmentView(buy, TimeAppointmentFragment.class);
        click(row((ListView) times.findViewById(R.id.content_view), 0).findViewById(R.id.fl2));
        click(times.findViewById(R.id.tv_commit_order));
        return next(buy);
    }

    /**
     * User 1 is the student whose member_money balance the payment tests read after paying.
     */
    private static Map<String, String> student() {
        return Phone.server().store.find("users", "id", "1");
    }

    @Test
    public void coachRowOpensTheCoachWithItsTabs() throws Exception {
        // Row 0 of a coach list is its header, so row 1 is the first coach, and clicking it starts
        // that coach's buy screen.
        FragmentActivity home = (FragmentActivity) Ui.home();
        ListView list = Ui.coachList(home, "1");
        list.performItemClick(row(list, 1), 1, 1);
        BuyCourseActivity buy = next(home);

        assertEquals("学车地址：深圳市南山区科技园驾校训练场", text(buy, R.id.tv_location));
        View about = fragmentView(buy, CoachSynapsisFragment.class);
        assertTrue(((TextView) about.findViewById(R.id.tv_info)).getText().toString().contains("王建国"));
        assertEquals("http://backend.example/Store/Html/information_html/coach101",
                shadowOf((WebView) about.findViewById(R.id.wv_information)).getLastLoadedUrl());
        ListView comments = fragmentView(buy, EvaluateDetailFragment.class).findViewById(R.id.content_view);
        View bars = row(comments, 0);
        // A score of 90 shows as 90 / 20 = 4.5 stars, and the assertion allows half a star either
        // way.
        assertEquals(90 / 20f, ((RatingBar) bars.findViewById(R.id.rb_scores_bar1)).getRating(), 0.5);
        assertEquals("教练很耐心", ((TextView) row(comments, 1).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void addressOpensTheMapWhichLocatesNavigatesAndCopies() throws Exception {
        BuyCourseActivity buy = coach101();
        // A long press copies the address and toasts. The true return shows the long click was
        // handled.
        assertTrue(buy.findViewById(R.id.tv_location).performLongClick());
        assertEquals("学车地址已复制到剪切板", toast());
        ClipboardManager clipboard = (ClipboardManager) buy.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("科技园"));

        click(buy, R.id.tv_location);
        MapActivity map = next(buy);
        // Focus is given by hand and the looper settled, so any work the map screen starts at that
        // point has run before its title is read.
        map.onWindowFocusChanged(true);
        Phone.settle();
        MapView mapView = map.findViewById(R.id.map);
        assertEquals("北纬22.5431° 东经113.9510°附近", text(map, R.id.title));
        // my_latLonpoint moves the camera back to the fix, which is checked to within 1e-9
        // degrees.
        click(map, R.id.my_latLonpoint);
        assertEquals(Start.LATITUDE, mapView.getMap().getCameraTarget().latitude, 1e-9);

        // The navigation sheet lists map apps. Choice 0, with that app not installed, leaves a
        // CustomDialogOne saying so.
        click(map, R.id.linear_daohan);
        ViewGroup sheet = Ui.dialog().findViewById(R.id.ll_subject_container);
        click(sheet.getChildAt(0));
        assertTrue(Ui.dialog() instanceof CustomDialogOne);
        assertEquals("未安装百度地图", ((TextView) Ui.dialog().findViewById(R.id.tv_content)).getText().toString());

        // Installing the package in the shadow package manager makes choice 1 start a route intent
        // aimed at that app. Its data holds the destination, and 113.9510 appears as 113.951
        // because the number is printed without trailing zeros.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        click(map, R.id.linear_daohan);
        click(((ViewGroup) Ui.dialog().findViewById(R.id.ll_subject_container)).getChildAt(1));
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertTrue(route.getDataString().contains("dlat=22.5431&dlon=113.951"));
    }

    @Test
    public void bookingAFreeSlotConfirmsTheOrder() throws Exception {
        BuyCourseActivity buy = coach101();
        View times = fragmentView(buy, TimeAppointmentFragment.class);
        ListView days = times.findViewById(R.id.content_view);
        assertEquals(7, days.getCount());
        View firstDay = row(days, 0);
        assertEquals("可预约", ((TextView) firstDay.findViewById(R.id.tv_time1)).getText().toString());
        assertEquals("不可预", ((TextView) firstDay.findViewById(R.id.tv_time5)).getText().toString());
        assertFalse(firstDay.findViewById(R.id.fl6).isEnabled());

        CommitOrderActivity order = confirmFirstSlot(buy);
        assertEquals("预定：2小时", text(order, R.id.tv_total_time));
        assertEquals("合计：240.0元", text(order, R.id.tv_total_price));
        assertEquals("请选择", text(order, R.id.tv_isKe));
    }

    @Test
    public void payingFromTheBalanceBooksTheSlotForEveryone() throws Exception {
        BuyCourseActivity buy = coach101();
        CommitOrderActivity order = confirmFirstSlot(buy);
        // Pressing commit again before paying opens a second order screen for the same slot. It is
        // used at the end to pay for a slot that is already booked.
        click(fragmentView(buy, TimeAppointmentFragment.class).findViewById(R.id.tv_commit_order));
        CommitOrderActivity sameSlot = next(buy);
        // rl_yue picks paying from the balance. The 240.0 in the prompt is 2 hours at 120.
        click(order, R.id.rl_yue);
        click(order, R.id.tv_pay);
        assertEquals("您确定使用余额支付￥240.0吗?", ((TextView) Ui.dialog().findViewById(R.id.tv_content)).getText().toString());
        Ui.clickInDialog(R.id.tv_sure);

        // The balance is 760.00 after 240 is taken, so user 1 starts with 1000.00. Paying also
        // finishes the order screen and starts MyCourseActivity.
        assertEquals("760.00", student().get("member_money"));
        assertTrue(next(order) instanceof MyCourseActivity);
        assertTrue(order.isFinishing());
        // A fresh buy screen loads the slots from the server again, and the first slot now shows
        // as booked.
        BuyCourseActivity again = coach101();
        View firstDay = row((ListView) fragmentView(again, TimeAppointmentFragment.class).findViewById(R.id.content_view), 0);
        assertEquals("已预约", ((TextView) firstDay.findViewById(R.id.tv_time1)).getText().toString());

        // The second order is refused with a toast and the balance stays at 760.00, so no money
        // moves for a slot that is already taken.
        click(sameSlot, R.id.rl_yue);
        click(sameSlot, R.id.tv_pay);
        Ui.clickInDialog(R.id.tv_sure);
        assertEquals("所选时段已被预约，请重新选择", toast());
        assertEquals("760.00", student().get("member_money"));
    }

    @Test
    public void weChatAndAlipayAnswerUnpaidUnlessPaid() throws Exception {
        CommitOrderActivity order = confirmFirstSlot(coach101());
        // With the default method, paying answers unpaid with a failure toast and leaves the order
        // screen open.
        click(order, R.id.tv_pay);
        assertEquals("支付失败", toast());
        assertFalse(order.isFinishing());

        click(order, R.id.rl_alipay);
        // The earlier failure toast is cleared first, so waitFor passes only on a toast from this
        // Alipay attempt, whose answer comes later.
        ShadowToast.reset();
        click(order, R.id.tv_pay);
        Ui.waitFor(() -> "支付失败".equals(toast()));
        assertFalse(order.isFinishing());

        // setPaid makes the next Alipay answer paid. The screen then finishes and opens
        // MyCourseActivity.
        PayTask.setPaid(true);
        click(order, R.id.tv_pay);
        Ui.waitFor(order::isFinishing);
        assertTrue(next(order) instanceof MyCourseActivity);
    }

    @Test
    public void couponLowersTheTotalAndIsUsedUp() throws Exception {
        CommitOrderActivity order = confirmFirstSlot(coach101());
        // The coupon list is started for a result. The test opens it with that same intent and
        // hands its result back to order by hand, because Robolectric does not connect the two
        // screens.
        click(order, R.id.rl_select_conpon);
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        CouponActivity coupons = Ui.open(CouponActivity.class, pick);
        ListView list = coupons.findViewById(R.id.content_view);
        assertEquals(2, list.getCount());
        // Row 1 is picked and the back arrow closes the list, leaving the result code and intent
        // that are delivered next.
        list.performItemClick(row(list, 1), 1, 1);
        click(coupons, R.id.iv_left_img);
        shadowOf(order).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        Phone.settle();

        // A 20元 coupon lowers 240.0 to 220.0. Paying from the balance then leaves 1000 - 220 =
        // 780.00, and the coupon row's status becomes 1.
        assertEquals("20元优惠券", text(order, R.id.tv_isKe));
        assertEquals("合计：220.0元", text(order, R.id.tv_total_price));
        click(order, R.id.rl_yue);
        click(order, R.id.tv_pay);
        Ui.clickInDialog(R.id.tv_sure);
        assertEquals("780.00", student().get("member_money"));
        assertEquals("1", Phone.server().store.find("user_coupons", "id", "1").get("status"));
    }
}
