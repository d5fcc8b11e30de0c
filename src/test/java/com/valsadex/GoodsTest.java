/*
 * Tests the goods screens against the stub server's goods, orders and share stores. It covers the
 * sale-plan list with its rows, paging and buy labels, and the goods detail page with its buy
 * button, rates popup, service dialog and countdown. It also covers the share-to-unlock flow and
 * buying, which ends on a product page and a new order. Most tests open a page through plan or
 * detail, which wait until the page has loaded, and then read texts by view id. Labels that depend
 * on the clock are built from the server's start_time with hhmm and day, so they hold whenever the
 * test runs.
 */
package com.valsadex;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyListView;
import com.valsadex.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.valsadex.homepage.goodsDetail.DetailTimeCounter;
import com.valsadex.homepage.goodsDetail.GoodsDetailFragment;
import com.valsadex.homepage.goodsDetail.ShareRecord;
import com.valsadex.homepage.goodsDetail.TaoBaoDetailFragment;
import com.valsadex.homepage.userCenter.LoginFragment;
import com.valsadex.server.OrderRoutes;
import com.valsadex.server.User;
import com.valsadex.utils.UserSession;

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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends AppTest {

    /** A sale-plan list opened the way the 我的 page's buttons open it. */
    private static Fragment2Activity plan(String saleId, String title) throws Exception {
        // Each call launches a fresh MainActivity, so every list starts from the launcher's state.
        MainActivity main = launch();
        Intent intent = new Intent();
        // Without a sale id, the fragment gets neither sale_id nor title_key.
        if (saleId != null)
            intent.putExtra("sale_id", saleId).putExtra("title_key", title);
        UserSession.getInstance().startActivityWithIntent(main, intent, BaseGoodsListFragment.class);
        Fragment2Activity page = next(main);
        final MyListView<?> list = page.findViewById(R.id.listView);
        // Waits for at least one row, then advances the looper 100 ms so that work the list posted
        // after loading has run before rows are read.
        waitFor(() -> list.getListData().size() > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return page;
    }

    private static MyListView<?> list(Activity page) {
        return page.findViewById(R.id.listView);
    }

    private static View row(ListView list, int i) {
        // Maps data row i to a child view. Headers come first and children exist only for visible
        // rows, so the first visible position is subtracted; this works only while row i is on
        // screen.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int background(View v) {
        // Compares backgrounds by the drawable resource they were created from, which is what the
        // looks array below holds.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Controller of the last page built by detail, kept so a test can pause, stop and destroy that
     * page.
     */
    private ActivityController<Fragment2Activity> shown;

    private Fragment2Activity detail(String goodsId, String goodsType) throws Exception {
        // Builds the detail page directly rather than from an intent the app fired. The extras
        // name the fragment to host and the goods to show.
        Intent intent = new Intent(context(), Fragment2Activity.class).putExtra("whichFragment", GoodsDetailFragment.class)
                .putExtra("goodsID", goodsId).putExtra("goodsType", goodsType);
        shown = Robolectric.buildActivity(Fragment2Activity.class, intent).setup();
        final Fragment2Activity page = shown.get();
        // Waits until either the goods name is filled in or the page finishes, which is how an
        // unknown goods id ends.
        waitFor(() -> page.isFinishing() || text(page.getWindow().getDecorView(), R.id.tn_goodsName).length() > 0);
        return page;
    }

    private static String buy(Activity page) {
        return text(page.getWindow().getDecorView(), R.id.btn_buy);
    }

    private static void click(Activity page, int id) {
        // Idles first so that anything the page posted, such as a freshly loaded answer, has run
        // before the click.
        shadowOf(getMainLooper()).idle();
        page.findViewById(id).performClick();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private String hhmm(String id) {
        // start_time is a string of seconds. Multiplying by 1000 gives milliseconds, which are
        // formatted in the default time zone.
        long start = Long.parseLong(server.goods.find(id).get("start_time").getAsString()) * 1000;
        return new SimpleDateFormat("HH:mm").format(new Date(start));
    }

    /** "今天" unless the start falls after midnight. */
    private String day(String id) {
        long start = Long.parseLong(server.goods.find(id).get("start_time").getAsString()) * 1000;
        // getExpiryTime is the boundary: a start before it is labelled 今天 (today), otherwise 明天
        // (tomorrow).
        return start < com.zallenix.utils.TimeUtils.getExpiryTime() ? "今天" : "明天";
    }

    private static void pull(ListView list) {
        // A 390 px downward drag from y 10 to y 400, sent as down, move and up events, which the
        // list takes as a pull to refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void salePlanListPagesThroughThePlanAndOpensTheDetail() throws Exception {
        Fragment2Activity page = plan("fanxian", "返现购");
        // The title extra becomes the page name, and a fanxian plan also shows the cash-back tip.
        assertEquals("返现购", page.pageName.toString());
        assertEquals("确认收货后即可获得返现（请勿提前确认收货）", text(page.getWindow().getDecorView(), R.id.tv_tip));
        final MyListView<?> list = list(page);
        assertEquals(2, list.getListData().size());
        View row = row(list, 0);
        assertEquals("保温杯500ml", text(row, R.id.tv_name));
        assertEquals("¥19.9", text(row, R.id.tv_price));
        assertEquals("支付 49", text(row, R.id.tv_pay));
        assertEquals("返现 29.1元", text(row, R.id.tv_fanPrice));
        // Row 0 shows how many items are left, marks low stock and fills the progress bar to 92 of
        // 100.
        assertEquals("还剩8件", text(row, R.id.tv_releaseNum));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_lowStock).getVisibility());
        ProgressBar bar = row.findViewById(R.id.progressBar);
        assertEquals(100, bar.getMax());
        assertEquals(92, bar.getProgress());
        assertEquals("马上抢", text(row, R.id.tv_buy));
        // Row 1 has not started yet and counts down to its start in days.
        assertEquals("3天后开抢", text(row(list, 1), R.id.tv_buy));

        // 25 more goods in the plan: a pull shows the first 20, loading more the rest
        for (int i = 10; i < 35; i++) {
            // Parsing the goods' JSON text gives an independent copy, so changing goods_id leaves
            // goods 2 itself unchanged.
            JsonObject g = new JsonParser().parse(server.goods.find("2").toString()).getAsJsonObject();
            g.addProperty("goods_id", String.valueOf(i));
            server.goods.goods.add(g);
        }
        pull(list);
        // The pull reloads page 1, which holds 20 of the 27 goods.
        waitFor(() -> list.getListData().size() == 20);
        // Scrolling near the end asks for more, and the remaining 7 arrive: 20 + 7 = 27.
        list.setSelection(list.getCount() - 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> list.getListData().size() == 27);

        list.setSelection(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Clicks the first data row, which follows the headers; after the refresh it is goods 2.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // The detail page is started for a result with request code 110 and carries the plan's
        // sale id as goodsType.
        assertEquals(110, started.requestCode);
        Intent opened = started.intent;
        assertEquals(GoodsDetailFragment.class, opened.getSerializableExtra("whichFragment"));
        assertEquals("2", opened.getStringExtra("goodsID"));
        assertEquals("fanxian", opened.getStringExtra("goodsType"));
    }

    @Test
    public void goodsDetailShowsTheGoodsRatesAndService() throws Exception {
        Fragment2Activity page = detail("1", "normal");
        View v = page.getWindow().getDecorView();
        assertEquals("¥29.9", text(v, R.id.tv_price));
        assertEquals("¥99", text(v, R.id.tv_markPrice));
        assertEquals("已抢30件", text(v, R.id.tv_sales));
        assertEquals("棉语旗舰店", text(v, R.id.tv_storeName));
        assertEquals("宝贝描述4.9", text(v, R.id.tv_goodsDes));
        assertEquals("卖家描述4.6", text(v, R.id.tv_sellerDes));
        assertEquals("物流服务4.8", text(v, R.id.tv_wuliu));
        assertEquals("送20天猫积分", text(v, R.id.tv_auctionPoint));
        assertEquals("(满39元使用)", text(v, R.id.tv_startFee));
        assertEquals("领优惠券", ((TextView) ((ViewGroup) v.findViewById(R.id.layout_quan)).getChildAt(0)).getText().toString());
        assertEquals("去天猫抢购", buy(page));
        assertTrue(v.findViewById(R.id.btn_buy).isEnabled());
        assertEquals("还剩50件", text(v, R.id.tv_topReleaseNum));
        // Only the hour digits and the first minute digit are compared, since the countdown keeps
        // running while the test reads it.
        assertEquals("23:5", text(v, R.id.tv_h0) + text(v, R.id.tv_h1) + ":" + text(v, R.id.tv_m0));

        click(page, R.id.tv_rate);
        // The rates list opens in a popup window, which the application shadow tracks.
        PopupWindow rates = shadowOf((Application) context()).getLatestPopupWindow();
        assertTrue(rates.isShowing());
        assertEquals(2, ((ListView) rates.getContentView()).getAdapter().getCount());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back key only closes the popup, and the page stays open.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(rates.isShowing());
        assertFalse(page.isFinishing());

        click(page, R.id.tv_service);
        assertEquals(page.getString(R.string.service_message), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().dismiss();
        // With the dialog gone, back finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
        // Tears the first page down before the next detail page is built.
        shown.pause().stop().destroy();

        Fragment2Activity unknown = detail("999", "normal");
        // An unknown goods id finishes the page and toasts that the goods does not exist.
        assertTrue(unknown.isFinishing());
        assertEquals("该商品不存在！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingUnlocksBuying() throws Exception {
        // A logged-in user who has not shared goods 2 sees the share-to-unlock label.
        login("13800000001");
        Fragment2Activity page = detail("2", "fanxian");
        assertEquals("分享解锁", buy(page));
        click(page, R.id.btn_buy);
        assertEquals("分享给好友，解锁返现购买", text(dialog().getWindow().getDecorView(), R.id.tv_content));
        // Sharing from the dialog unlocks buying at once, sets result code 1110 on the page and
        // reports the share to the server.
        dialog().findViewById(R.id.share_wechat).performClick();
        assertEquals("去淘宝抢购", buy(page));
        assertEquals(1110, shadowOf(page).getResultCode());
        // The share report goes over the network, so the test waits for the server to record it.
        waitFor(() -> server.redBags.shares.size() == 1);
        assertEquals("2", server.redBags.shares.get(0).get("goods_id"));
    }

    @Test
    public void buyingGoesThroughTaobaoToItsPage() throws Exception {
        Fragment2Activity page = detail("1", "normal");
        // Without a login, buying opens the login page instead.
        click(page, R.id.btn_buy);
        assertEquals(LoginFragment.class, shadowOf(page).getNextStartedActivity().getSerializableExtra("whichFragment"));

        User user = login("13800000002");
        // This page is opened while the user still has no orders, and it is used again near the
        // end of the test.
        Fragment2Activity fresh = detail("7", "normal");
        page = detail("1", "normal");
        click(page, R.id.btn_buy);
        final Activity buying = page;
        // Buying ends this page once the order is placed.
        waitFor(buying::isFinishing);
        assertEquals("1", user.orders.get(user.orders.size() - 1).goods_id);
        // The order takes one item from stock: 50 were left before and 49 are left after.
        assertEquals("49", server.goods.find("1").get("stock").getAsString());
        Fragment2Activity taobao = next(page);
        assertEquals(TaoBaoDetailFragment.class, taobao.getIntent().getSerializableExtra("whichFragment"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("领券\n10元", text(taobao.getWindow().getDecorView(), R.id.tv_quan));
        // The remaining time depends on when the test runs, so either a full day or 23:5x is
        // accepted.
        assertTrue(text(taobao.getWindow().getDecorView(), R.id.tv_releaseTime).matches("剩(1天00:00:00|23:5\\d:\\d\\d)"));
        WebView web = find(taobao.getWindow().getDecorView(), WebView.class);
        assertEquals("http://item.taobao.com/item.htm?id=5200000001", shadowOf(web).getLastLoadedUrl());
        // The order list of a fresh launch shows the new order in its first row.
        View order = OrderTest.row(OrderTest.list(launch(), 0), 0);
        assertEquals("纯棉短袖T恤 独家购 ￥29.9 确认支付", OrderTest.text(order, R.id.tv_name) + " " + OrderTest.text(order, R.id.tv_orderType)
                + " " + OrderTest.text(order, R.id.tv_price) + " " + OrderTest.text(order, R.id.btn_confirm));

        // the new-user goods page was opened before this user bought
        click(fresh, R.id.btn_buy);
        // The user now has an order, so buying on the new-user page finishes it and returns to
        // MainActivity on tab 2.
        waitFor(fresh::isFinishing);
        Intent main = shadowOf(fresh).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("currentTab", -1));

        // shared on this device, but not by this user
        ShareRecord.add("2");
        // ShareRecord marks goods 2 as shared on this device, so the label offers buying. The
        // server still refuses, because this user never shared, and a toast says sharing comes
        // first while the share dialog opens.
        Fragment2Activity locked = detail("2", "fanxian");
        assertEquals("去淘宝抢购", buy(locked));
        click(locked, R.id.btn_buy);
        waitFor(() -> "分享后才能购买".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog().isShowing());
        // The last order is still goods 1, so the refused attempt placed no order.
        assertEquals("1", user.orders.get(user.orders.size() - 1).goods_id);
    }

    @Test
    public void listButtonBySoldOutStartTimeAndNewUser() throws Exception {
        Fragment2Activity page = plan(null, null);
        MyListView<?> list = list(page);
        // Expected labels and backgrounds for the seven goods of the default plan, in list order.
        // Started goods read 马上抢, later starts read 开抢 with a day and time or a day count,
        // sold-out goods read 已抢光 and new-user goods read 新人专享.
        String[] labels = {"马上抢", "马上抢", day("3") + " " + hhmm("3") + "开抢",
                "明天 " + hhmm("4") + "开抢", "3天后开抢", "已抢光", "新人专享"};
        int[] looks = {R.drawable.btn_selector, R.drawable.btn_selector, R.drawable.btn_ready_bg, R.drawable.btn_ready_bg,
                R.drawable.btn_ready_bg, R.drawable.btn_gray_shape, R.drawable.btn_fresh_selector};
        assertEquals(labels.length, list.getListData().size());
        for (int i = 0; i < labels.length; i++) {
            // Rows are built straight from the adapter after the headers, so all seven can be
            // checked without scrolling.
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            assertEquals(labels[i], text(row, R.id.tv_buy));
            assertEquals(looks[i], background(row.findViewById(R.id.tv_buy)));
            // A goods that has not started shows no progress.
            if (i == 2)
                assertEquals(0, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
            if (i == 0) {
                assertEquals("天猫", text(row, R.id.taobao_desc));
                assertEquals(View.INVISIBLE, row.findViewById(R.id.progressBar).getVisibility());
                assertEquals(View.VISIBLE, row.findViewById(R.id.quan).getVisibility());
                // Row 0 has a coupon, so the pay text shows the coupon amount. Its progress bar is
                // INVISIBLE, which hides it but keeps its space.
                assertEquals("券抵 10.0", text(row, R.id.tv_pay));
            }
        }
        // the list's footer is no goods
        Intent last = shadowOf(page).peekNextStartedActivity();
        // The last adapter position is the footer. Clicking it must start nothing, so the peeked
        // next intent is still the same object.
        list.performItemClick(null, list.getCount() - 1, 0);
        assertSame(last, shadowOf(page).peekNextStartedActivity());
    }

    @Test
    public void detailButtonBySoldOutStartTimeAndNewUserAndTheCountdownReloads() throws Exception {
        // Until the order added below, goods 7 accepts this user as new.
        User user = login("13800000002");
        String[][] cases = {{"6", "已抢光"}, {"4", "明天 " + hhmm("4")}, {"5", "3天后"}, {"7", "马上抢"}};
        for (String[] c : cases) {
            Fragment2Activity page = detail(c[0], "");
            assertEquals(c[1], buy(page));
            // Only the buyable case enables the button; sold-out goods and future starts show a
            // disabled label.
            assertEquals(c[0].equals("7"), page.findViewById(R.id.btn_buy).isEnabled());
        }
        // One order makes the user no longer new, so goods 7 shows the invite label and a click
        // opens a dialog instead of buying.
        OrderRoutes.addOrder(user, new OrderRoutes.Order());
        Fragment2Activity page = detail("7", "");
        assertEquals("你不是新人无法购买\n邀请小伙伴购买", buy(page));
        click(page, R.id.btn_buy);
        assertTrue(dialog().isShowing());

        final Fragment2Activity soon = detail("3", "lingquan");
        assertEquals(day("3") + " " + hhmm("3"), buy(soon));
        assertEquals("距离开始还剩", text(soon.getWindow().getDecorView(), R.id.tv_topSales));
        // Moves goods 3's start one second into the past on the server. The page keeps its old
        // data until it reloads.
        server.goods.find("3").addProperty("start_time", String.valueOf(System.currentTimeMillis() / 1000 - 1));
        // Runs the page's timers for 602 s of looper time. The page must then reload and switch to
        // the buy label.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(602));
        waitFor(() -> "去淘宝抢购".equals(buy(soon)));
    }

    @Test
    public void countdownShowsHoursMinutesSecondsAndReportsTheEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.detail_top);
        DetailTimeCounter counter = activity.findViewById(R.id.timeCounter);
        // An array cell lets the lambda count. It must reach 1 only once a countdown really ends.
        final int[] ends = {0};
        counter.setCounterListener(() -> ends[0]++);
        // Worked values: 3,725,999 ms is 3725 s once the fraction is dropped, which is 1 h 2 min 5
        // s. 360,000,000 ms is 100 h, which needs the extra hour digit, and 1500 ms shows as 1 s.
        long[] times = {3725_999L, 360_000_000L, 1500L};
        String[] labels = {"01:02:05", "100:00:00", "00:00:01"};
        for (int i = 0; i < times.length; i++) {
            counter.setTime(times[i]);
            counter.startCountdown();
            shadowOf(getMainLooper()).idle();
            assertEquals(labels[i], digits(counter));
        }
        // The 1500 ms countdown shows zero after one more second without ending yet, then reports
        // its end once after another second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:00", digits(counter));
        assertEquals(0, ends[0]);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ends[0]);
        // A negative time adds no end report, so the count stays at 1.
        counter.setTime(-5000);
        counter.startCountdown();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ends[0]);
    }

    private static String digits(View counter) {
        // tv_h is the extra leading hour digit and is counted only when visible, as for 100 hours.
        String h = counter.findViewById(R.id.tv_h).getVisibility() == View.VISIBLE ? text(counter, R.id.tv_h) : "";
        return h + text(counter, R.id.tv_h0) + text(counter, R.id.tv_h1) + ":" + text(counter, R.id.tv_m0)
                + text(counter, R.id.tv_m1) + ":" + text(counter, R.id.tv_s0) + text(counter, R.id.tv_s1);
    }

    @Test
    public void aTaobaoAccountBoundToAnotherUserIsRefused() throws Exception {
        // User 1 buys first, so the account used for buying becomes bound to user 1.
        login("13800000001");
        final Fragment2Activity first = detail("1", "normal");
        click(first, R.id.btn_buy);
        waitFor(first::isFinishing);
        login("13800000002");
        Fragment2Activity second = detail("1", "normal");
        click(second, R.id.btn_buy);
        // User 2 buys with the same account, and the toast says that account is already bound to
        // another user.
        waitFor(() -> "该淘宝账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        // The refused purchase leaves the page open and user 2 with no orders.
        assertTrue(server.findUser("13800000002").orders.isEmpty());
    }
}
