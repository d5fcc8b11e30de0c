/*
 * Checks the shared machinery every screen uses against the stub server. This covers how
 * BaseResponseCallback handles expired logins, HTTP errors and network failures, and how
 * UserSession signs parameters. It also covers how MyListView pages, refreshes and shows its
 * load-more footer, plus the action bar's right button and the photo crop page. Network tests fire
 * a signed request through query, then poll with waitFor until a dialog, toast or success count
 * shows how the callback reacted. The success counter is the only state a test shares with its
 * callbacks.
 */
package com.valsadex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallenix.choosePhoto.ClipImageLayout;
import com.zallenix.choosePhoto.NewCropActivity;
import com.zallenix.item.BaseAdapterItem;
import com.zallenix.widget.MyActionBar;
import com.valsadex.api.ApiClient;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyListView;
import com.valsadex.homepage.userCenter.LoginFragment;
import com.valsadex.homepage.userCenter.setting.SettingFragment;
import com.valsadex.server.Reply;
import com.valsadex.utils.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kale.adapter.item.AdapterItem;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules every screen rests on: the response callback, the session, the paged list. */
public class CoreTest extends AppTest {

    /**
     * Counts onSuccess calls of the callbacks made by query. JUnit builds a new instance per test,
     * so every test starts at zero.
     */
    private final AtomicInteger successes = new AtomicInteger();

    private void query(MainActivity main, String path, String cacheKey) {
        // Signs the same map that is sent. The cache key may be null, and the tests below use null
        // to turn replay off.
        Map<String, String> params = UserSession.getCommonParams(true);
        ApiClient.getService().queryByUrl(path, params, UserSession.sign(params))
                .enqueue(new BaseResponseCallback(main, cacheKey) {
                    @Override
                    public void onSuccess(String jsonStr, JSONObject json) {
                        successes.incrementAndGet();
                    }
                });
    }

