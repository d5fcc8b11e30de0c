/*
 * Robolectric tests that drive the main screen's home tab, its pager of time slots and best
 * sellers, the category drawer and the category screen against the fake server inherited from
 * AppTest. The helpers find the home fragment and its pager pages, read list rows, and fake taps
 * and pull-downs; they also run the main looper so queued answers, listeners and drawer slides
 * finish before any assertion. Each test edits server.data, server.goods or a route and then waits
 * for the lists to match, so order matters. An edit made before launch shapes the first load,
 * while an edit made afterwards only shows after a pull.
 */
package com.valsadex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyListView;
import com.valsadex.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.valsadex.homepage.baseGoodsListFragment.GoodsListBean;
import com.valsadex.homepage.goodsDetail.GoodsDetailFragment;
import com.valsadex.homepage.orderFragment.WebViewFragment;
import com.valsadex.homepage.qiangGouFragment.GoodsFragment;
import com.valsadex.homepage.qiangGouFragment.QiangGouFragment;
import com.valsadex.homepage.qiangGouFragment.classProduct.ClassProductFragment;
import com.valsadex.server.Reply;
import com.valsadex.server.User;
import com.zallenix.widget.PagerSlidingTabStrip;
import com.zallenix.widget.bannerviewpager.BannerViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Scans the main activity's attached fragments for the home fragment and returns null when
     * none is attached, so it is only called after launch has put the home tab in place.
     */
    private static QiangGouFragment home(Activity main) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof QiangGouFragment)
                return (QiangGouFragment) f;
        return null;
    }

    private static <T extends View> T find(Fragment f, int id) {
        // Throws a NullPointerException while the fragment has no view, which is why the tests
        // wait for getView() != null before reading a page. The generic return lets a caller
        // assign the result to any View subtype; a wrong type fails at that assignment.
        return f.getView().findViewById(id);
    }

    /** The page of the home tab's pager at index. */
    private static GoodsFragment page(QiangGouFragment home, int index) {
        ViewPager pager = find(home, R.id.mViewPager);
        // The tests depend on repeated calls giving back the same fragment until the slots reload.
        // After a pull on a slot, the test expects a new instance at the same index.
        return (GoodsFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(BaseGoodsListFragment page) {
        List<String> names = new ArrayList<>();
        // The cast is unchecked because getListData's element type isn't known here, so a row of
        // another type fails inside the loop and not at the cast.
        for (GoodsListBean g : (List<GoodsListBean>) page.getListView().getListData())
            names.add(g.getGoods_name());
        return names;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String hhmm(long seconds) {
        // Converts seconds to milliseconds and formats in the default time zone, so the expected
        // titles match only if the app formats its slot times the same way. For example, 36000
        // seconds gives "10:00" in UTC.
        return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000));
    }

    private static void pull(ListView list) {
        // A drag from y=10 down to y=400 with all events stamped at time 0. The three MOVE steps
        // make the list see a gradual pull rather than a jump, which starts its refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Idles around the tap: ButterKnife's listeners take one tap until the looper runs. */
    private static void click(View v) {
        shadowOf(getMainLooper()).idle();
        v.performClick();
        // A second idle runs the work that the click posted, so callers can read the started
        // intent or the new state straight away.
        shadowOf(getMainLooper()).idle();
    }

    /** Lets a drawer's slide end: it moves as the screen is drawn. */
    private static void settle(Activity screen) {
        // A 1x1 bitmap is only a draw target, because the drawing is what moves the drawer. Ten
        // rounds of 100 ms give one simulated second, enough for the slide to finish.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.getWindow().getDecorView().draw(canvas);
        }
    }

    private static Intent started(Activity from) {
        // Consumes the queued intent, so each call returns the next started activity, or null if
        // nothing more was started.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheTimeSlotsTheCurrentSlotsGoodsAndTheBestSellers() throws Exception {
        // an entry without a position is no button
        JsonObject none = new JsonObject();
        // Added before launch so the first home answer contains it. The button labels checked
        // below still match, which shows the entry took no slot.
        none.addProperty("pri_title", "无位置");
        server.data.getAsJsonObject("home").getAsJsonArray("homebtn").add(none);
        MainActivity main = launch();
        QiangGouFragment home = home(main);
        TabLayout tabs = find(home, R.id.tabLayout);
        // Truncates the current time to the whole hour in seconds, so 10:37:12 becomes 10:00. The
        // expected tabs are best sellers, then the slots two hours before, this hour and two hours
        // after, with the current slot at index 2 selected.
        long hour = System.currentTimeMillis() / 1000 / 3600 * 3600;
        String[] titles = {"热卖排行", hhmm(hour - 7200) + "\n已开抢", hhmm(hour) + "\n抢购中", hhmm(hour + 7200) + "\n即将开抢"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        assertEquals(2, tabs.getSelectedTabPosition());

        final GoodsFragment slot = page(home, 2);
        // The page loads asynchronously, so the assertions only run once its three goods have
        // arrived.
        waitFor(() -> slot.getListView().getListData().size() == 3);
        assertEquals("[纯棉短袖T恤, 保温杯500ml, 新人1元抽纸]", names(slot).toString());
        View list = slot.getView();
        assertEquals(View.VISIBLE, find(list, BannerViewPager.class).getVisibility());
        // The text sits at child index 2 in the first button and index 1 in the fourth, so these
        // indexes follow the layout of each button.
        assertEquals("分享赚钱", ((TextView) ((ViewGroup) list.findViewById(R.id.first)).getChildAt(2)).getText().toString());
        assertEquals("品牌专场", ((TextView) ((ViewGroup) list.findViewById(R.id.fourth)).getChildAt(1)).getText().toString());
        assertEquals("一元专区", text(list, R.id.tv_valsadexTitle));
        LinearLayout yiyuan = list.findViewById(R.id.mYiYuanContentLayout);
        assertEquals(1, yiyuan.getChildCount());
        assertEquals("马上抢\n剩100件", text(yiyuan, R.id.tv_btn));
        assertEquals("本场特卖", text(list, R.id.tv_salesTitle));

        // 热卖排行: the best sellers; a pull reloads them
        click(find(home, R.id.tv_hotSell));
        // Tapping the best-sellers label switches the pager to page 0, and settle lets that switch
        // and the page creation finish.
        settle(main);
        final GoodsFragment hot = page(home, 0);
        // The hot page's view may not exist yet when the pager has just moved, hence the null
        // check inside the wait.
        waitFor(() -> hot.getView() != null && hot.getListView().getListData().size() == 7);
        assertEquals("护手霜套装", names(hot).get(0));
        assertTrue(find(home, R.id.tv_hotSell).isSelected());
        // the last slot's page, built beside the current one at the start, loads once it is shown again
        tabs.getTabAt(3).select();
        settle(main);
        final GoodsFragment last = page(home, 3);
        waitFor(() -> last.getView() != null && last.getListView().getListData().size() == 3);
        click(find(home, R.id.tv_hotSell));
        settle(main);
        waitFor(() -> hot.getView() != null && hot.getListView().getListData().size() == 7);
        // Raising goods 1's sales to 500 should move it to the top after the pull, which shows the
        // list is ordered by sales.
        server.goods.find("1").addProperty("new_sales", "500");
        pull(hot.getListView());
        waitFor(() -> "纯棉短袖T恤".equals(names(hot).get(0)));
        // an answer with home buttons shows the row that an answer without them hid
        View buttons = (View) hot.getView().findViewById(R.id.first).getParent();
        assertEquals(View.GONE, buttons.getVisibility());
        // From here on, the best-sellers request returns no sales and the full home button list.
        server.route("home/yesterday", req -> {
            JsonObject data = new JsonObject();
            data.add("sales", new JsonArray());
            data.add("homebtn", server.data.getAsJsonObject("home").get("homebtn"));
            return Reply.ok(data);
        });
        pull(hot.getListView());
        // Empty sales leave the list empty, while the buttons in the same answer bring the row
        // back.
        waitFor(() -> names(hot).isEmpty());
        assertEquals(View.VISIBLE, buttons.getVisibility());

        // a pull on a time slot reloads the slots and their pages
        server.data.getAsJsonObject("home").getAsJsonArray("timeSlots").get(1).getAsJsonObject().getAsJsonArray("goods").add("4");
        ((ViewPager) find(home, R.id.mViewPager)).setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        pull(slot.getListView());
        // timeSlots[1] is the slot on tab 2, because tab 0 is the best sellers. Goods 4 added
        // there makes a fourth row, and a different fragment at index 2 proves the pages were
        // rebuilt.
        waitFor(() -> page(home, 2) != slot && page(home, 2).getView() != null
                && page(home, 2).getListView().getListData().size() == 4);
        // the slot's time left counts down by the second
        MyListView<?> fresh = page(home, 2).getListView();
        // Scrolls to the last header so the countdown header is laid out and bound before its text
        // is read.
        fresh.setSelection(fresh.getHeaderViewsCount() - 1);
        shadowOf(getMainLooper()).idle();
        String left = text(fresh, R.id.tv_salesDes);
        // The text is expected as a fixed label followed by a time in HH:MM:SS.
        assertTrue(left, left.matches("距本场结束 \\d\\d:\\d\\d:\\d\\d"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three simulated seconds should take 3 off the count. A tolerance of 1 covers a tick that
        // falls on the boundary.
        assertEquals(seconds(left) - 3, seconds(text(fresh, R.id.tv_salesDes)), 1);
        // an answer without the slots keeps the pages
        assertEquals(4, tabs.getTabCount());
        // Delivers a null answer with code 2 straight to the fragment, and the four tabs must
        // remain.
        home.onResult(null, 2);
        assertEquals(4, tabs.getTabCount());
    }

    private static long seconds(String countdown) {
        // Takes the trailing 8 characters as "HH:MM:SS", so "01:02:03" gives 3600 + 120 + 3 =
        // 3723.
        String[] hms = countdown.substring(countdown.length() - 8).split(":");
        return Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
    }

    @Test
    public void bannerHomeButtonsOneYuanCardsAndSearchOpenTheirPages() throws Exception {
        // Logging in first makes the button URLs end in the user's uid.
        User user = login("13800000001");
        MainActivity main = launch();
        GoodsFragment slot = page(home(main), 2);
        View list = slot.getView();
        // The inner pager of the banner widget, whose pages carry their index as a tag so
        // findViewWithTag can pick one.
        ViewPager banner = find(list, BannerViewPager.class).findViewById(R.id.home_bannerViewPager);
        click(banner.findViewWithTag(1));
        Intent web = started(main);
        assertEquals(WebViewFragment.class, web.getSerializableExtra("whichFragment"));
        assertEquals("http://shop.example/v2/activity/summer", web.getStringExtra("webUrl"));
        assertEquals("夏日特卖", web.getStringExtra("web_title"));
        // Shows page 2 first so its view is attached before it is tapped.
        banner.setCurrentItem(2, false);
        click(banner.findViewWithTag(2));
        ShadowActivity.IntentForResult goods = shadowOf(main).getNextStartedActivityForResult();
        // A goods banner opens the detail screen for a result with request code 110, and a web
        // banner opens a plain activity.
        assertEquals(110, goods.requestCode);
        assertEquals(GoodsDetailFragment.class, goods.intent.getSerializableExtra("whichFragment"));
        assertEquals("3", goods.intent.getStringExtra("goodsID"));

        // The second button opens a web page without an action bar, with the uid appended to its
        // URL.
        click(list.findViewById(R.id.second));
        Intent button = started(main);
        assertEquals(WebViewFragment.class, button.getSerializableExtra("whichFragment"));
        assertEquals("http://shop.example/v2/activity/xinren/uid/" + user.uid, button.getStringExtra("webUrl"));
        assertEquals("新人专享", button.getStringExtra("web_title"));
        assertFalse(button.getBooleanExtra("showActionBar", true));

        // The first one-yuan card opens goods 7 with the isYiYuan flag set.
        click(((ViewGroup) list.findViewById(R.id.mYiYuanContentLayout)).getChildAt(0));
        Intent card = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(GoodsDetailFragment.class, card.getSerializableExtra("whichFragment"));
        assertEquals("7", card.getStringExtra("goodsID"));
        assertTrue(card.getBooleanExtra("isYiYuan", false));

        click(find(home(main), R.id.search));
        assertEquals(SearchActivity.class.getName(), started(main).getComponent().getClassName());

        // away from the current slot and back by its tab: the rebuilt page's buttons are bound
        click(find(home(main), R.id.tv_hotSell));
        settle(main);
        ((TabLayout) find(home(main), R.id.tabLayout)).getTabAt(2).select();
        settle(main);
        waitFor(() -> slot.getView() != list && slot.getListView().getListData().size() == 3);
        View again = slot.getView();
        assertEquals("大牌直降", ((TextView) ((ViewGroup) again.findViewById(R.id.fourth)).getChildAt(2)).getText().toString());
        // A tap on the rebuilt first button must still start its page, which shows its listeners
        // were bound again.
        click(again.findViewById(R.id.first));
        assertEquals("http://shop.example/v2/activity/daren/uid/" + user.uid, started(main).getStringExtra("webUrl"));
    }

    @Test
    public void drawerListsCategoriesAndPlansFromTheServerOrItsLastAnswer() throws Exception {
        MainActivity main = launch();
        QiangGouFragment home = home(main);
        DrawerLayout drawer = find(home, R.id.dl_left);
        // The right_menu button opens the drawer on the START side, and settle lets the slide end
        // so isDrawerOpen reports true.
        click(find(home, R.id.right_menu));
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        GridView grid = find(home, R.id.gridView);
        assertEquals(4, grid.getAdapter().getCount());
        ViewGroup plans = find(home, R.id.radioGroup);
        String[] titles = {"独家购", "返现购", "领券购", "新人专享"};
        // Converts 10dp to pixels, so a density of 1.5 gives 15. Every plan after the first gets
        // this left margin, and assertNotSame checks that each has its own layout params, so one
        // margin cannot leak into another.
        int margin = (int) (10 * main.getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView plan = (TextView) plans.getChildAt(i);
            assertEquals(titles[i], plan.getText().toString());
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) plan.getLayoutParams();
            assertEquals(i == 0 ? 0 : margin, lp.leftMargin);
            if (i > 0)
                assertNotSame(plans.getChildAt(i - 1).getLayoutParams(), lp);
        }

        // a category opens the category screen on it, and stays marked when tapped again
        View cell = grid.getAdapter().getView(1, null, grid);
        // The second tap on the same cell must leave it marked and must not toggle it off.
        grid.performItemClick(cell, 1, 1);
        grid.performItemClick(cell, 1, 1);
        assertTrue(cell.findViewById(R.id.img_bg).isSelected());
        // Lets the drawer finish closing and the category screen start before the checks.
        settle(main);
        Intent category = started(main);
        assertEquals(ClassProductFragment.class, category.getSerializableExtra("whichFragment"));
        // The cell at index 1 carries category id "2" and title "家居".
        assertEquals("2", category.getStringExtra("classify_id"));
        assertEquals("家居", category.getStringExtra("title"));
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // the back key closes the drawer first; a plan opens its list
        drawer.openDrawer(Gravity.START);
        settle(main);
        // With the drawer open, back closes the drawer and leaves the activity running.
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        // The third plan, at index 2, maps to sale id "lingquan".
        click(plans.getChildAt(2));
        Intent plan = started(main);
        assertEquals(BaseGoodsListFragment.class, plan.getSerializableExtra("whichFragment"));
        assertEquals("lingquan", plan.getStringExtra("sale_id"));
        assertEquals("领券购", plan.getStringExtra("title_key"));

        // the server out of reach: the last answer
        System.setProperty("valsadex.server", "http://127.0.0.1:1");
        QiangGouFragment next = home(launch());
        assertEquals(4, ((GridView) find(next, R.id.gridView)).getAdapter().getCount());
        assertEquals("新人专享", ((TextView) ((ViewGroup) find(next, R.id.radioGroup)).getChildAt(3)).getText().toString());
    }

    @Test
    public void categoryScreenHasATabPerCategoryAndItsDrawerSwitchesThem() throws Exception {
        MainActivity main = launch();
        GridView grid = find(home(main), R.id.gridView);
        // Taps the same category at index 1 as the drawer test, which starts the category screen.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        shadowOf(getMainLooper()).idle();
        final Fragment2Activity screen = next(main);
        final ViewPager pager = screen.findViewById(R.id.viewPager);
        PagerSlidingTabStrip strip = screen.findViewById(R.id.psts);
        // The strip's first child holds one view per tab, so its child count is the tab count.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("服饰", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The pager opens on the tapped category's position, index 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals("家居", text(screen.getWindow().getDecorView(), R.id.tv_title));
        waitFor(() -> names(son(screen, 1)).size() == 3);
        assertEquals("[保温杯500ml, 不锈钢炒锅, 新人1元抽纸]", names(son(screen, 1)).toString());
        assertEquals(View.VISIBLE, find(son(screen, 1).getView(), BannerViewPager.class).getVisibility());

        GridView menu = screen.findViewById(R.id.gridView);
        waitFor(() -> menu.getAdapter().getCount() == 4);
        // A tap on item 3 in the screen's own drawer moves the pager and its tab to 3 and changes
        // the title.
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected());
        assertEquals("美妆", text(screen.getWindow().getDecorView(), R.id.tv_title));
        waitFor(() -> names(son(screen, 3)).size() == 1);

        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.leftMenu).getParent();
        drawer.openDrawer(Gravity.START);
        settle(screen);
        // The first back key only closes the open drawer, and the second finishes the screen. A
        // null event is passed because only the key code is used here.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        settle(screen);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(screen.isFinishing());
    }

    private static BaseGoodsListFragment son(Fragment2Activity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // Like page, this relies on the adapter giving back the same page fragment on repeated
        // calls.
        return (BaseGoodsListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void categoryScreenWithoutTheListStartsOnItsCategoryAndThenTabsThemAll() throws Exception {
        // Starts the category screen with only one category id and no list. The screen fetches the
        // four categories and lands on id "3", which sits at index 2.
        Intent intent = new Intent(context(), Fragment2Activity.class).putExtra("whichFragment", ClassProductFragment.class)
                .putExtra("classify_id", "3").putExtra("title", "数码");
        final Fragment2Activity screen = Robolectric.buildActivity(Fragment2Activity.class, intent).setup().get();
        final ViewPager pager = screen.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter().getCount() == 4 && pager.getCurrentItem() == 2);
        // Switching to tab 0 loads that category's own two goods.
        pager.setCurrentItem(0, false);
        waitFor(() -> son(screen, 0).getView() != null && names(son(screen, 0)).size() == 2);
        assertEquals("[纯棉短袖T恤, 帆布双肩包]", names(son(screen, 0)).toString());
    }
}
