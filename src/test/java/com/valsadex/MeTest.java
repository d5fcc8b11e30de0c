/*
 * Robolectric tests of the 我的 tab on the main screen against AppTest's fake server: its logged-out
 * placeholders, the figures and badges of a logged-in user, the page each entry opens, a
 * withdrawal and a logout. start drops the welcome page so later intent checks see only the tab's
 * own starts, and showMe opens the tab. comeBack plays the pause, return and resume that happen
 * when another screen hands control back. Both wait for a server answer only when UserSession
 * holds a login. For assertFigures, FIGURES and FIGURE_IDS must stay in the same order.
 */
package com.valsadex;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valsadex.base.Fragment2Activity;
import com.valsadex.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.valsadex.homepage.orderFragment.WebViewFragment;
import com.valsadex.homepage.redBagFragments.RedBagFragment;
import com.valsadex.homepage.userCenter.HelperFragment;
import com.valsadex.homepage.userCenter.LoginFragment;
import com.valsadex.homepage.userCenter.myCount.MyCountFragment;
import com.valsadex.homepage.userCenter.setting.AboutUsFragment;
import com.valsadex.homepage.userCenter.setting.SettingFragment;
import com.valsadex.homepage.userCenter.withDrawals.CasherFragment;
import com.valsadex.homepage.wangouFragment.InviteFriendsFragment;
import com.valsadex.server.User;
import com.valsadex.utils.UserSession;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTest {
    /**
     * Each template fills in one figure, paired by index with the view at the same position in
     * FIGURE_IDS.
     */
    private static final String[] FIGURES = {"冻结中\n%s积分", "待结算\n%s积分", "已结算\n%s积分", "总交易\n%s积分"};
    private static final int[] FIGURE_IDS = {R.id.tv_freezen, R.id.tv_waitPay, R.id.tv_hasPay, R.id.tv_totalDeal};

    /** The main screen with the welcome page it started taken off. */
    private static MainActivity start() {
        MainActivity main = launch();
        // Consumes the welcome page's start so the queue holds only what the tab starts later.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** Taps the 我的 tab and runs the answer it asked for; gives the tab's view. */
    private static View showMe(MainActivity main) throws Exception {
        main.findViewById(R.id.tab4).performClick();
        if (UserSession.isLoggedIn())
            awaitAnswer();
        return me(main);
    }

    private static View me(MainActivity main) {
        // "android:switcher:<pager id>:<position>" is the tag that FragmentPagerAdapter gives its
        // fragments, so position 3 is the 我的 tab. It throws until that fragment exists.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":3").getView();
    }

    /** Back on the main screen: paused while the other page showed, resumed on the return. */
    private static void comeBack(MainActivity main, Runnable back) throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The other screen's result or new intent is delivered between pause and resume, as on a
        // device. The resume then makes the tab refresh, which is why an answer is awaited
        // afterwards when logged in.
        instrumentation.callActivityOnPause(main);
        back.run();
        instrumentation.callActivityOnResume(main);
        if (UserSession.isLoggedIn())
            awaitAnswer();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertFigures(View me, String... values) {
        // values needs at least four entries, one for each figure in FIGURE_IDS order.
        for (int i = 0; i < FIGURE_IDS.length; i++)
            assertEquals(String.format(FIGURES[i], values[i]), text(me, FIGURE_IDS[i]));
    }

    private static void click(View me, int id) {
        shadowOf(getMainLooper()).idle();
        me.findViewById(id).performClick();
    }

    @Test
    public void loggedOutShowsZerosAndTheNameCashAndBillsOpenLoginWhichComesBackLoggedIn() throws Exception {
        MainActivity main = start();
        View me = showMe(main);
        assertEquals("未登录", text(me, R.id.tv_name));
        assertEquals("¥0.00", text(me, R.id.tv_price));
        assertFigures(me, "0", "0", "0", "0");
        assertEquals(View.GONE, me.findViewById(R.id.tv_waitTip).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.tv_recTip).getVisibility());
        // Each of these entries starts login for a result with code 12345 while logged out. peek
        // leaves the intents queued, so next(main) can open a login screen afterwards.
        for (int id : new int[]{R.id.btn_payBack, R.id.tv_count, R.id.tv_name}) {
            click(me, id);
            ShadowActivity.IntentForResult login = shadowOf(main).peekNextStartedActivityForResult();
            assertEquals(12345, login.requestCode);
            assertEquals(LoginFragment.class, login.intent.getSerializableExtra(Fragment2Activity.fragmentExtraKey));
        }

        Fragment2Activity login = next(main);
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800000001");
        ((CheckBox) login.findViewById(R.id.ck_loginWithPWD)).setChecked(true);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("123456");
        click(login.getWindow().getDecorView(), R.id.btn_login);
        awaitAnswer();
        comeBack(main, () -> returnResult(main, login));
        // After resuming, the tab shows the logged-in user's name and balance.
        assertEquals("ID 10001", text(me, R.id.tv_name));
        assertEquals("¥12.50", text(me, R.id.tv_price));
    }

    @Test
    public void loggedInShowsTheServersFiguresAndBadgesAndAWithdrawalChangesThem() throws Exception {
        User user = login("13800000001");
        MainActivity main = start();
        assertEquals(View.GONE, main.findViewById(R.id.tip_order).getVisibility());
        View me = showMe(main);
        assertEquals("ID 10001", text(me, R.id.tv_name));
        assertEquals("¥12.50", text(me, R.id.tv_price));
        assertFigures(me, "15.00", "9.00", "20.00", "44.00");
        Spanned frozen = (Spanned) ((TextView) me.findViewById(R.id.tv_freezen)).getText();
        // The first foreground span must be the grey that covers exactly the number 15.00.
        ForegroundColorSpan grey = frozen.getSpans(0, frozen.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFBEBEBE, grey.getForegroundColor());
        assertEquals("15.00", frozen.subSequence(frozen.getSpanStart(grey), frozen.getSpanEnd(grey)).toString());
        assertEquals("2", text(me, R.id.tv_waitTip));
        assertEquals("2", text(me, R.id.tv_recTip));
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_recTip).getVisibility());
        // The order badge on the main screen shows the same count as the tab's badges.
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.tip_order));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tip_order).getVisibility());

        Map<String, String> alipay = new HashMap<>();
        alipay.put("alipay", "pay@example.com");
        alipay.put("alipay_name", "%E5%BC%A0%E4%B8%89");
        // The account is added to the user before the tap so the cashier screen finds a linked
        // account.
        user.accounts.put("alipay", alipay);
        click(me, R.id.btn_payBack);
        Fragment2Activity casher = next(main);
        casher.findViewById(R.id.alipayLayout).performClick();
        // The cashier starts the amount screen asynchronously, so the test waits until a start is
        // queued.
        waitFor(() -> shadowOf(casher).peekNextStartedActivity() != null);
        Fragment2Activity cash = next(casher);
        ((EditText) cash.findViewById(R.id.edt_Money)).setText("10");
        // Keeps the current latest dialog so the wait can tell when the confirmation dialog
        // appears.
        Dialog before = ShadowDialog.getLatestDialog();
        cash.findViewById(R.id.btn_next).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent back = shadowOf(cash).getNextStartedActivity();
        // The amount screen returns to the main screen with a new intent rather than a result, so
        // the intent is delivered between pause and resume.
        comeBack(main, () -> InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back));
        // A 10 withdrawal from 12.50 leaves 2.50, while the four figures stay unchanged.
        assertEquals("¥2.50", text(me, R.id.tv_price));
        assertFigures(me, "15.00", "9.00", "20.00", "44.00");
    }

    @Test
    public void eachEntryOpensItsPage() throws Exception {
        login("13800000001");
        MainActivity main = start();
        View me = showMe(main);
        // Each row holds the view id, the fragment it must open, and for sale lists the expected
        // sale id and title key.
        Object[][] pages = {
                {R.id.img_setting, SettingFragment.class}, {R.id.btn_payBack, CasherFragment.class},
                {R.id.tv_count, MyCountFragment.class}, {R.id.tv_redBag, RedBagFragment.class},
                {R.id.tv_dujia, BaseGoodsListFragment.class, "normal", "独家购"},
                {R.id.tv_fanGou, BaseGoodsListFragment.class, "fanxian", "返现购"},
                {R.id.tv_lingQuanGou, BaseGoodsListFragment.class, "lingquan", "领券购"},
                {R.id.tv_invite, InviteFriendsFragment.class}, {R.id.tv_service, HelperFragment.class},
                {R.id.tv_about, AboutUsFragment.class}, {R.id.layout_order, WebViewFragment.class}};
        for (Object[] page : pages) {
            click(me, (Integer) page[0]);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(page[1], opened.getSerializableExtra(Fragment2Activity.fragmentExtraKey));
            if (page.length > 2) {
                assertEquals(page[2], opened.getStringExtra("sale_id"));
                assertEquals(page[3], opened.getStringExtra("title_key"));
            }
            if (page[0].equals(R.id.btn_payBack))
                assertEquals(12.5, opened.getDoubleExtra("cash", 0), 0);
            if (page[0].equals(R.id.layout_order))
                assertEquals("http://h5.m.taobao.com/mlapp/olist.html?tabCode=all", opened.getStringExtra("webUrl"));
        }

        // orders[0] is a placeholder so each index matches the sub-page of the order tab that its
        // button should select. The loop starts at 1.
        int[] orders = {0, R.id.layout_waitOrder, R.id.layout_waitRecOrder, R.id.layout_RecOrder};
        ViewPager tabs = main.findViewById(R.id.viewPager);
        for (int page = 1; page < orders.length; page++) {
            click(me, orders[page]);
            shadowOf(getMainLooper()).idle();
            assertEquals(1, tabs.getCurrentItem());
            // The order tab sits at position 1 of the main pager, and its own inner pager must
            // land on the tapped sub-page.
            View orderTab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView();
            assertEquals(page, ((ViewPager) orderTab.findViewById(R.id.viewPager)).getCurrentItem());
        }
    }

    @Test
    public void loggingOutFromSettingsShowsTheLoggedOutTabAndClearsTheBadge() throws Exception {
        login("13800000001");
        MainActivity main = start();
        View me = showMe(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tip_order).getVisibility());
        click(me, R.id.img_setting);
        Fragment2Activity settings = next(main);
        // Logging out in settings and returning must reset the tab to the logged-out values.
        settings.findViewById(R.id.btn_logout).performClick();
        comeBack(main, () -> returnResult(main, settings));
        assertEquals("未登录", text(me, R.id.tv_name));
        assertEquals("¥0.00", text(me, R.id.tv_price));
        assertFigures(me, "0", "0", "0", "0");
        assertEquals(View.GONE, me.findViewById(R.id.tv_waitTip).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.tv_recTip).getVisibility());
        // The order badge on the main screen is hidden again after the logout.
        assertEquals(View.GONE, main.findViewById(R.id.tip_order).getVisibility());
    }
}
