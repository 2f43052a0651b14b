/*
 * Tests the wallet screens reached from MyWalletActivity: balance, top-up, bank card, coupons and
 * points. Most tests log in and open the wallet directly, then follow the screens it starts with
 * Ui.next. PayTask.setPaid decides whether the pay library reports success. The store's topups and
 * bank_cards tables show what each step wrote.
 */
package com.quaritix.student.cn;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quaritix.student.cn.view.activity.BandBankCardActivity;
import com.quaritix.student.cn.view.activity.CouponActivity;
import com.quaritix.student.cn.view.activity.IntegralActivity;
import com.quaritix.student.cn.view.activity.IntegralDetailActivity;
import com.quaritix.student.cn.view.activity.MoneyTopUpActivity;
import com.quaritix.student.cn.view.activity.MyWalletActivity;
import com.quaritix.student.cn.view.activity.NormalWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.Phone;

import static com.quaritix.student.cn.Ui.click;
import static com.quaritix.student.cn.Ui.clickText;
import static com.quaritix.student.cn.Ui.next;
import static com.quaritix.student.cn.Ui.row;
import static com.quaritix.student.cn.Ui.text;
import static com.quaritix.student.cn.Ui.toast;
import static com.quaritix.student.cn.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance, top-up, bank card, coupons, points. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends ScreenTest {

    private static MyWalletActivity wallet() {
        return Ui.openLoggedIn(MyWalletActivity.class, new Intent());
    }

    /**
     * Reads one TextView of a list row, after row has scrolled that row into view.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheStoredBalanceAndCouponCount() throws Exception {
        Activity home = Ui.drawer();
        clickText(home, "我的钱包");
        MyWalletActivity wallet = next(home);
        // The balance and coupon count come from the seeded server; the balance is shown with two
        // decimals.
        assertEquals("1000.00", text(wallet, R.id.tv_money));
        assertEquals("1", text(wallet, R.id.couponNum));
    }

    @Test
    public void topUpShowsOffersAndHandsTheOrderToThePayApp() throws Exception {
        MyWalletActivity wallet = wallet();
        // An earlier top-up screen is built and destroyed here; the last assertion checks that the
        // later successful payment started nothing from it.
        ActivityController<MoneyTopUpActivity> closed = Robolectric.buildActivity(MoneyTopUpActivity.class).setup();
        Phone.settle();
        closed.pause().stop().destroy();
        clickText(wallet, "充值");
        MoneyTopUpActivity topUp = next(wallet);
        ListView offers = topUp.findViewById(R.id.lv_pay);
        assertEquals("充100送10", rowText(offers, 0, R.id.tv_content));

        // Three amounts are refused before any order is made. An empty field and 0 get one
        // message, while 0.00 gets a message without the exclamation mark, so a different check
        // catches it. The topups table stays empty.
        click(topUp, R.id.bt_sure);
        assertEquals("请输入正确金额!", toast());
        type(topUp, R.id.et_money, "0");
        click(topUp, R.id.bt_sure);
        assertEquals("请输入正确金额!", toast());
        type(topUp, R.id.et_money, "0.00");
        click(topUp, R.id.bt_sure);
        assertEquals("请输入正确金额", toast());
        assertTrue(Phone.server().store.table("topups").isEmpty());

        // The WeChat order goes to WeChat even when Alipay is picked before it is answered.
        type(topUp, R.id.et_money, "200");
        PayTask.setPaid(true);
        // Clicking without settling leaves the order request pending, so rl_alipay is picked
        // before its answer arrives.
        topUp.findViewById(R.id.bt_sure).performClick();
        click(topUp, R.id.rl_alipay);
        // The failure toast appears even though PayTask would report paid, so this order did not
        // go through PayTask.
        assertEquals("支付失败", toast());
        PayTask.setPaid(false);
        ShadowToast.reset();
        // With rl_alipay now selected, the order goes through PayTask, which answers off the main
        // thread and fails. Both orders are now rows in topups.
        click(topUp, R.id.bt_sure);
        Ui.waitFor(() -> "支付失败".equals(toast()));
        assertEquals(2, Phone.server().store.table("topups").size());

        PayTask.setPaid(true);
        // A paid top-up finishes the screen, and the next screen started is MyWalletActivity.
        click(topUp, R.id.bt_sure);
        Ui.waitFor(topUp::isFinishing);
        assertTrue(next(topUp) instanceof MyWalletActivity);
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void bankCardIsCheckedSavedAndChanged() throws Exception {
        MyWalletActivity wallet = wallet();
        clickText(wallet, "银行卡");
        BandBankCardActivity bank = next(wallet);
        // With no card saved, only ll_nodate shows, and iv_right_img opens the form.
        assertTrue(bank.findViewById(R.id.ll_nodate).isShown());
        click(bank, R.id.iv_right_img);
        assertTrue(bank.findViewById(R.id.ll_isShow).isShown());

        click(bank, R.id.tv_bank_place);
        PopupWindow banks = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) banks.getContentView();
        assertEquals(5, list.getCount());
        // The bank popup lists five banks; picking the last one writes its name into
        // tv_bank_place.
        list.performItemClick(row(list, 4), 4, 4);
        assertEquals("招商银行", text(bank, R.id.tv_bank_place));
        type(bank, R.id.et_username, "李明");
        type(bank, R.id.et_phone_num, Ui.PHONE);
        type(bank, R.id.et_card_num, "6222021234567890123");
        // Both card numbers are 19 digits and differ only in the last digit, so the card check
        // looks at more than length.
        click(bank, R.id.tv_confirm);
        assertEquals("请输入正确的银行卡号", toast());
        type(bank, R.id.et_card_num, "6222021234567890128");
        // The phone is one digit short of PHONE's eleven and is refused.
        type(bank, R.id.et_phone_num, "1380013800");
        click(bank, R.id.tv_confirm);
        assertEquals("请输入正确的手机号", toast());
        type(bank, R.id.et_phone_num, Ui.PHONE);
        click(bank, R.id.tv_confirm);
        assertEquals("绑定成功", toast());
        // A successful bind finishes the screen.
        assertTrue(bank.isFinishing());

        // When the screen is opened again, it loads the saved card, and the confirm button reads
        // as a change. Confirming again updates the stored row for uid 1 and keeps the bank chosen
        // earlier.
        BandBankCardActivity again = Ui.openLoggedIn(BandBankCardActivity.class, new Intent());
        assertEquals("修改", text(again, R.id.tv_confirm));
        assertEquals("6222021234567890128", text(again, R.id.et_card_num));
        type(again, R.id.et_username, "李小明");
        click(again, R.id.tv_confirm);
        Map<String, String> card = Phone.server().store.find("bank_cards", "uid", "1");
        assertEquals("李小明", card.get("bank_user"));
        assertEquals("招商银行", card.get("bank_name"));
    }

    @Test
    public void couponsTellUsedFromUnusedAndShowTheRules() throws Exception {
        MyWalletActivity wallet = wallet();
        clickText(wallet, "优惠券");
        CouponActivity coupons = next(wallet);
        ListView list = coupons.findViewById(R.id.content_view);
        // Three coupons are listed; rows 1 and 2 show the unused and used labels.
        assertEquals(3, list.getCount());
        assertEquals("未使用", rowText(list, 1, R.id.tv_used));
        assertEquals("已使用", rowText(list, 2, R.id.tv_used));

        click(coupons, R.id.tv_rule);
        NormalWebviewActivity rules = next(coupons);
        assertEquals("使用规则", text(rules, R.id.tv_title));
    }

    @Test
    public void pointsBuyACouponWhenThereAreEnough() throws Exception {
        MyWalletActivity wallet = wallet();
        clickText(wallet, "积分");
        IntegralActivity points = next(wallet);
        ListView offers = points.findViewById(R.id.content_view);
        assertEquals("当前积分：300", rowText(offers, 0, R.id.tv_jif));
        // Row 0 shows the current points, 300, and the offer in row 3 is refused for too few
        // points.
        offers.performItemClick(row(offers, 3), 3, 3);
        Ui.clickInDialog(R.id.tv_sure);
        assertEquals("积分不足", toast());

        offers.performItemClick(row(offers, 2), 2, 2);
        Ui.clickInDialog(R.id.tv_sure);
        // The offer in row 2 succeeds and leaves 100 points, so it cost 200. The coupon list then
        // grows from the seeded three to four.
        assertEquals("兑换成功", toast());
        assertEquals("当前积分：100", rowText(offers, 0, R.id.tv_jif));
        // Opened with the extra that names the wallet as the screen it came from.
        CouponActivity coupons = Ui.open(CouponActivity.class, new Intent().putExtra("coupon_activity_from_type", "from_mywallet"));
        assertEquals(4, ((ListView) coupons.findViewById(R.id.content_view)).getCount());
    }

    @Test
    public void pointsHistoryListsWhatWasRecorded() throws Exception {
        IntegralActivity points = Ui.openLoggedIn(IntegralActivity.class, new Intent());
        click(points, R.id.tv_right_text);
        IntegralDetailActivity history = next(points);
        ListView list = history.findViewById(R.id.content_view);
        // Row 0 shows the current total of 300, which equals the two recorded gains of 100 and 200
        // added together.
        assertEquals(3, list.getCount());
        assertEquals("300", rowText(list, 0, R.id.tv_now_integral));
        assertEquals("完成课程", rowText(list, 1, R.id.tv_content_flg));
        assertEquals("+100", rowText(list, 1, R.id.tv_num));
        assertEquals("+200", rowText(list, 2, R.id.tv_num));
    }
}
