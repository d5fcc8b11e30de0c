/*
 * Robolectric tests of the account pages: binding a payout account, withdrawing, the amount
 * checks, and the bills list with its filter. Each test first logs in a user, then changes that
 * user's fields to set what the server side holds and reads them back to check results. Helpers
 * open a page from the main screen, wait for a page that opens on a server answer, and drive the
 * filter popup; waitFor polls for answers that arrive asynchronously.
 */
package com.valsadex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyListView;
import com.valsadex.homepage.userCenter.BindAlipayFragment;
import com.valsadex.homepage.userCenter.myCount.MyCountFragment;
import com.valsadex.homepage.userCenter.withDrawals.CashToAlipayFragment;
import com.valsadex.homepage.userCenter.withDrawals.CasherFragment;
import com.valsadex.server.AccountRoutes;
import com.valsadex.server.User;
import com.valsadex.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    private User user;

    @Before
    public void logIn() {
        user = login("13800000001");
    }

    /** Opens a page from the main screen as the 我的 tab does, with the balance (12.50) as "cash". */
    private static Fragment2Activity open(Intent intent, Class<?> page) throws Exception {
        MainActivity main = launch();
        // Draining every activity the main screen has started so far makes next(main) below return
        // the page started here.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the welcome page, and pages a former step left started
        }
        UserSession.getInstance().startActivityWithIntent(main, intent.putExtra("cash", 12.5), page);
        return next(main);
    }

    /** Waits for the page that the given one opens on the server's answer, and shows it. */
    private static Fragment2Activity answered(Fragment2Activity from) throws Exception {
        // Peeking leaves the intent in place, so next(from) can consume it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Fragment2Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Marks an account kind as already bound by storing an account and an encoded name under that
     * kind.
     */
    private void bind(String kind, String account) {
        Map<String, String> bound = new HashMap<>();
        bound.put(kind, account);
        bound.put(kind + "_name", "%E5%BC%A0%E4%B8%89");
        user.accounts.put(kind, bound);
    }

    @Test
    public void choosingAnUnboundAccountBindsItAndOpensItsWithdrawalPage() throws Exception {
        Fragment2Activity casher = open(new Intent(), CasherFragment.class);
        casher.findViewById(R.id.alipayLayout).performClick();
        Fragment2Activity bind = answered(casher);
        // An unbound kind leads to the bind page, which is chosen through the whichFragment extra.
        assertEquals(BindAlipayFragment.class, bind.getIntent().getSerializableExtra("whichFragment"));
        type(bind, R.id.edt_phone, "pay@example.com");
        type(bind, R.id.edt_code, "张 三");
        bind.findViewById(R.id.btn_next).performClick();
        Fragment2Activity cash = answered(bind);
        // Binding shows a toast, finishes the bind page and opens the withdrawal page, which is
        // filled with the typed account and name, spaces kept.
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertEquals("支付宝提现", text(cash.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("pay@example.com", text(cash.getWindow().getDecorView(), R.id.tv_alipay));
        assertEquals("张 三", text(cash.getWindow().getDecorView(), R.id.tv_name));
        // With cash 12.5 the hint offers 12, so the page's limit is the whole-number part.
        assertEquals("金额，您本次最多可提现12积分", ((EditText) cash.findViewById(R.id.edt_Money)).getHint().toString());

        // The same casher page is reused; the page it started earlier was already consumed by
        // answered.
        casher.findViewById(R.id.wechatLayout).performClick();
        Fragment2Activity bindWechat = answered(casher);
        bindWechat.findViewById(R.id.getWechat).performClick();
        Fragment2Activity web = next(bindWechat);
        assertEquals("微信提现规则", text(web.getWindow().getDecorView(), R.id.tv_title));
        // The rules page's WebView is found as the second child of the progress bar's parent.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(R.id.progressBar).getParent()).getChildAt(1);
        assertEquals("http://service.example/new/index/WeinxinRule", shadowOf(webView).getLastLoadedUrl());
        type(bindWechat, R.id.edt_wechat, "wx-123");
        type(bindWechat, R.id.edt_code, "李四");
        bindWechat.findViewById(R.id.btn_next).performClick();
        Fragment2Activity wechat = answered(bindWechat);
        assertEquals("wx-123", text(wechat.getWindow().getDecorView(), R.id.tv_wechat));
        assertEquals("李四", text(wechat.getWindow().getDecorView(), R.id.tv_name));
    }

    /**
     * Withdraws through one bound kind, checks the confirmation dialog's text and checks that
     * confirming opens the main screen on tab 3.
     */
    private void withdraw(int layout, String amount, String message) throws Exception {
        Fragment2Activity casher = open(new Intent(), CasherFragment.class);
        casher.findViewById(layout).performClick();
        Fragment2Activity cash = answered(casher);
        assertEquals("张三", text(cash.getWindow().getDecorView(), R.id.tv_name));
        type(cash, R.id.edt_Money, amount);
        // Holding the last dialog from before the tap lets waitFor notice when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        cash.findViewById(R.id.btn_next).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the looper is idled
        // before the started activity is read.
        shadowOf(getMainLooper()).idle();
        Intent main = shadowOf(cash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("currentTab", -1));
    }

    @Test
    public void withdrawingWithinTheBalanceShowsTheServersMessageAndGoesToTheMeTab() throws Exception {
        bind("alipay", "pay@example.com");
        bind("wechat", "wx-123");
        // The 12.5 is withdrawn in two steps, 10 and then 2.5, leaving 0.00; amounts show two
        // decimals.
        withdraw(R.id.alipayLayout, "10", "提现申请已提交，10.00元将转入您的支付宝，请耐心等待审核打款");
        withdraw(R.id.wechatLayout, "2.5", "提现申请已提交，2.50元将转入您的微信，请耐心等待审核打款");
        assertEquals("0.00", user.money);
        // Bills are kept in the order they were made, so the first is the 10 withdrawal, stored as
        // a negative amount.
        assertEquals("-10.00", user.bills.get(0).money);
        assertEquals("微信提现", user.bills.get(1).type_name);
        assertEquals("4", user.bills.get(1).type_id);
    }

    @Test
    public void theAmountMustBeAboveZeroWithinThePagesLimitAndTheServersBalance() throws Exception {
        // The withdrawal page is opened directly with an empty account JSON, which skips the bind
        // step.
        Fragment2Activity cash = open(new Intent().putExtra("alipayJson", "{}"), CashToAlipayFragment.class);
        // Zero and empty amounts fail the above-zero check; 12.5 equals the balance but exceeds
        // the page's whole-number limit of 12, so it gets a different message.
        String[][] refused = {{"0", "提现金额要大于零"}, {"", "提现金额要大于零"}, {"12.5", "金额不足"}};
        for (String[] amount : refused) {
            type(cash, R.id.edt_Money, amount[0]);
            cash.findViewById(R.id.btn_next).performClick();
            // These toasts are checked without waiting, so the page refuses before any server
            // answer.
            assertEquals(amount[1], ShadowToast.getTextOfLatestToast());
        }
        // Lowering the server balance below 12 lets the page's own check pass while the server
        // refuses.
        user.money = "5.00";
        Dialog before = ShadowDialog.getLatestDialog();
        type(cash, R.id.edt_Money, "12");
        cash.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // No confirmation dialog appeared, and the balance and the bills are unchanged.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals("5.00", user.money);
        assertTrue(user.bills.isEmpty());
    }

    private Fragment2Activity openBills() throws Exception {
        // Adds three bills of types 3, 12 and 4, with positive, small positive and negative
        // amounts, in that order.
        AccountRoutes.addBill(user, "3", "返利", new BigDecimal("5"));
        AccountRoutes.addBill(user, "12", "签到", new BigDecimal("0.1"));
        AccountRoutes.addBill(user, "4", "支付宝提现", new BigDecimal("-2"));
        Fragment2Activity page = open(new Intent(), MyCountFragment.class);
        MyListView<?> list = page.findViewById(R.id.mListView);
        waitFor(() -> list.getListData().size() == 3);
        return page;
    }

    private static View row(Fragment2Activity page, int index) {
        MyListView<?> list = page.findViewById(R.id.mListView);
        // Builds a row view from the adapter, skipping the list's header rows.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** Opens the filter, taps the given boxes and buttons, confirms and waits for the reloaded list's rows. */
    private static MyListView<?> filter(Fragment2Activity page, int rows, int... ids) throws Exception {
        page.findViewById(R.id.tv_choose).performClick();
        // The popup keeps the boxes checked by an earlier filter, so tapping an id again unchecks
        // it.
        View popup = shadowOf(page.getApplication()).getLatestPopupWindow().getContentView();
        for (int id : ids) {
            popup.findViewById(id).performClick();
        }
        popup.findViewById(R.id.btn_ok).performClick();
        MyListView<?> list = page.findViewById(R.id.mListView);
        waitFor(() -> list.getListData().size() == rows);
        return list;
    }

    @Test
    public void billsShowTheirRowsFilterAndCloseTheFilterOnBack() throws Exception {
        Fragment2Activity page = openBills();
        View row = row(page, 0);
        TextView money = row.findViewById(R.id.tv_money);
        // Row 0 is the newest bill, the -2 withdrawal added last; amounts show a sign and two
        // decimals.
        assertEquals("-2.00", money.getText().toString());
        assertEquals(R.drawable.count_alipay, shadowOf(money.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("支付宝提现", text(row, R.id.tv_tags));
        // create_time is in seconds, so it is multiplied by 1000 for Date.
        String time = new SimpleDateFormat("y.MM.dd HH:mm:ss").format(new Date(user.bills.get(2).create_time * 1000));
        assertEquals(time, text(row, R.id.tv_time));
        assertEquals(R.drawable.count_sign, shadowOf(((TextView) row(page, 1).findViewById(R.id.tv_money))
                .getCompoundDrawables()[0]).getCreatedFromResId());

        // Filtering by check_fan leaves only the type 3 bill, and the button text returns to its
        // idle label.
        filter(page, 1, R.id.check_fan);
        assertEquals("+5.00", text(row(page, 0), R.id.tv_money));
        assertEquals("筛选", text(page.getWindow().getDecorView(), R.id.tv_choose));

        // check_fan is tapped again and turns off, leaving only check_invite, which none of the
        // bills match.
        filter(page, 0, R.id.check_fan, R.id.check_invite);
        TextView empty = page.findViewById(R.id.tvMessage);
        assertEquals("暂无收支明细", empty.getText().toString());
        assertTrue(empty.isShown());
        // Tapping the no-network view reloads: the message hides during the load and shows again
        // once the empty answer returns.
        page.findViewById(R.id.nonetView).performClick();
        assertFalse(empty.isShown());
        waitFor(() -> empty.isShown());

        page.findViewById(R.id.tv_choose).performClick();
        // While the filter popup is open, the button offers cancel.
        assertEquals("取消", text(page.getWindow().getDecorView(), R.id.tv_choose));
        PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press closes the popup and keeps the page; the second finishes it.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(popup.isShowing());
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theFilterSendsTheCheckedTypesInLayoutOrderAndTheSort() throws Exception {
        Fragment2Activity page = openBills();
        MyListView<?> list = filter(page, 2, R.id.check_sign, R.id.check_fan, R.id.radio1);
        // Sign was tapped before fan, yet the types go out as 3,12, the boxes' order in the
        // layout; radio1 sends type_time 2.
        assertEquals("3,12", list.getparams().get("type_id"));
        assertEquals("2", list.getparams().get("type_time"));
        assertEquals("+5.00", text(row(page, 0), R.id.tv_money));
        assertEquals("+0.10", text(row(page, 1), R.id.tv_money));

        filter(page, 3, R.id.check_sign, R.id.check_fan, R.id.radio2);
        // Tapping sign and fan again unchecks both, so no type_id is sent and all three bills
        // return; radio2 sends type_time 3.
        assertNull(list.getparams().get("type_id"));
        assertEquals("3", list.getparams().get("type_time"));
        assertEquals("+0.10", text(row(page, 1), R.id.tv_money));
        assertEquals("-2.00", text(row(page, 2), R.id.tv_money));
    }
}
