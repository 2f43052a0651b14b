/*
 * Covers the long-training fragment of HomeActivity, the package list reached through the title
 * switch, and BuyMealActivity's price and order flow. Tests steer the screens by removing and
 * restoring seeded rows in the server store. They read results from the package_orders table and
 * the server log. Some pay answers arrive off the main thread, so those tests poll with Ui.waitFor
 * instead of asserting right after the click.
 */
package com.quaritix.student.cn;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritix.student.cn.business.vo.MealListVo;
import com.quaritix.student.cn.view.activity.BuyMealActivity;
import com.quaritix.student.cn.view.activity.HomeActivity;
import com.quaritix.student.cn.view.customer.SlideSwitch1;
import com.quaritix.student.cn.view.fragment.LearnMealFragment;
import com.quaritix.student.cn.view.fragment.LongTrainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.Phone;

import static com.quaritix.student.cn.Ui.click;
import static com.quaritix.student.cn.Ui.fragmentView;
import static com.quaritix.student.cn.Ui.next;
import static com.quaritix.student.cn.Ui.row;
import static com.quaritix.student.cn.Ui.text;
import static com.quaritix.student.cn.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Long training, browse and buy lesson packages. */
@RunWith(RobolectricTestRunner.class)
public class PackageJobsTest extends ScreenTest {

    /**
     * Returns the newest order row; the table must hold at least one row, or get throws.
     */
    private static Map<String, String> lastPackageOrder() {
        java.util.List<Map<String, String>> orders = Phone.server().store.table("package_orders");
        return orders.get(orders.size() - 1);
    }

    /**
     * Only the id of the meal object is filled, so everything else the screen shows must come from
     * its own request.
     */
    private static BuyMealActivity buyMeal(String id) {
        MealListVo.MealData meal = new MealListVo.MealData();
        meal.id = id;
        return Ui.openLoggedIn(BuyMealActivity.class, new Intent().putExtra("meal_id", meal));
    }

    @Test
    public void longTrainingOrdersPackageSevenAndHandsItToWeChat() throws Exception {
        // Removing package 7 before HomeActivity loads makes the first long-training load fail and
        // show the retry tip; the row is restored before the retry.
        Map<String, String> seven = Phone.server().store.find("packages", "id", "7");
        Phone.server().store.table("packages").remove(seven);
        FragmentActivity home = (FragmentActivity) Ui.home();
        View longTrain = fragmentView(home, LongTrainFragment.class);
        TextView tip = longTrain.findViewById(R.id.tv_load_data_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("加载失败，点击重试", tip.getText().toString());
        Phone.server().store.table("packages").add(seven);
        click(longTrain.findViewById(R.id.fl_content));
        assertEquals(View.GONE, tip.getVisibility());
        // The first click on fl_content retried the load and hid the tip; this second click opens
        // the order dialog.
        click(longTrain.findViewById(R.id.fl_content));
        // The trailing .0 is stripped, so the total matches whether or not the price is written
        // with a decimal.
        assertEquals("总金额：3800", ((TextView) Ui.dialog().findViewById(R.id.tv_total_price)).getText().toString().replace(".0", ""));
        assertTrue(((CheckBox) Ui.dialog().findViewById(R.id.cb_wechat)).isChecked());
        // With the default cb_wechat choice, the order row records training 7 and pay_type 2. The
        // failure toast follows because nothing was paid.
        Ui.clickInDialog(R.id.tv_commit_order);

        assertEquals("支付失败", toast());
        assertEquals("7", lastPackageOrder().get("training_id"));
        assertEquals("2", lastPackageOrder().get("pay_type"));
    }

    @Test
    public void longTrainingAnswerAfterLeavingTheScreenIsDropped() throws Exception {
        Map<String, String> seven = Phone.server().store.find("packages", "id", "7");
        Phone.server().store.table("packages").remove(seven);
        Ui.logIn();
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        Phone.settle();
        Phone.server().store.table("packages").add(seven);
        // The click sends the retry. The loop then spins until the main looper has work queued,
        // taken here as the answer having been posted, and gives up after ten seconds.
        fragmentView(screen.get(), LongTrainFragment.class).findViewById(R.id.fl_content).performClick();
        // The answer is on its way to the screen when the screen is left.
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        // The screen is destroyed before the queued answer runs, so the test passes only if
        // running that answer afterwards raises nothing. The last log entry shows that the request
        // itself was served.
        screen.pause().stop().destroy();
        Phone.settle();
        assertEquals("Training/training_show success", Phone.server().log.get(Phone.server().log.size() - 1));
    }

    @Test
    public void titleSwitchShowsThePackagesAndARowOpensOne() throws Exception {
        FragmentActivity home = (FragmentActivity) Ui.home();
        SlideSwitch1 slide = home.findViewById(R.id.sw_home_title);
        // setState changes the switch without a touch, and the frame lets the resulting scroll end
        // before ll_course is checked.
        slide.setState(true);
        Ui.frame(home);
        assertEquals(View.GONE, home.findViewById(R.id.ll_course).getVisibility());
        slide.setState(false);
        // A down and an up at the same point, ten milliseconds apart, act as a tap, which the
        // switch handles as a toggle. Two frames are drawn so that its scroll finishes.
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        Phone.settle();
        Ui.frame(home);
        Ui.frame(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_learnFragment_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_course).getVisibility());

        ListView meals = fragmentView(home, LearnMealFragment.class).findViewById(R.id.content_view);
        // The package list holds five seeded meals. row scrolls row 2 into view before its click
        // opens BuyMealActivity with that meal.
        assertEquals(5, meals.getCount());
        View weekend = row(meals, 2);
        assertEquals("周末班", ((TextView) weekend.findViewById(R.id.tv_meal_title)).getText().toString());
        meals.performItemClick(weekend, 2, 2);
        BuyMealActivity buy = next(home);
        assertEquals("周末班", text(buy, R.id.tv_meal_title));
    }