    @Test
    public void expiredLoginOpensTheLoginDialogWhoseButtonOpensTheLoginPage() throws Exception {
        // The route rejects requests without a valid user token. No login happened, so the
        // callback sees the expired-login answer.
        server.route("test/expired", req -> {
            server.requireUser(req.query);
            return Reply.ok(null);
        });
        MainActivity main = launch();
        // Drains the activity that launch already started, so next(main) below picks up the page
        // opened by the dialog's button.
        shadowOf(main).getNextStartedActivity();
        query(main, "test/expired", null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text says the login has expired and asks the user to log in again.
        assertEquals("登录信息失效，请重新登录！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment2Activity page = next(main);
        assertEquals(LoginFragment.class, page.getIntent().getSerializableExtra(Fragment2Activity.fragmentExtraKey));
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("LoginFragment") instanceof LoginFragment);
        // The expired answer must never reach onSuccess.
        assertEquals(0, successes.get());
    }

    @Test
    public void httpErrorsToastTheClockMessageForCode400AndTheServerMessageOtherwise() throws Exception {
        // For status 400 the app's own message about system time is expected, whatever the body
        // says. Status 503 shows the server's text as it is.
        server.route("test/clock", req -> Reply.httpError(400, "bad time"));
        server.route("test/busy", req -> Reply.httpError(503, "稍后再试"));
        MainActivity main = launch();
        query(main, "test/clock", null);
        // The toast says the request timed out and asks the user to restart the app if the system
        // time was changed.
        waitFor(() -> "访问超时,如果使用期间更改了系统时间,请重启应用!".equals(ShadowToast.getTextOfLatestToast()));
        query(main, "test/busy", null);
        waitFor(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void networkFailureReplaysTheCachedBodyForItsKey() throws Exception {
        // One row is enough, since the test checks only whether onSuccess runs.
        server.route("test/cached", req -> Reply.ok(Collections.singletonList("row")));
        MainActivity main = launch();
        query(main, "test/cached", "cached");
        // The test relies on this first, successful answer being stored under the key cached.
        waitFor(() -> successes.get() == 1);
        // With the server stopped, the next call fails at the network level rather than with an
        // HTTP status.
        server.stop();
        query(main, "test/cached", "cached");
        // The failure toasts that the server is busy. onSuccess still runs once more with the
        // stored body, which makes the count 2.
        waitFor(() -> "服务器繁忙！请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, successes.get());
        ShadowToast.reset();
        // Without a cache key the same failure only toasts. The count stays at 2, so nothing is
        // replayed.
        query(main, "test/cached", null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(2, successes.get());
    }

    @Test
    public void signIsTheMd5OfTheSortedParametersAndTheKey() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("sign", "old");
        // The expected digest pins the algorithm. A change to key order, to whether the existing
        // sign entry is included, or to the key would change it.
        assertEquals("7b9ebcc388384879aa972783af078cd2", UserSession.sign(params));
    }

    private static boolean loadMoreShown(MyListView<?> list) {
        // The adapter is a HeaderViewListAdapter, and its last position is taken as the footer
        // rather than a row.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        ViewGroup footer = (ViewGroup) adapter.getView(adapter.getCount() - 1, null, list);
        for (int i = 0; i < footer.getChildCount(); i++) {
            View child = footer.getChildAt(i);
            if (child instanceof TextView && "查看更多".equals(((TextView) child).getText().toString())) {
                // The footer's 查看更多 text is the load-more control, and its visibility is the
                // answer.
                return child.getVisibility() == View.VISIBLE;
            }
        }
        // A footer without that label fails the test instead of reading as hidden.
        throw new AssertionError("no load-more footer");
    }

    @Test
    public void aListWithoutATokenEndsItsRefreshAtOnce() {
        // No user is logged in, so this request carries no token.
        MyListView<String> list = new MyListView<>(launch());
        list.buildParams(true);
        list.setMyAdapter();
        list.requestData("user/orderList");
        list.getEmptyView().getmButton().performClick();
        View header = list.getAdapter().getView(0, null, list);
        // After the empty view's button is pressed, the header must be back at its idle 下拉刷新 label
        // rather than left refreshing.
        assertEquals("下拉刷新", find(header, TextView.class).getText().toString());
    }

    @Test
    public void listPageOneReplacesLaterPagesAppendAndLoadMoreFollowsAFullPage() throws Exception {
        // Page 1 returns 20 rows and any other page returns 5, each named page-index; for example,
        // 2-4 is the fifth row of page 2. page defaults to 0 when it is absent.
        server.route("test/rows", req -> {
            int page = req.intParam("page", 0);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < (page == 1 ? 20 : 5); i++) {
                rows.add(page + "-" + i);
            }
            return Reply.ok(rows);
        });
        final MyListView<String> list = new MyListView<>(launch());
        // The listener parses the data array of each answer and appends it. setupParams adds
        // nothing, so only the list's own parameters are sent.
        list.setMyListViewListener(new MyListView.MyListViewListener<String>() {
            @Override
            public void setupParams() {
            }

            @Override
            public void onDataLoaded(String result) throws Exception {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    rows.add(data.getString(i));
                }
                list.appendData(rows);
            }

            @Override
            public AdapterItem createItem(Object type) {
                return new BaseAdapterItem<String>() {
                    @Override
                    public int getLayoutResId() {
                        return android.R.layout.simple_list_item_1;
                    }

                    @Override
                    public void handleData(String row, int position) {
                        // The root of simple_list_item_1 is itself a TextView, so rootView takes
                        // the row text directly.
                        setTextIfChanged((TextView) rootView, row);
                    }
                };
            }
        });
        list.buildParams(false);
        list.requestData("test/rows");
        waitFor(() -> list.getListData().size() == 20);
        // A full page of 20 rows shows the load-more footer.
        assertTrue(loadMoreShown(list));
        list.onLoadMore();
        // Page 2 appends its 5 rows, so 20 + 5 = 25, ending with 2-4.
        waitFor(() -> list.getListData().size() == 25);
        assertEquals("2-4", list.getListData().get(24));
        // Five rows are fewer than a full page, so the footer hides.
        assertFalse(loadMoreShown(list));
        list.refreshData("test/rows");
        // Refreshing asks for page 1 again and replaces the 25 rows with its 20, starting at 1-0.
        waitFor(() -> list.getListData().size() == 20);
        assertEquals("1-0", list.getListData().get(0));
    }

    @Test
    public void theRightButtonShowsOnlyWhereAPageSetsItAndABarBuiltInCodeTakesItsSettersAndALayoutsHiddenRightImageStaysHidden() throws Exception {
        MainActivity main = launch();
        // The settings page never sets a right button, so its bar keeps tv_menu1 gone.
        UserSession.getInstance().startActivity(main, SettingFragment.class);
        Fragment2Activity settings = next(main);
        assertEquals(View.GONE, settings.findViewById(R.id.tv_menu1).getVisibility());
        MyActionBar bar = new MyActionBar(settings);
        bar.setTitle("设置");
        bar.setRightButtonVisble(View.GONE);
        assertEquals("设置", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        // The instance initializer calls onFinishInflate because a view built by its constructor,
        // not by a LayoutInflater, never gets that call. Whatever the bar does at that point then
        // runs with the rightImageVisibilty attribute set to gone.
        MyActionBar hidden = new MyActionBar(settings, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rightImageVisibilty, "gone").build()) {{ onFinishInflate(); }};
        assertEquals(View.GONE, hidden.findViewById(R.id.tv_menu1).getVisibility());
    }

    /**
     * xhdpi fixes the density, and native graphics makes bitmap encoding, decoding and matrix
     * mapping real, so the scale measured below is genuine.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCropPageScalesTheImageOverItsSquareOnEveryLoadAndAnEmptyCursorIsAnIoError() throws Exception {
        File image = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The 40 by 30 PNG is wider than it is tall, so scaling it to cover a square is
            // limited by its 30 px side.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context(), NewCropActivity.class).setData(Uri.fromFile(image));
        NewCropActivity crop = Robolectric.buildActivity(NewCropActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        ClipImageLayout layout = crop.findViewById(R.id.id_clipImageLayout);
        ImageView photo = (ImageView) layout.getChildAt(0);
        // The clipped bitmap's width is taken as the side of the square crop frame.
        int side = layout.getClippedBitmap().getWidth();
        Drawable d = photo.getDrawable();
        // Maps the drawable's bounds through the image matrix to get its on-screen size. Both
        // sides must cover the square.
        RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        photo.getImageMatrix().mapRect(shown);
        assertTrue(shown.width() >= side && shown.height() >= side);

        // Loading the same file again must scale to the same square.
        layout.loadFromUri(crop, Uri.fromFile(image));
        shadowOf(getMainLooper()).idle();
        assertEquals(side, layout.getClippedBitmap().getWidth());

        try {
            // A media content URI must throw IOException; fail() is reached only if the load
            // returns normally.
            layout.loadFromUri(crop, Uri.parse("content://media/external/images/media/9"));
            fail();
        } catch (IOException expected) {
        }
    }
}
