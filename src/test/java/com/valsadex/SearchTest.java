/*
 * Tests of the search page start SearchActivity directly, type a keyword into the search view's
 * text field and submit it with the search editor action, then read the result names from the
 * RecyclerView's attached rows. System.out is swapped for a buffer around each test, because the
 * server prints every request there. That lets a test prove that a blank keyword sends no search
 * request. Other tests check the empty-result tip, a pull to refresh that searches again, and a
 * tap that opens the goods detail.
 */
package com.valsadex;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valsadex.base.Fragment2Activity;
import com.valsadex.homepage.goodsDetail.GoodsDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream out;

    /** The server prints every request on its console. */
    @Before
    public void captureConsole() {
        out = System.out;
        // Autoflush pushes each println into the buffer at once, so a check right after a request
        // sees it.
        System.setOut(new PrintStream(console, true));
    }

    @After
    public void restoreConsole() {
        System.setOut(out);
    }

    /** Nothing opens the search page until the home tab lands: it is started by its class. */
    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class, new Intent(context(), SearchActivity.class)).setup().get();
    }

    private static void search(SearchActivity page, String keyword) {
        // The text field is the search view's first child.
        EditText field = (EditText) ((ViewGroup) page.findViewById(R.id.search_view)).getChildAt(0);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The names the list shows, once the looper has run for a frame. */
    private static String names(SearchActivity page) {
        // A 20 ms idle lets the RecyclerView lay out new rows; only attached children are read,
        // each name followed by ';', so an empty list gives "".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView list = page.findViewById(R.id.recyclerview);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(';');
        return names.toString();
    }

    @Test
    public void aKeywordShowsTheMatchingGoodsOrATipAndAnEmptyOneSendsNothing() throws Exception {
        SearchActivity page = open();
        View tip = page.findViewById(R.id.tv_tip);
        // A keyword of spaces must send nothing, proven by the console never showing the search
        // path.
        search(page, "  ");
        shadowOf(getMainLooper()).idle();
        assertFalse(console.toString().contains("home/search"));
        search(page, "杯");
        waitFor(() -> names(page).equals("保温杯500ml;"));
        assertEquals(View.GONE, tip.getVisibility());
        search(page, "冰箱");
        // A keyword with no match shows the tip and leaves the list empty.
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("", names(page));
    }

    @Test
    public void aPullSearchesAgainAndATapOpensTheDetail() throws Exception {
        SearchActivity page = open();
        search(page, "杯");
        waitFor(() -> names(page).equals("保温杯500ml;"));
        // Renaming goods "2" on the server means only a new request can show the new name.
        server.goods.find("2").addProperty("goods_name", "保温杯1L");
        View refresh = page.findViewById(R.id.swipeRefreshLayout);
        // Down at y 10, two moves to 400 and an up form a drag long enough for the refresh layout
        // to trigger a new search.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        waitFor(() -> names(page).equals("保温杯1L;"));

        ((RecyclerView) page.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        Fragment2Activity detail = next(page);
        assertEquals(GoodsDetailFragment.class, detail.getIntent().getSerializableExtra(Fragment2Activity.fragmentExtraKey));
        waitFor(() -> ((TextView) detail.findViewById(R.id.tn_goodsName)).getText().toString().contains("保温杯1L"));
    }
}