    @Test
    public void buyingAPackageAddsTheChoicesAndHandsTheOrderToThePayApp() throws Exception {
        BuyMealActivity buy = buyMeal("1");
        assertTrue(buy.findViewById(R.id.iv_right_img).isSelected());
        assertEquals("自动￥300", text(buy, R.id.tv_auto_type));
        // Meal 1 starts at 4200, and the label prices the automatic choice at 300.
        assertEquals("总金额：4200.0", text(buy, R.id.tv_total_price));
        click(buy, R.id.tv_auto_type);
        click(buy, R.id.tv_pass);
        // Adding the automatic choice and tv_pass gives 5100, so tv_pass adds 600: 4200 + 300 +
        // 600.
        assertEquals("总金额：5100.0", text(buy, R.id.tv_total_price));
        assertEquals("自动原价：5100.0", text(buy, R.id.tv_original_cost));

        // rl_alipay sends the order through PayTask, recorded as pay_type 1, whose answer arrives
        // off the main thread, hence waitFor. The amount is stored with two decimals.
        click(buy, R.id.rl_alipay);
        click(buy, R.id.tv_commit_order);
        Ui.waitFor(() -> "支付失败".equals(toast()));
        assertEquals("1", lastPackageOrder().get("pay_type"));
        assertEquals("5100.00", lastPackageOrder().get("money"));

        // A second tv_pass click takes it off again: 5100 - 600 = 4500.
        click(buy, R.id.tv_pass);
        assertEquals("总金额：4500.0", text(buy, R.id.tv_total_price));
        // Clears the earlier failure toast, or waitFor would return at once on the old one.
        ShadowToast.reset();
        click(buy, R.id.tv_commit_order);
        Ui.waitFor(() -> "支付失败".equals(toast()));
        assertEquals("4500.00", lastPackageOrder().get("money"));
    }

    @Test
    public void orderSentWithNoPayChoiceGoesToWeChat() throws Exception {
        BuyMealActivity buy = buyMeal("2");
        // Meal 2 is ordered with no pay option clicked, and the order falls back to pay_type 2.
        click(buy, R.id.tv_commit_order);
        assertEquals("2", lastPackageOrder().get("pay_type"));
        assertEquals("支付失败", toast());
    }
}
