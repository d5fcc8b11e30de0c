/*
 * Robolectric tests cover the red-packet pages: the user's packets by state, grabbing shared
 * packets, the sign-in prize wheel, and friend invitations. Pages are opened straight as
 * Fragment2Activity with the "whichFragment" extra, or by following the activity the app starts.
 * Helpers poll with waitFor, bind rows from adapters, and flatten a view's texts into one
 * newline-joined string for comparison. The server's random source is replaced so draws and shares
 * are fixed. The wheel only advances when it is drawn, so real draw traversals are turned on
 * before each test under native graphics and turned off after.
 */
package com.valsadex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyListView;
import com.valsadex.homepage.redBagFragments.RedBagFragment;
import com.valsadex.homepage.wangouFragment.InviteFriendsFragment;
import com.valsadex.homepage.wangouFragment.qiangBag.QiangRedBagFragment;
import com.valsadex.homepage.wangouFragment.qiangBag.RedBagDetailFragment;
import com.valsadex.homepage.wangouFragment.qiangBag.RedBagRegularFragment;
import com.valsadex.homepage.wangouFragment.signFragment.SignFragment;
import com.valsadex.homepage.wangouFragment.signFragment.SignView;
import com.valsadex.server.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedBagTest extends AppTest {

    /** The wheel moves as it is drawn: under native graphics, views are drawn for real. */
    @Before
    public void drawForReal() {
        // The setting is static, so it is set only under native graphics and reset after each
        // test, leaving other tests' drawing untouched.
        if (ShadowView.useRealGraphics())
            ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void stopDrawing() {
        if (ShadowView.useRealGraphics())
            ShadowView.setUseRealDrawTraversals(false);
    }

    /** The server's draws and grabbed shares take this number. */
    private void serverPicks(final int n) {
        // Every nextInt returns n whatever bound is asked for, so each draw and share the server
        // makes is fixed for the test.
        server.redBags.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return n;
            }
        };
    }

    /** A page opened the way launchPage opens it. */
    private static Fragment2Activity page(Class<?> fragment) {
        Intent intent = new Intent(context(), Fragment2Activity.class).putExtra("whichFragment", fragment);
        // setup takes the activity through create, start and resume, so the fragment's view exists
        // on return.
        return Robolectric.buildActivity(Fragment2Activity.class, intent).setup().get();
    }

    /** Waits until the activity has opened the page, then creates and shows it. */
    private static Fragment2Activity opened(final Activity from, final Class<?> fragment) throws Exception {
        // peekNextStartedActivity leaves the intent in place, so next(from) can still take it and
        // build the page once it has appeared.
        waitFor(() -> {
            Intent last = shadowOf(from).peekNextStartedActivity();
            return last != null && fragment.equals(last.getSerializableExtra("whichFragment"));
        });
        return next(from);
    }

    /**
     * Walks the tree depth first and adds each TextView's text followed by a newline; other leaves
     * add nothing and a TextView is not descended into, so views showing "a", "b" and "c" give
     * "a\nb\nc\n".
     */
    private static String texts(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** Data row i as the list's adapter binds it. */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static MyListView<?> tab(ViewPager pager, int i) {
        // Casts the root view of the adapter's fragment at i; this is null until that fragment's
        // view exists, which the waits on later tabs allow for.
        return (MyListView<?>) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void openPacket(MyListView<?> list, int i) throws Exception {
        list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
        // The tap must show the packet dialog before its open image is pressed.
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.img_open).performClick();
    }

    private static void tapCentre(View v) {
        // A down and an up at the centre, both at time 0, form a single tap.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the wheel spin (it moves as it is drawn) until a reward dialog shows; returns its text. */
    private static String spin() throws Exception {
        waitFor(() -> {
            // Each poll advances the main looper by one second, so the animation and posted steps
            // run until a reward dialog shows.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return dialog() != null && dialog().isShowing();
        });
        return ((TextView) dialog().findViewById(R.id.tv_reward)).getText().toString();
    }

    private static int field(SignView wheel, String name) throws Exception {
        // Reads a private int field of SignView by reflection, so the names passed must match its
        // declared fields.
        Field f = SignView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(wheel);
    }

    @Test
    public void myRedPacketsListByStateAndAPendingOneOpens() throws Exception {
        User user = login("13800000001");
        Fragment2Activity page = page(RedBagFragment.class);
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals("待开启", tabs.getTabAt(1).getText().toString());
        final ViewPager pager = page.findViewById(R.id.viewPager);
        // Tab 0 holds both of the user's packets, the first one pending.
        waitFor(() -> tab(pager, 0).getListData().size() == 2);
        assertEquals("1.88元\n2025-01-01 邀请好友\n待开启\n", texts(row(tab(pager, 0), 0)));
        pager.setCurrentItem(2);
        waitFor(() -> tab(pager, 2) != null && tab(pager, 2).getEmptyView().getVisibility() == View.VISIBLE);
        assertTrue(texts(tab(pager, 2).getEmptyView()).contains("暂无红包记录"));

        openPacket(tab(pager, 0), 0);
        waitFor(() -> texts(row(tab(pager, 0), 0)).contains("已领取"));
        assertEquals("开启成功", ShadowToast.getTextOfLatestToast());
        // 14.38 after a 1.88 credit means a starting balance of 12.50, which the grab test's 13.50
        // after a 1.00 share also gives.
        assertEquals("14.38", user.money);
        assertEquals("+1.88", user.bills.get(0).money);
    }

    @Test
    public void openingAnAlreadyOpenPacketIsRefused() throws Exception {
        User user = login("13800000001");
        final ViewPager pager = page(RedBagFragment.class).findViewById(R.id.viewPager);
        // Both tabs are loaded first, so tab 1 still holds the pending row after tab 0 opens it.
        waitFor(() -> tab(pager, 0).getListData().size() == 2 && tab(pager, 1).getListData().size() == 2);
        openPacket(tab(pager, 0), 0);
        waitFor(() -> texts(row(tab(pager, 0), 0)).contains("已领取"));
        // the 待开启 tab still shows it pending
        openPacket(tab(pager, 1), 0);
        waitFor(() -> "红包已开启".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal credits nothing, so the balance stays at 14.38.
        assertEquals("14.38", user.money);
        // an opened row offers no dialog
        tab(pager, 0).performItemClick(null, 1, 0);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void grabbingShowsMyShareAndFinishedOrGrabbedBagsOpenTheirDetail() throws Exception {
        User user = login("13800000001");
        // A fixed pick makes the grabbed share predictable: 12.50 plus 1.00 gives the 13.50
        // checked later.
        serverPicks(99);
        Fragment2Activity page = page(QiangRedBagFragment.class);
        final MyListView<?> list = page.findViewById(R.id.myListView);
        waitFor(() -> list.getListData().size() == 2);
        assertEquals("你还有1次抢红包机会", ((TextView) page.findViewById(R.id.tv_canGrabs)).getText().toString());
        assertTrue(texts(row(list, 0)).startsWith("抢\n【新人红包】\n"));
        assertTrue(texts(row(list, 0)).endsWith("10002 领取了 红包\n"));

        // Row 1 is still open to grabbing: its dialog's open image grabs the bag and starts the
        // detail page for RedID "2".
        row(list, 1).findViewById(R.id.redBag).performClick();
        dialog().findViewById(R.id.img_open).performClick();
        Fragment2Activity detail = opened(page, RedBagDetailFragment.class);
        assertEquals("2", detail.getIntent().getStringExtra("RedID"));
        final TextView cash = detail.findViewById(R.id.tv_redCash);
        waitFor(() -> cash.getText().length() > 0);
        assertEquals("恭喜抢到1.00元", cash.getText().toString());
        assertEquals("已领取2/5个", ((TextView) detail.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals("13.50", user.money);

        // Handing the detail's result back makes the grab page reload its chances, which drop from
        // one to zero.
        returnResult(page, detail);
        waitFor(() -> texts(page.findViewById(R.id.tv_canGrabs)).contains("0次"));
        // Once grabbed or finished, both bags open their detail directly without a dialog; RedID
        // is the row index plus one.
        for (int i = 1; i >= 0; i--) {
            row(list, i).findViewById(R.id.redBag).performClick();
            assertFalse(dialog().isShowing());
            assertEquals(String.valueOf(i + 1), opened(page, RedBagDetailFragment.class).getIntent().getStringExtra("RedID"));
        }

        page.findViewById(R.id.tv_regular).performClick();
        // The rules page lists four entries, each starting with its number.
        ListView rules = opened(page, RedBagRegularFragment.class).findViewById(R.id.mListView);
        assertEquals(4, rules.getAdapter().getCount());
        assertTrue(texts(row(rules, 0)).startsWith("1\n如何获取抢红包资格\n"));
        page.findViewById(R.id.tv_howToGet).performClick();
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.tv_close).performClick();
        assertFalse(dialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signInFromTab2SpinsToThePrizeOnceADay() throws Exception {
        login("13800000001");
        // Pick 0 lands the sign-in draw on cell 0, the cell and text that prize 1 gets in the
        // prize test.
        serverPicks(0);
        MainActivity main = launch();
        main.findViewById(R.id.tab3).performClick();
        main.findViewById(R.id.tv_sign).performClick();
        Fragment2Activity sign = opened(main, SignFragment.class);
        // The sign page is started with a "checkSign" extra whose JSON carries draw_type 0.
        assertTrue(sign.getIntent().getStringExtra("checkSign").contains("\"draw_type\":0"));
        // The short idle lets the wheel lay out, so tapCentre hits its real middle.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        SignView wheel = find(sign.getWindow().getDecorView(), SignView.class);
        tapCentre(wheel);
        assertEquals("恭喜获得一次抢红包资格", spin());
        assertEquals(0, field(wheel, "highlightIndex"));
        assertEquals(3, field(wheel, "signType")); // SIGN_TYPE_SIGNED

        // Closing this reward leads to the grab page, where the one chance shown earlier has
        // become two.
        dialog().findViewById(R.id.tv_close).performClick();
        Fragment2Activity grab = opened(sign, QiangRedBagFragment.class);
        final TextView chances = grab.findViewById(R.id.tv_canGrabs);
        waitFor(() -> chances.getText().toString().contains("2次"));

        // A second sign-in on the same day shows a toast, and the wheel opens already in the
        // signed state.
        main.findViewById(R.id.tv_sign).performClick();
        sign = opened(main, SignFragment.class);
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        wheel = find(sign.getWindow().getDecorView(), SignView.class);
        assertEquals(3, field(wheel, "signType"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachPrizeLightsItsCellAndOpensItsDialog() throws Exception {
        // Indexed by prize % 5, so prizes 1 to 10 wrap: prize 5 and prize 10 use entry 0, and
        // prize 4 and prize 9 use entry 4, whose amount comes from setCacualationPrice.
        String[] byKind = {"恭喜抽中5元现金红包", "恭喜获得一次抢红包资格", "签到成功，明天再来抽奖吧", "恭喜抽中2元现金红包", "恭喜获得0.37元现金"};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int prize = 1; prize <= 10; prize++) {
            // A fresh wheel each round keeps no highlight or state from the previous spin.
            SignView wheel = new SignView(activity);
            activity.setContentView(wheel);
            wheel.setCacualationPrice(0.37);
            wheel.startSpin(prize, 0);
            assertEquals(byKind[prize % 5], spin());
            // Prize p lights cell p - 1, so prize 1 lights cell 0.
            assertEquals(prize - 1, field(wheel, "highlightIndex"));
            // Dismissing the dialog makes the next spin wait for a new dialog instead of returning
            // at once on this one.
            dialog().dismiss();
        }
    }

    @Test
    public void invitationsListTheFriendsAndShareTheLink() throws Exception {
        login("13800000001");
        Fragment2Activity page = page(InviteFriendsFragment.class);
        final MyListView<?> list = page.findViewById(R.id.mListView);
        // The user has invited one friend, whose name opens the row's text.
        waitFor(() -> list.getListData().size() == 1);
        assertTrue(texts(row(list, 0)).startsWith("测试用户二\n"));

        page.findViewById(R.id.tv_invite).performClick();
        dialog().findViewById(R.id.share_wechat).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server records each share, and the link carries the inviting user's uid 10001.
        assertEquals("http://app.example/v2/site/invite?uid=10001", server.redBags.shares.get(0).get("url"));
    }
}
