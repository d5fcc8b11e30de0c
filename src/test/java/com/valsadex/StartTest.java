/*
 * Robolectric tests of the app's start and its main tab bar. Launching MainActivity opens a
 * Fragment2Activity holding WelcomeFragment. On a first start that page shows a four-page guide.
 * Otherwise it shows a start image and closes itself after a second, unless the test server
 * reports a newer version, in which case an update dialog holds the page open. The first-start
 * flag kept in CacheUtils is shared between the app and the tests, which store false in it to skip
 * the guide. When the welcome page finishes, returnResult passes its result back to main, and the
 * tests check whether main stays open.
 */
package com.valsadex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.base.AppPaths;
import com.zallenix.utils.CacheUtils;
import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.WelcomeFragment;
import com.valsadex.utils.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTheGuideThenTheMainScreen() throws Exception {
        MainActivity main = launch();
        Fragment2Activity welcome = next(main);
        assertEquals(WelcomeFragment.class, welcome.getIntent().getSerializableExtra("whichFragment"));
        ViewPager pager = welcome.findViewById(R.id.mViewPager);
        View enter = welcome.findViewById(R.id.btn_epx);
        LinearLayout dots = welcome.findViewById(R.id.index_layout);
        assertEquals(4, pager.getAdapter().getCount());
        // Just showing the guide has already stored false, so the next start skips it; the default
        // true passed to get would come back only if nothing were stored.
        assertEquals(false, CacheUtils.get(WelcomeFragment.firstStartKey, true));
        // On page index 2 the third dot is drawn with w_r and the others with w_g, and the enter
        // button stays hidden until the last page, index 3 of 4.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, enter.getVisibility());
        assertEquals(R.drawable.w_r, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.w_g, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertTrue(welcome.isFinishing());
        // Leaving through the enter button keeps main open, while leaving with back (see the test
        // below) makes main finish as well.
        returnResult(main, welcome);
        assertFalse(main.isFinishing());
    }

    @Test
    public void laterStartShowsTheStartImageAndGoesOnByItself() throws Exception {
        // With the stored flag false, WelcomeFragment shows img_begin instead of the guide.
        CacheUtils.put(WelcomeFragment.firstStartKey, false);
        MainActivity main = launch();
        Fragment2Activity welcome = next(main);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.img_begin).getVisibility());
        assertFalse(welcome.isFinishing());
        // Idling the main looper for one virtual second runs the delayed step that closes the
        // page; just before it the page is still open.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(welcome.isFinishing());
    }

    /**
     * Waits for the server's version answer, then lets the one-second start delay pass; the page
     * must still be open, which shows that the dialog is holding it.
     */
    private AlertDialog updateDialog(Fragment2Activity welcome) throws Exception {
        awaitAnswer();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertFalse(welcome.isFinishing());
        return dialog;
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // Version 2 makes the dialog appear and forces the update; the message is the fixed
        // prefix, a newline, then the note given here.
        server.setVersion(2, "修复了若干问题");
        CacheUtils.put(WelcomeFragment.firstStartKey, false);
        final Fragment2Activity welcome = next(launch());
        AlertDialog dialog = updateDialog(welcome);
        // The dialog is not cancelable, so back cannot dismiss a forced update.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("当前版本过低，需要升级！\n修复了若干问题", shadowOf(dialog).getMessage().toString());
        // The download is expected at update.apk in AppPaths.rootDir, and the test creates that
        // folder before the click.
        AppPaths.rootDir.mkdirs();
        final File apk = new File(AppPaths.rootDir, "update.apk");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download does not finish within the click, so the test polls until the page
        // finishes.
        waitFor(() -> welcome.isFinishing());
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(welcome.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent carries the apk MIME type and the path of the downloaded file, and
        // the page ends with MainActivity.exitResultCode.
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals(MainActivity.exitResultCode, shadowOf(welcome).getResultCode());
    }

    @Test
    public void failedDownloadToastsAndEndsThePage() throws Exception {
        server.setVersion(2, "");
        CacheUtils.put(WelcomeFragment.firstStartKey, false);
        final Fragment2Activity welcome = next(launch());
        AlertDialog dialog = updateDialog(welcome);
        // Stopping the server after the dialog appears makes the download fail; the page still
        // finishes, and the failure toast is shown.
        server.stop();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> welcome.isFinishing());
        assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheWelcomePageLeavesTheApp() throws Exception {
        MainActivity main = launch();
        Fragment2Activity welcome = next(main);
        // The back key is sent straight to onKeyDown; returnResult then shows that main finishes
        // too.
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(welcome.isFinishing());
        returnResult(main, welcome);
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabBarMovesThePagerAndTheOrderBadgeFollowsItsCount() {
        MainActivity main = launch();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // tab3 maps to pager item 2 and tab4 to item 3. Selection follows both ways: clicking a
        // tab moves the pager, and moving the pager selects the tab and clears the one before.
        main.findViewById(R.id.tab3).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab3).isSelected());
        assertFalse(main.findViewById(R.id.tab1).isSelected());
        pager.setCurrentItem(3);
        assertTrue(main.findViewById(R.id.tab4).isSelected());
        assertFalse(main.findViewById(R.id.tab3).isSelected());
        TextView badge = main.findViewById(R.id.tip_order);
        // A count of 5 shows the text "5", and a count of 0 hides the badge.
        UserSession.updateOrderBadge(main, 5);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        UserSession.updateOrderBadge(main, 0);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
