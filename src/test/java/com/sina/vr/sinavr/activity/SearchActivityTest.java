/*
 * Checks SearchActivity end to end against the test backend: searching hides the history and pages
 * results five at a time, cancel steps back from results to history and then closes the page, and
 * history rows can be searched, deleted one by one or cleared after confirming. A search without
 * matches shows featured items with a header and a notice that hides after a few seconds. One test
 * calls SearchController directly with a reply of another shape. start seeds history and opens the
 * screen, and count, row and rows read the lists through their adapters, not through laid-out
 * views.
 */
package com.sina.vr.sinavr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.prirenix.common.familiarrecyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.bean.History;
import com.sina.vr.sinavr.controller.SearchController;
import com.sina.vr.sinavr.database.SearchHistoryCache;
import com.sina.vr.sinavr.utils.PreferenceUtils;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private Application app;
    /**
     * activity and the two lists are set by start, so each test calls it first.
     */
    private SearchActivity activity;
    private RecyclerView history;
    private RecyclerView results;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setDeviceId(app, "test-search");
        MainActivity.glview = new VrPanoramaView(app);   // made by MainActivity, which opens this screen
        // Cleared so only the terms a test seeds appear.
        SearchController.getInstance().clearAllHistory(app);
    }

    @Test
    public void searchPagesAndHistoryRowSearchesItsKeyword() {
        // Seeded oldest first, so h10 is newest and "的" second oldest.
        start("h1", "的", "h3", "h4", "h5", "h6", "h7", "h8", "h9", "h10");

        search("全景");   // 8 videos
        assertEquals(View.GONE, activity.findViewById(R.id.history_layout).getVisibility());
        // The first page holds 5 rows; loading more adds the other 3 of the 8.
        Backend.await(() -> count(results) == 5);
        loadMore();
        Backend.await(() -> count(results) == 8);
        assertEquals("桂林山水全景", rows(results, R.id.title).get(6));

        // Cancel on results returns to history, which now records the term searched.
        click(R.id.cancel);
        Backend.await(() -> "全景".equals(rows(history, R.id.content).get(0)));
        // Ten terms were seeded and one added, yet ten are shown: "全景" is first and the oldest
        // term, h1, has dropped off.
        assertEquals(Arrays.asList("全景", "h10", "h9", "h8", "h7", "h6", "h5", "h4", "h3", "的"),
                rows(history, R.id.content));

        row(history, 9).performClick();   // "的": 11 videos
        // With 11 matches, one load more brings 5 + 5 = 10 rows, leaving one unfetched.
        Backend.await(() -> count(results) == 5);
        loadMore();
        Backend.await(() -> count(results) == 10);
        assertEquals("冰岛瀑布", rows(results, R.id.title).get(7));

        // The first cancel returns to history and the second closes the page.
        click(R.id.cancel);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_layout).getVisibility());
        click(R.id.cancel);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noResultShowsFeaturesAndHistoryDeletesAndClears() {
        start("a1", "a2", "a3");

        search("zzzz");
        // No match yields 3 rows, and the title checked shows they are featured items rather than
        // results.
        Backend.await(() -> count(results) == 3);
        assertTrue(rows(results, R.id.title).contains("故宫雪景专题"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodate_header).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodate_layout).getVisibility());
        // Advancing the looper clock three seconds runs the delayed hide of the no-result notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.nodate_layout).getVisibility());

        click(R.id.cancel);
        // The new term "zzzz" plus the three seeded ones.
        Backend.await(() -> count(history) == 4);
        row(history, 1).findViewById(R.id.delete).performClick();   // "a3"
        // The row and the table change at once, with no wait.
        assertEquals(Arrays.asList("zzzz", "a2", "a1"), rows(history, R.id.content));
        assertEquals(3, SearchHistoryCache.getInstance(app).getAllHistory().size());

        click(R.id.clear_layout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing happens only after the confirm dialog's positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(history));
        assertEquals(View.GONE, activity.findViewById(R.id.clear_layout).getVisibility());
        assertTrue(SearchHistoryCache.getInstance(app).getAllHistory().isEmpty());
    }

    /** A reply that is not [[results],[featured]] reaches onFailed. */
    @Test
    public void otherReplyShapeFails() throws Exception {
        // try-with-resources runs close when the block ends, even if an assertion fails.
        try (AutoCloseable busy = Backend.answerWith(ex -> {
            byte[] body = "{\"busy\":true}".getBytes("UTF-8");
            // The length passed must match the bytes written, since it is sent as the fixed
            // content length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        })) {
            final List<String> results = new ArrayList<>();
            SearchController.getInstance().getSearchData("全景", 5, "0", new HttpUtils.RequestCallback<List<ContentBean>>() {
                @Override
                public void onSuccess(List<ContentBean> beans) {
                    results.add("success");
                }

                @Override
                public void onFailed(int code, String msg) {
                    results.add("failed");
                }
            });
            Backend.await(() -> !results.isEmpty());
            // Exactly one callback ran, and it was onFailed.
            assertEquals(Arrays.asList("failed"), results);
        }
    }

    /**
     * Inserts the terms in the order given, opens the screen and waits until the history list
     * shows every one of them.
     */
    private void start(String... terms) {
        for (String term : terms) {
            History h = new History();
            h.setContent(term);
            SearchController.getInstance().insertHistory(app, h);
        }
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        history = activity.findViewById(R.id.history_recycler_view);
        results = activity.findViewById(R.id.search_recycler_view);
        Backend.await(() -> count(history) == terms.length);
    }

    private void search(String keyword) {
        EditText input = activity.findViewById(R.id.search_input);
        input.setText(keyword);
        // Sends the search action as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void click(int id) {
        Backend.click(activity.findViewById(id));
    }

    /** Scrolls the results up, then flings them to the end and lets them settle. */
    private void loadMore() {
        // Lets the first page settle before scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Jumping to the top first means the smooth scroll covers the whole list, reaching its
        // end.
        results.scrollBy(0, -100000);
        results.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static int count(RecyclerView list) {
        // The adapter's count includes the footer row, which is not data and is skipped.
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) list.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            n += adapter.isFooter(i) ? 0 : 1;
        }
        return n;
    }

    /** The row view the list's adapter makes and binds for a position. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is made and bound, so positions outside the laid-out views can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        View item = holder.itemView.findViewById(R.id.history_item);
        // History rows hold their click target in history_item; result rows have none and use the
        // whole item view.
        return item != null ? item : holder.itemView;
    }

    /** The text each data row shows. */
    private static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Positions 0 to count minus 1 are read, which takes the data rows as coming before any
        // footer.
        for (int i = 0; i < count(list); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
