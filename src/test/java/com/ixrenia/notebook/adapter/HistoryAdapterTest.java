/*
 * Builds a HistoryAdapter over three notes inside a RecyclerView that is measured and laid out by
 * hand, with no activity or window. Each test sets a listener that records its arguments into
 * calls, then performs a tap or long press on a row's itemView. It checks that the right holder,
 * note and position arrived, or, for the footer row, that nothing did.
 */
package com.ixrenia.notebook.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.model.History;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home list's adapter: taps and long-presses reach the listeners with their row, and the footer row. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAdapterTest {

    private final List<History> histories = new ArrayList<>();
    /**
     * Each listener call adds one array, and every test chooses which arguments it keeps.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private HistoryAdapter adapter;
    private RecyclerView list;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            History history = new History();
            // The three dates are distinct and an hour apart: 1700000000000, 1699996400000 and
            // 1699992800000.
            history.date = String.valueOf(1700000000000L - i * 3_600_000L);
            history.updateTime = history.date;
            history.title = "note " + i;
            histories.add(history);
        }
        adapter = new HistoryAdapter(app, histories, null);
        list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        layout();
    }

    /**
     * With no window, nothing lays the list out, so this does it by hand. The 20000 px height
     * leaves room for every row, because findViewHolderForAdapterPosition returns null for rows
     * that were not laid out.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private ViewHolder row(int position) {
        return (ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void tapReportsTheTappedNote() {
        adapter.setItemClickListener((holder, item, position) -> calls.add(new Object[]{holder, item, position}));
        row(1).itemView.performClick();

        assertEquals(1, calls.size());
        // The second row(1) lookup returns the same holder because no layout ran in between.
        assertSame(row(1), calls.get(0)[0]);
        assertSame(histories.get(1), calls.get(0)[1]);
        assertEquals(1, calls.get(0)[2]);
    }

    @Test
    public void longPressReportsTheNote() {
        adapter.setItemLongClickListener((holder, item, position) -> calls.add(new Object[]{item, position}));
        row(2).itemView.performLongClick();

        assertEquals(1, calls.size());
        assertSame(histories.get(2), calls.get(0)[0]);
        assertEquals(2, calls.get(0)[1]);
    }

    @Test
    public void footerFollowsTheNotesAndIsNoNote() {
        adapter.setItemClickListener((holder, item, position) -> calls.add(new Object[]{item}));
        adapter.setFooterLayout(R.layout.item_search_history_foot);
        // Layout runs again so the newly added footer row gets a holder.
        layout();

        assertEquals(histories.size() + 1, adapter.getItemCount());
        ViewHolder footer = row(histories.size());
        assertEquals(1, ((ViewGroup) footer.itemView).getChildCount());
        // The footer position lies past the notes, so getItem returns null there.
        assertNull(adapter.getItem(histories.size()));
        // performClick returns false when the view has no click listener, so the footer neither
        // reacts nor reaches the item listener.
        assertFalse(footer.itemView.performClick());
        assertEquals(0, calls.size());
    }
}
