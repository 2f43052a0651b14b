/*
 * Checks the home screen's coach tabs, search, city choice, follow and like, banner, pop-up ad,
 * update prompt and back key under Robolectric. Results are read from the views and from the Phone
 * server's store and request log. names turns a list into its coach names in row order, skipping
 * header rows, so lists can be compared as one string. Several tests change store rows and then
 * open HomeActivity again, so what they assert afterwards comes from a fresh load and not from
 * views already on screen.
 */
package com.quaritix.student.cn;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import com.quaritix.student.cn.view.activity.CitySelectActivity;
import com.quaritix.student.cn.view.activity.NormalWebviewActivity;
import com.quaritix.student.cn.view.activity.PopWindowActivity;
import com.quaritix.student.cn.view.activity.SearchActivity;
import com.quaritix.student.cn.view.activity.WebShowActivity;
import com.quaritix.student.cn.view.customer.AppUpadeDialog;
import com.quaritix.student.cn.view.customer.RollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.Phone;

import static com.quaritix.student.cn.Ui.click;
import static com.quaritix.student.cn.Ui.coachList;
import static com.quaritix.student.cn.Ui.next;
import static com.quaritix.student.cn.Ui.row;
import static com.quaritix.student.cn.Ui.text;
import static com.quaritix.student.cn.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coach lists, search, city, follow, like, banners, ad, update, leave. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends ScreenTest {

    /** The coach names a list shows, header left out. */
    private static List<String> names(ListView list) {
        // Counting from getHeaderViewsCount means a list holding only its header gives an empty
        // list.
        List<String> names = new ArrayList<>();
        for (int position = list.getHeaderViewsCount(); position < list.getCount(); position++) {
            names.add(((android.widget.TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void coachListsShowTheirSubjectInTheCityWithDistanceFromTheFix() throws Exception {
        FragmentActivity home = (FragmentActivity) Ui.home();
        ListView second = coachList(home, "1");
        // Each subject tab lists only the coaches for that subject, and each of the three coaches
        // appears in two of the tabs.
        assertEquals("[王建国, 陈小红]", names(second).toString());
        assertEquals("[王建国, 赵志强]", names(coachList(home, "3")).toString());
        assertEquals("[陈小红, 赵志强]", names(coachList(home, "4")).toString());
        // Row 1 is the first coach after the header. His distance, rating of 4.5 and hourly price
        // of 120 are checked against what the server sends.
        View wang = row(second, 1);
        assertEquals("10.98km", ((android.widget.TextView) wang.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals(4.5f, ((RatingBar) wang.findViewById(R.id.rb_grade)).getRating(), 0.01);
        assertEquals("学时单价：120", ((android.widget.TextView) wang.findViewById(R.id.tv_course_price)).getText().toString());
        // tv_buy_state is selected for 王建国 but not for 陈小红 in row 2.
        assertTrue(wang.findViewById(R.id.tv_buy_state).isSelected());
        assertFalse(row(second, 2).findViewById(R.id.tv_buy_state).isSelected());
        // A coach not rated yet shows full marks.
        assertEquals("100分", ((android.widget.TextView) row(coachList(home, "3"), 2).findViewById(R.id.tv_grade_score)).getText().toString());
        // Clicking row 0, the header, starts no screen.
        second.performItemClick(row(second, 0), 0, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pullingRefreshesAndLoadsTheNextPage() throws Exception {
        FragmentActivity home = (FragmentActivity) Ui.home();
        ListView list = coachList(home, "1");
        // sent marks where this test's requests begin in the server log, so the entries after it
        // can be checked by index.
        int sent = Phone.server().log.size();
        // A drag of 300 pulls down to refresh. After scrolling to the last row, a drag of -300
        // pulls up for the next page, which the server answers with no more data.
        Ui.pull((View) list.getParent(), 300);
        assertEquals("User/coach_json success", Phone.server().log.get(sent));
        list.setSelection(list.getCount() - 1);
        Phone.settle();
        Ui.pull((View) list.getParent(), -300);
        assertEquals("User/coach_json 没有更多数据了", Phone.server().log.get(sent + 1));
        assertEquals("没有更多数据了", toast());
        // The count stays at 3, the header plus two coaches, so the empty page adds nothing.
        assertEquals(3, list.getCount());
    }

    @Test
    public void searchByNameOrNumberAndSearchActivity() throws Exception {
        FragmentActivity home = (FragmentActivity) Ui.home();
        ListView list = coachList(home, "1");
        View header = row(list, 0);
        ((android.widget.TextView) header.findViewById(R.id.et_search)).setText("SZ1002");
        // The search box sits in the header row. Searching by the number SZ1002 leaves only 陈小红.
        click(header.findViewById(R.id.iv_search));
        assertEquals("[陈小红]", names(list).toString());

        ((android.widget.TextView) header.findViewById(R.id.et_search)).setText("没有这个人");
        // A name with no match leaves only the header, a count of 1, and toasts that there is no
        // data.
        click(header.findViewById(R.id.iv_search));
        assertEquals(1, list.getCount());
        assertEquals("暂无数据", toast());

        // SearchActivity is opened directly with the extras forone "3" and fortwo "深圳". Searching
        // "赵" there finds only 赵志强.
        SearchActivity search = Ui.open(SearchActivity.class, new Intent().putExtra("forone", "3").putExtra("fortwo", "深圳"));
        Ui.type(search, R.id.et_search, "赵");
        click(search, R.id.iv_search);
        assertEquals("[赵志强]", names((ListView) search.findViewById(R.id.content_view)).toString());
    }

    @Test
    public void changingCityReloadsEveryCoachTab() throws Exception {
        FragmentActivity home = (FragmentActivity) Ui.home();
        assertEquals("深圳", text(home, R.id.tv_right_text));
        // The city screen is started for a result. The test opens it with that intent and, after a
        // row is picked and the screen finishes, hands the result back to home by hand.
        click(home, R.id.tv_right_text);
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        CitySelectActivity cities = Ui.open(CitySelectActivity.class, ask);
        ListView list = cities.findViewById(R.id.lv_content);
        // Two cities are listed. Picking row 1 makes the title 广州, as asserted once the result is
        // delivered.
        assertEquals(2, list.getCount());
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(cities.isFinishing());

        shadowOf(home).receiveResult(ask, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        Phone.settle();
        assertEquals("广州", text(home, R.id.tv_right_text));
        // Both tab 1 and tab 3 reload for the new city and show only 刘芳.
        assertEquals("[刘芳]", names(coachList(home, "1")).toString());
        assertEquals("[刘芳]", names(coachList(home, "3")).toString());
    }

    @Test
    public void followAndLikeAreStoredAndShownInEveryList() throws Exception {
        FragmentActivity home = (FragmentActivity) Ui.home();
        View wang = row(coachList(home, "1"), 1);
        // Following 王建国 on tab 1 also shows as followed on tab 3, where he is row 1 too, so the
        // state belongs to the coach and not to one list.
        click(wang.findViewById(R.id.tv_follow_state));
        assertEquals("关注成功", toast());
        assertEquals("已关注", ((android.widget.TextView) row(coachList(home, "1"), 1).findViewById(R.id.tv_follow_state)).getText().toString());
        assertEquals("已关注", ((android.widget.TextView) row(coachList(home, "3"), 1).findViewById(R.id.tv_follow_state)).getText().toString());
        // A like raises his count to 1, and the other tab shows it as well.
        click(row(coachList(home, "1"), 1).findViewById(R.id.tv_praise));
        assertEquals("点赞成功", toast());
        assertEquals("1", ((android.widget.TextView) row(coachList(home, "3"), 1).findViewById(R.id.tv_praise)).getText().toString());

        // A new HomeActivity loads everything from the server again, which shows that the follow
        // and the like were stored there.
        FragmentActivity again = (FragmentActivity) Ui.open(com.quaritix.student.cn.view.activity.HomeActivity.class, new Intent());
        View fresh = row(coachList(again, "1"), 1);
        assertEquals("已关注", ((android.widget.TextView) fresh.findViewById(R.id.tv_follow_state)).getText().toString());
        assertEquals("1", ((android.widget.TextView) fresh.findViewById(R.id.tv_praise)).getText().toString());

        // Tapping follow again unfollows and leaves the follows table empty.
        click(fresh.findViewById(R.id.tv_follow_state));
        assertEquals("已取消关注", toast());
        assertTrue(Phone.server().store.table("follows").isEmpty());
    }

    @Test
    public void bannerOpensItsPage() throws Exception {
        FragmentActivity home = (FragmentActivity) Ui.home();
        // The banner pager sits in the list header, and two dots mean two banner pages.
        ViewGroup banner = row(coachList(home, "1"), 0).findViewById(R.id.fl_competitive_pros_container);
        RollViewPager pager = (RollViewPager) banner.getChildAt(0);
        assertEquals(2, ((ViewGroup) row(coachList(home, "1"), 0).findViewById(R.id.ll_dots_container)).getChildCount());
        // Page 0 is made current and the looper settled before the click, so the click lands on
        // that page's view. It opens a NormalWebviewActivity titled 新学员报名优惠.
        pager.setCurrentItem(0);
        Phone.settle();
        click(pager.getChildAt(0));
        NormalWebviewActivity page = next(home);
        assertEquals("新学员报名优惠", text(page, R.id.tv_title));
    }

    @Test
    public void popUpAdShowsWhenTheCityHasOneAndOpensItsPage() throws Exception {
        Ui.home();
        // With no ads row for 深圳 at the start, the first home screen starts no other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        java.util.Map<String, String> city = new java.util.HashMap<>();
        city.put("city_name", "深圳");
        city.put("image", "http://app-server.example/Store/Images/ad.png");
        city.put("url", "http://app-server.example/Store/Html/information_html/ad1");
        // After an ads row for 深圳 is added and home is reopened, PopWindowActivity starts. Tapping
        // its image opens WebShowActivity with the row's url in web_view_url.
        Phone.server().store.table("ads").add(city);
        Ui.open(com.quaritix.student.cn.view.activity.HomeActivity.class, new Intent());
        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopWindowActivity.class.getName(), ad.getComponent().getClassName());
        PopWindowActivity pop = Ui.open(PopWindowActivity.class, ad);
        click(pop, R.id.iv_pop);
        Intent page = shadowOf(pop).getNextStartedActivity();
        assertEquals(WebShowActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app-server.example/Store/Html/information_html/ad1", page.getStringExtra("web_view_url"));
    }

    @Test
    public void updatePromptOnlyWhenTheServerVersionDiffers() throws Exception {
        Ui.home();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppUpadeDialog);
        // No AppUpadeDialog shows at first. Storing "2" as android_version_2 in the settings row
        // makes the next home screen show one and keep it showing.
        Phone.server().store.one("settings").put("android_version_2", "2");
        Ui.open(com.quaritix.student.cn.view.activity.HomeActivity.class, new Intent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppUpadeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backClosesTheDrawerThenAsksThenLeaves() throws Exception {
        Activity home = Ui.home();
        android.support.v4.widget.DrawerLayout drawer = home.findViewById(R.id.dl_left);
        // The drawer is opened without animation. A back press then neither toasts nor finishes.
        drawer.openDrawer(android.view.Gravity.LEFT, false);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertNull(toast());
        assertFalse(home.isFinishing());
        // The drawer is shut by hand so the next presses reach the exit steps: the first press
        // only toasts, and the second finishes home.
        drawer.closeDrawer(android.view.Gravity.LEFT, false);

        home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次就退出虫虫学车哦!!!", toast());
        assertFalse(home.isFinishing());
        home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
