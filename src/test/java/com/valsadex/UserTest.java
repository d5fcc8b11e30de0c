/*
 * Robolectric tests of the user pages (login, register, settings, phone change, help and about),
 * run against the test server from AppTest. The server prints each SMS code on System.out.
 * captureConsole sends that output into a buffer before every test, and smsCode reads the latest
 * code for a phone from it. open starts a page through UserSession the way the app does, and next
 * returns the activity that was started. submit idles the looper, clicks, and waits for the
 * server's answer, so the toasts and the session can be checked right after it. loginAs writes a
 * session directly without a login request, using a token from server.issueToken or an invalid
 * one.
 */
package com.valsadex;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valsadex.base.Fragment2Activity;
import com.valsadex.homepage.userCenter.AuthPhoneFragment;
import com.valsadex.homepage.userCenter.HelperFragment;
import com.valsadex.homepage.userCenter.LoginFragment;
import com.valsadex.homepage.userCenter.UserBean;
import com.valsadex.homepage.userCenter.VerifyCodeButton;
import com.valsadex.homepage.userCenter.setting.AboutUsFragment;
import com.valsadex.homepage.userCenter.setting.ChangePhoneFragment;
import com.valsadex.homepage.userCenter.setting.SettingFragment;
import com.valsadex.server.User;
import com.valsadex.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserTest extends AppTest {
    /**
     * A user the server already knows: server.findUser finds it, and logging in by code gives uid
     * 10001.
     */
    private static final String PHONE = "13800000001";
    /**
     * Gathers all printed output for the whole test and is never cleared, which is why smsCode
     * keeps the last match.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream out;

    /** The server prints the SMS codes on its console: the tests read them there. */
    @Before
    public void captureConsole() {
        out = System.out;
        // Autoflush is on, so each line reaches the buffer as soon as it is printed.
        System.setOut(new PrintStream(console, true));
    }

    @After
    public void restoreConsole() {
        // Puts the real console back so that output after this test is no longer captured.
        System.setOut(out);
    }

    private String smsCode(String phone) {
        // The pattern needs a line of the form "SMS <word> to <phone>: <digits>" and captures the
        // digits. The phone is put in as given, which works only for phones made of digits.
        Matcher m = Pattern.compile("SMS \\S+ to " + phone + ": (\\d+)").matcher(console.toString());
        String code = null;
        // Keeps the last match, so a code sent again replaces an earlier one; the result is null
        // when no code was printed for the phone.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Opens a page the way the app's pages do (launchPageForResult with request code 12345). */
    private Fragment2Activity open(Class<?> page) throws Exception {
        MainActivity main = launch();
        // Request code 12345 with the page class. next(main) then returns the Fragment2Activity
        // that this call started.
        UserSession.getInstance().startActivityForResult(main, 12345, null, page);
        return next(main);
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void click(Activity page, int id) throws Exception {
        page.findViewById(id).performClick();
    }

    /** Clicks and runs the server's answer (the looper is idled first so the wait is for the answer). */
    private static void submit(Activity page, int id) throws Exception {
        submit(page.findViewById(id));
    }

    private static void submit(View view) throws Exception {
        shadowOf(getMainLooper()).idle();
        view.performClick();
        awaitAnswer();
    }

    private String sendCode(Activity page, String phone) throws Exception {
        type(page, R.id.edt_phone, phone);
        // The phone must be typed before the click. The result is the code the server printed, or
        // null if no request went out, for example for a malformed phone.
        submit(page, R.id.tv_verifyCode);
        return smsCode(phone);
    }

    private void loginAs(String phone, String token) {
        UserBean bean = new UserBean();
        bean.setPhone(phone);
        bean.setToken(token);
        // The session is saved locally only, so later requests succeed only if the token is one
        // the server accepts.
        UserSession.saveUser(bean);
    }

    private static View row(Activity settings, int index) {
        // The settings rows are siblings of btn_logout in the same parent. The tests below use
        // index 1 for changing the phone, 2 for about, 3 for the update check and 4 for clearing
        // the cache.
        return ((ViewGroup) settings.findViewById(R.id.btn_logout).getParent()).getChildAt(index);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendCodeAsksForAPhoneThenCountsDown() throws Exception {
        Fragment2Activity login = open(LoginFragment.class);
        VerifyCodeButton button = login.findViewById(R.id.tv_verifyCode);
        // With no phone typed, the click only shows a toast and no code is sent.
        button.performClick();
        assertEquals("请输入手机号", toast());
        assertNotNull(sendCode(login, PHONE));
        assertEquals("验证码已发送", toast());
        // The countdown starts at 59 seconds right after the send and drops by one each virtual
        // second. Sixty more seconds bring back the idle text and re-enable the button.
        assertEquals("59秒后重试", button.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58秒后重试", button.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void registerStoresTheUserAndOpensTab2() throws Exception {
        Fragment2Activity login = open(LoginFragment.class);
        click(login, R.id.tv_create);
        Fragment2Activity register = next(login);
        // The phone has only ten digits, so the form is rejected locally; the console check shows
        // that no site/register request was sent.
        type(register, R.id.edt_phone, "1390000000");
        type(register, R.id.edt_code, "123456");
        click(register, R.id.btn_register);
        assertEquals("手机号格式不正确", toast());
        assertFalse(console.toString().contains("site/register"));
        String code = sendCode(register, "13900000009");
        // A wrong five-digit code does reach the server, which rejects it with the
        // expired-or-wrong toast.
        type(register, R.id.edt_code, "12345");
        submit(register, R.id.btn_register);
        assertEquals("验证码错误或已失效", toast());
        type(register, R.id.edt_code, code);
        submit(register, R.id.btn_register);
        UserBean user = UserSession.getUser();
        // The new account gets uid 10003 from the server and is stored in the session right away.
        assertEquals("10003", user.getUid());
        assertEquals("13900000009", user.getPhone());
        assertTrue(UserSession.isLoggedIn());
        // After registering, MainActivity is started on pager item 2.
        MainActivity main = next(register);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void loginByCodeAndByPasswordReturnsTheUser() throws Exception {
        Fragment2Activity byCode = open(LoginFragment.class);
        type(byCode, R.id.edt_code, sendCode(byCode, PHONE));
        submit(byCode, R.id.btn_login);
        assertTrue(byCode.isFinishing());
        // Login finishes with result code 0x1234 (4660) and returns the user in the userBean
        // extra.
        assertEquals(0x1234, shadowOf(byCode).getResultCode());
        UserBean user = (UserBean) shadowOf(byCode).getResultIntent().getSerializableExtra("userBean");
        assertEquals("10001", user.getUid());
        assertEquals(PHONE, UserSession.getUser().getPhone());

        // Logging out first makes the password login start from a signed-out session.
        UserSession.logout();
        Fragment2Activity byPwd = open(LoginFragment.class);
        type(byPwd, R.id.edt_phone, "13800000002");
        ((CheckBox) byPwd.findViewById(R.id.ck_loginWithPWD)).setChecked(true);
        type(byPwd, R.id.edt_pwd, "123456");
        submit(byPwd, R.id.btn_login);
        assertEquals("密码错误", toast());
        assertFalse(UserSession.isLoggedIn());
        type(byPwd, R.id.edt_pwd, "654321");
        submit(byPwd, R.id.btn_login);
        assertEquals(0x1234, shadowOf(byPwd).getResultCode());
        assertEquals("10002", UserSession.getUser().getUid());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void settingsChangePhoneVerifiesTheBoundPhoneThenTheNewOne() throws Exception {
        User stored = server.findUser(PHONE);
        // The token is issued by the server for the stored user, so settings requests are
        // accepted.
        loginAs(PHONE, server.issueToken(stored));
        Fragment2Activity settings = open(SettingFragment.class);
        row(settings, 1).performClick();
        Fragment2Activity auth = next(settings);
        assertEquals(AuthPhoneFragment.class, auth.getIntent().getSerializableExtra("whichFragment"));
        // The bound phone is masked as its first three digits, ***, and its last four: 13800000001
        // becomes 138***0001.
        assertEquals("当前绑定的手机号：138***0001", ((TextView) auth.findViewById(R.id.tv_bindPhone)).getText().toString());
        // No phone is typed here, because the code goes to the bound phone.
        submit(auth, R.id.tv_verifyCode);
        type(auth, R.id.edt_code, smsCode(PHONE));
        submit(auth, R.id.btn_next);
        // Passing the check finishes AuthPhoneFragment and opens ChangePhoneFragment, where a code
        // for the new number is needed.
        assertTrue(auth.isFinishing());
        Fragment2Activity change = next(auth);
        assertEquals(ChangePhoneFragment.class, change.getIntent().getSerializableExtra("whichFragment"));
        type(change, R.id.edt_code, sendCode(change, "13900000001"));
        submit(change, R.id.btn_next);
        assertEquals("修改手机成功", toast());
        assertTrue(change.isFinishing());
        assertEquals("13900000001", UserSession.getUser().getPhone());
        // stored is the server's own User object, so its new phone shows that the change reached
        // the server as well as the local session.
        assertEquals("13900000001", stored.phone);
    }

    @Test
    public void settingsAboutUpdateCacheAndLogout() throws Exception {
        loginAs(PHONE, server.issueToken(server.findUser(PHONE)));
        Fragment2Activity settings = open(SettingFragment.class);
        row(settings, 2).performClick();
        // The about row opens its page with a plain start, so the test reads the next started
        // intent rather than using next.
        assertEquals(AboutUsFragment.class, shadowOf(settings).getNextStartedActivity().getSerializableExtra("whichFragment"));
        server.setVersion(2, "新版本");
        // The update row sends a version request; version 2 brings up the same update dialog as at
        // start.
        submit(row(settings, 3));
        assertEquals("当前版本过低，需要升级！\n新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A file made in the cache folder must be gone after the clear-cache row is used.
        File cached = new File(settings.getCacheDir(), "img.tmp");
        assertTrue(cached.createNewFile());
        row(settings, 4).performClick();
        assertEquals("清除缓存成功", toast());
        assertFalse(cached.exists());
        assertFalse(settings.isFinishing());
        click(settings, R.id.btn_logout);
        assertFalse(UserSession.isLoggedIn());
        // Logout clears the session, finishes settings with result 69959 and sends a broadcast
        // whose action is "OrderSonFragment", the first one recorded.
        assertEquals(69959, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
        Intent told = shadowOf((Application) context()).getBroadcastIntents().get(0);
        assertEquals("OrderSonFragment", told.getAction());
    }

    @Test
    public void servicePageOpensTheServiceDialogAndTheAboutPageShows() throws Exception {
        Fragment2Activity helper = open(HelperFragment.class);
        // tv_wechat opens a dialog showing the service_message string.
        click(helper, R.id.tv_wechat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(helper.getString(R.string.service_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Fragment2Activity about = open(AboutUsFragment.class);
        // The about page's fragment is added under the tag "AboutUsFragment" and is visible.
        assertTrue(about.getSupportFragmentManager().findFragmentByTag("AboutUsFragment").getView().isShown());
    }

    private android.support.v7.app.AlertDialog expiredLoginDialog() throws Exception {
        // the session expires after the start: at the start the order lists would end it themselves
        MainActivity main = launch();
        // "expired" is not a token issued by issueToken, so the request from AuthPhoneFragment
        // gets the expired-login toast, followed by the login dialog.
        loginAs(PHONE, "expired");
        UserSession.getInstance().startActivityForResult(main, 12345, null, AuthPhoneFragment.class);
        Fragment2Activity auth = next(main);
        type(auth, R.id.edt_code, "123456");
        submit(auth, R.id.btn_next);
        assertEquals("登录已失效，请重新登录", toast());
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void anExpiredTokenShowsTheLoginDialog() throws Exception {
        // The positive button clears the user and opens LoginFragment; idling the looper lets that
        // start take place.
        expiredLoginDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(UserSession.getUser());
        Intent login = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(LoginFragment.class, login.getSerializableExtra("whichFragment"));

        // A fresh dialog is needed for the negative button. It also clears the user, but it
        // restarts MainActivity instead.
        expiredLoginDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(UserSession.getUser());
        assertEquals(MainActivity.class.getName(), shadowOf((Application) context()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneMustBeElevenDigitsStartingWith1() throws Exception {
        Fragment2Activity login = open(LoginFragment.class);
        // The cases are: empty, which asks for a phone; ten digits; eleven digits not starting
        // with 1; and a valid phone, which passes the phone check and asks for the code.
        String[][] cases = {{"", "请输入手机号"}, {"1380000000", "手机号格式不正确"}, {"23800000001", "手机号格式不正确"},
                {PHONE, "请输入验证码"}};
        for (String[] c : cases) {
            type(login, R.id.edt_phone, c[0]);
            click(login, R.id.btn_login);
            // The input is used as the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], toast());
        }
    }

    @Test
    public void codeButtonStates() throws Exception {
        Fragment2Activity login = open(LoginFragment.class);
        VerifyCodeButton button = login.findViewById(R.id.tv_verifyCode);
        // "123" fails the local check, so the button stays enabled with its idle text.
        sendCode(login, "123");
        assertEquals("手机号格式不正确", toast());
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
        sendCode(login, PHONE);
        assertFalse(button.isEnabled());
        // After a code is sent, the button is disabled and drawn with btn_gray_shape.
        assertEquals(R.drawable.btn_gray_shape, shadowOf(button.getBackground()).getCreatedFromResId());
        // After release, a click on the re-enabled button shows the error toast instead of sending
        // a code.
        button.release();
        button.setEnabled(true);
        button.performClick();
        assertEquals("出错啦！返回重新打开试试！", toast());
    }

    @Test
    public void loginModesAndAUsedCode() throws Exception {
        Fragment2Activity login = open(LoginFragment.class);
        CheckBox mode = login.findViewById(R.id.ck_loginWithPWD);
        View pwd = login.findViewById(R.id.edt_pwd);
        View codeLayout = login.findViewById(R.id.codeLayout);
        // Password mode shows edt_pwd and hides codeLayout, and the checkbox text names the other
        // mode; unchecking reverses all three.
        mode.setChecked(true);
        assertEquals(View.VISIBLE, pwd.getVisibility());
        assertEquals(View.GONE, codeLayout.getVisibility());
        assertEquals(login.getString(R.string.loginWithCode), mode.getText().toString());
        type(login, R.id.edt_phone, PHONE);
        click(login, R.id.btn_login);
        // In password mode, an empty password is refused before any request is sent.
        assertEquals("请输入密码", toast());
        mode.setChecked(false);
        assertEquals(View.GONE, pwd.getVisibility());
        assertEquals(View.VISIBLE, codeLayout.getVisibility());
        assertEquals(login.getString(R.string.loginWithPWD), mode.getText().toString());

        // The code is used once for a successful login. A second login with the same code is
        // refused, and the session stays logged out.
        String code = sendCode(login, PHONE);
        type(login, R.id.edt_code, code);
        submit(login, R.id.btn_login);
        UserSession.logout();
        Fragment2Activity again = open(LoginFragment.class);
        type(again, R.id.edt_phone, PHONE);
        type(again, R.id.edt_code, code);
        submit(again, R.id.btn_login);
        assertEquals("验证码错误或已失效", toast());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void settingsWhileLoggedOut() throws Exception {
        // Logged out, the logout button is hidden, and row 1 opens the login page instead of the
        // phone check.
        Fragment2Activity settings = open(SettingFragment.class);
        assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());
        row(settings, 1).performClick();
        assertEquals(LoginFragment.class, shadowOf(settings).getNextStartedActivity().getSerializableExtra("whichFragment"));
        // With no version set, the update check still requests version.xml but shows no dialog,
        // and the page stays open.
        submit(row(settings, 3));
        assertTrue(console.toString().contains("version.xml"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(settings.isFinishing());
    }
}
