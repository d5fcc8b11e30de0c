/*
 * Robolectric tests drive the order tab of MainActivity against the test server held by AppTest,
 * logging a user in with login and starting the activity with launch. Helpers find the order
 * fragment by the tag FragmentPagerAdapter gives its pages. They switch the inner pager to a page
 * and wait for its answer, then bind rows straight from the list adapter, so each check sees what
 * a row would show. The tests cover row contents, per-status pages, the invalid-order dialog, a
 * refused session and logout, paging by twenty, and deleting orders.
 */
package com.valsadex;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyListView;
import com.valsadex.homepage.orderFragment.OrderItem;
import com.valsadex.homepage.orderFragment.WebViewFragment;
import com.valsadex.homepage.orderFragment.v2.OrderFragment;
import com.valsadex.homepage.userCenter.LoginFragment;
import com.valsadex.homepage.userCenter.UserBean;
import com.valsadex.homepage.userCenter.setting.SettingFragment;
import com.valsadex.server.OrderRoutes;
import com.valsadex.server.Reply;
import com.valsadex.server.User;
import com.valsadex.utils.UserSession;
import com.zallenix.widget.MySimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {
    /**
     * The expected confirm-button label of each of the first test user's eight orders, in list
     * order; consecutive pairs are the two orders that each status page holds.
     */
    private static final String[] BUTTONS = {"确认支付", "确认支付", "确认收货", "确认收货", "等待返现", "已返现", "无效订单", "无效订单"};

    /**
     * The inner pager inside the order fragment, whose pages 0 to 3 are the order lists; this is
     * not the activity's own viewPager, where the order tab sits at position 1.
     */
    private static ViewPager pages(MainActivity main) {
        return orders(main).getView().findViewById(R.id.viewPager);
    }

    /**
     * Uses the tag scheme "android:switcher:<pager id>:<position>" with the activity pager's id
     * and position 1; the result is null while that tab has not been built yet, which one test
     * checks.
     */
    private static OrderFragment orders(MainActivity main) {
        return (OrderFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
    }

    /** The list of an order page, shown as a swipe shows it. */
    @SuppressWarnings("unchecked")
    static MyListView<OrderItem> list(MainActivity main, int page) throws Exception {
        ViewPager pager = pages(main);
        // Only a real page switch is followed by awaitAnswer, so asking for the page already shown
        // does not wait.
        if (pager.getCurrentItem() != page) {
            pager.setCurrentItem(page);
            awaitAnswer();
        }
        // The page fragment lives in the order fragment's child manager and uses the same tag
        // scheme, keyed by the inner pager's id and the page index.
        Fragment son = orders(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        return son.getView().findViewById(R.id.myListView);
    }

    static View row(MyListView<?> list, int index) {
        // Adapter positions count the header views, so data row index is offset by the header
        // count; a null convertView makes the adapter inflate a fresh row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(MyListView<?> list, int index) {
        // Clicks by list position with the same header offset as row; the view and id passed are
        // null and 0.
        list.performItemClick(null, list.getHeaderViewsCount() + index, 0);
    }

    @Test
    public void fourListsShowTheOrdersOfTheirStatusAndAnEmptyListSaysSo() throws Exception {
        login("13800000001");
        MainActivity main = launch();
        // Page 0 lists all eight orders of this user, whatever their status.
        MyListView<OrderItem> all = list(main, 0);
        assertEquals(8, all.getListData().size());
        View first = row(all, 0);
        assertEquals("订单号 1700028800100008", text(first, R.id.tv_orderId));
        // The expected time is formatted with the same pattern in the suite's default time zone,
        // so the check holds in any zone; epoch second 1700028800 times 1000 gives the millisecond
        // Date.
        assertEquals("下单时间 " + new SimpleDateFormat("y.MM.dd HH:mm").format(new Date(1700028800L * 1000)),
                text(first, R.id.tv_createOrderTime));
        assertEquals("纯棉短袖T恤", text(first, R.id.tv_name));
        assertEquals("返现购", text(first, R.id.tv_orderType));
        assertEquals("￥39.90", text(first, R.id.tv_price));
        assertEquals("返现￥4.00", text(first, R.id.tv_fanPrice));
        String image = ((MySimpleDraweeView) first.findViewById(R.id.img)).getController().toString();
        // The image controller's text must contain the goods picture address with a 150 by 150
        // size suffix appended, so the row asks for a resized picture.
        assertTrue(image, image.contains("http://img.example/goods/tshirt.jpg_150x150.jpg"));
        for (int i = 0; i < BUTTONS.length; i++) {
            assertEquals(BUTTONS[i], text(row(all, i), R.id.btn_confirm));
        }
        // Entry 0 is null because page 0 was checked above; pages 1 to 3 each expect two labels,
        // matching the pairs in BUTTONS.
        String[][] byPage = {null, {"确认支付", "确认支付"}, {"确认收货", "确认收货"}, {"等待返现", "已返现"}};
        for (int page = 1; page < 4; page++) {
            MyListView<OrderItem> list = list(main, page);
            assertEquals(2, list.getListData().size());
            for (int i = 0; i < 2; i++) {
                assertEquals(byPage[page][i], text(row(list, i), R.id.btn_confirm));
            }
        }

        login("13800000002");
        // The second user has no orders, so the empty view must become visible and carry its
        // message.
        MyListView<OrderItem> empty = list(launch(), 0);
        assertEquals(0, empty.getListData().size());
        assertEquals(View.VISIBLE, empty.getEmptyView().getVisibility());
        assertEquals("您暂无相关订单", text(empty.getEmptyView(), R.id.tvMessage));

        // an answer without the list empties the page too
        server.route("user/orderList", req -> Reply.ok(null));
        // The page is taken from the first activity, not the newest launch; after the route change
        // a refresh gets a reply whose list is null, and the page must drop its two old rows
        // rather than keep them.
        MyListView<OrderItem> stale = list(main, 3);
        stale.onRefresh();
        awaitAnswer();
        assertEquals(0, stale.getListData().size());
    }

    @Test
    public void anInvalidOrderOffersToDeleteItOrToOpenItsTaobaoPage() throws Exception {
        User user = login("13800000001");
        MainActivity main = launch();
        MyListView<OrderItem> all = list(main, 0);
        // Row 6 is the first of the two invalid orders; tapping it opens a dialog instead of
        // acting at once.
        tap(all, 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Opening the detail dismisses the dialog and starts Fragment2Activity hosting
        // WebViewFragment, with a URL built from the order number.
        dialog.findViewById(R.id.btn_openDetail).performClick();
        assertFalse(dialog.isShowing());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewFragment.class, detail.getSerializableExtra(Fragment2Activity.fragmentExtraKey));
        assertEquals("http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=1700007200100002", detail.getStringExtra("webUrl"));

        // A new tap is needed because the first dialog was closed by the detail button.
        tap(all, 6);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_deleteOrder).performClick();
        awaitAnswer();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // A second wait lets the list's follow-up load arrive before counting: eight orders less
        // the deleted one leaves seven, both in the list and in the server's record of the user.
        awaitAnswer();
        assertEquals(7, all.getListData().size());
        assertEquals(7, user.orders.size());
        for (OrderItem item : all.getListData()) {
            assertFalse("10001002".equals(item.getId()));
        }
    }

    @Test
    public void aRefusedSessionAsksForLoginCancelGoesToTab0LoginReloadsLogoutClears() throws Exception {
        // A saved user whose token the server refuses; launching must request login for a result
        // with exitResultCode and clear the session.
        UserBean stale = new UserBean();
        stale.setToken("ended");
        UserSession.saveUser(stale);
        MainActivity main = launch();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.exitResultCode, login.requestCode);
        assertEquals(LoginFragment.class, login.intent.getSerializableExtra(Fragment2Activity.fragmentExtraKey));
        assertNull(UserSession.getUser());
        ViewPager tabs = main.findViewById(R.id.viewPager);
        // Asking for order page 0 and then cancelling the login with result code 0 must leave the
        // main pager on tab 0, with an empty list because nobody is logged in.
        main.openOrderTab(0);
        shadowOf(main).receiveResult(login.intent, 0, null);
        assertEquals(0, tabs.getCurrentItem());
        assertEquals(0, list(main, 0).getListData().size());

        login("13800000001");
        // With a user logged in first, any non-cancel result code such as 0x1234 makes main
        // reload; the 500 ms idle lets delayed main-looper work run before the requests are
        // awaited.
        shadowOf(main).receiveResult(login.intent, 0x1234, new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitAnswer();
        assertEquals(8, list(main, 0).getListData().size());
        assertEquals(2, list(main, 1).getListData().size());

        // The settings page is started through UserSession, and next(main) builds it; logging out
        // there must empty both order pages once the looper idles.
        UserSession.getInstance().startActivity(main, SettingFragment.class);
        Fragment2Activity settings = next(main);
        settings.findViewById(R.id.btn_logout).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list(main, 0).getListData().size());
        assertEquals(0, list(main, 1).getListData().size());
    }

    @Test
    public void openOrderTabShowsTheOrdersPageAskedForEvenBeforeTheTabIsBuilt() throws Exception {
        login("13800000001");
        MainActivity main = launch();
        // On a built activity, openOrderTab moves the activity pager to the order tab at 1 and the
        // inner pager to the requested page.
        main.openOrderTab(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(2, pages(main).getCurrentItem());

        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // This activity is only created, with the launcher intent, so the order fragment does not
        // exist yet and openOrderTab(3) must be remembered until the remaining lifecycle builds
        // the tab.
        ActivityController<MainActivity> later = Robolectric.buildActivity(MainActivity.class, intent).create();
        assertNull(orders(later.get()));
        later.get().openOrderTab(3);
        later.start().postCreate(null).resume().visible();
        awaitAnswer();
        assertEquals(3, pages(later.get()).getCurrentItem());
        // The first row of page 3 has the label of BUTTONS[4], the first order with that status.
        assertEquals("等待返现", text(row(list(later.get(), 3), 0), R.id.btn_confirm));
    }

    @Test
    public void rowsShowRebateRefundAndInvalidRulesAndARecycledRowKeepsNothing() throws Exception {
        User user = login("13800000001");
        // An order with status 1, order_status 5 and an empty rebate_module; it is listed first,
        // so every original order moves down one row and row 8 is the last invalid order.
        OrderRoutes.Order refunding = new OrderRoutes.Order();
        refunding.goods_name = "台灯";
        refunding.paid_fee = "49.00";
        refunding.rebate_money = "5.00";
        refunding.rebate_module = "";
        refunding.status = "1";
        refunding.order_status = "5";
        refunding.order_status_name = "退款中";
        OrderRoutes.addOrder(user, refunding);
        MyListView<OrderItem> all = list(launch(), 0);
        // The rebate line is hidden on one row and shown on another, so visibility is set per
        // order rather than once.
        assertEquals(View.GONE, row(all, 2).findViewById(R.id.tv_fanPrice).getVisibility());
        assertEquals(View.VISIBLE, row(all, 4).findViewById(R.id.tv_fanPrice).getVisibility());
        View refunded = row(all, 6);
        assertTrue(refunded.findViewById(R.id.btn_confirm).isEnabled());
        View invalid = row(all, 8);
        assertEquals("无效订单", text(invalid, R.id.btn_confirm));
        assertFalse(invalid.findViewById(R.id.btn_confirm).isEnabled());

        // Rebinding position 0 into the disabled invalid row's view must reset the label, the
        // enabled state and the rebate visibility, so nothing of the old row carries over.
        View recycled = all.getAdapter().getView(all.getHeaderViewsCount(), invalid, all);
        assertEquals("退款中", text(recycled, R.id.btn_confirm));
        assertTrue(recycled.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(View.GONE, recycled.findViewById(R.id.tv_fanPrice).getVisibility());
    }

    @Test
    public void listsPageByTwentyAndTapsOnTheHeaderOrFooterDoNothing() throws Exception {
        User user = login("13800000001");
        // Seventeen more orders make 25; the first load shows twenty and onLoadMore adds the last
        // five.
        for (int i = 0; i < 17; i++) {
            OrderRoutes.Order order = new OrderRoutes.Order();
            order.goods_name = "商品" + i;
            order.rebate_module = "fanxian";
            OrderRoutes.addOrder(user, order);
        }
        MainActivity main = launch();
        // Drains any activity started at launch, so the later null check sees only what the taps
        // start.
        shadowOf(main).getNextStartedActivity();
        MyListView<OrderItem> all = list(main, 0);
        assertEquals(20, all.getListData().size());
        all.onLoadMore();
        awaitAnswer();
        assertEquals(25, all.getListData().size());
        // Page 1 shows 19: its original two plus the seventeen new orders, whose status is left at
        // the Order default.
        assertEquals(19, list(main, 1).getListData().size());

        Dialog before = ShadowDialog.getLatestDialog();
        // Position 0 is the header and getCount() - 1 the footer, because getCount includes both;
        // neither tap may open a dialog or start an activity.
        all.performItemClick(null, 0, 0);
        all.performItemClick(null, all.getCount() - 1, 0);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deletingAnOrderTheServerNoLongerHasKeepsTheDialogOpen() throws Exception {
        User user = login("13800000001");
        MyListView<OrderItem> all = list(launch(), 0);
        // The server forgets order 6 while the list still shows it, so the delete is answered with
        // an error toast and the dialog stays open for another choice.
        user.orders.remove(6);
        tap(all, 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_deleteOrder).performClick();
        awaitAnswer();
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
