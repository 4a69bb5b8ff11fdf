/*
 * Builds the list of notes once in onCreate, opens the pager at the requested note and keeps the
 * arrow buttons in step with the page. Toolbar actions go to whichever DetailFragment is current,
 * found through the adapter's fragment tag. Pages report in-place edits through
 * addModifiedHistoryId. On leaving, the activity first waits on PreviewHistorySaver for those ids,
 * and then finish attaches them as the result.
 */
package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.ixrenia.notebook.adapter.PreviewDetailAdapter;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.databinding.ActivityPreviewBinding;
import com.ixrenia.notebook.fragment.DetailFragment;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.CategoryHistoryStore;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.PreviewHistorySaver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Pages through notes, one DetailFragment per note. The list depends on "from": a folder's notes
 * ("category" with "categoryId"), the single note of a widget ("widget"), else the home list.
 * It opens at "historyId" (falling back to "index"). Notes edited in place are reported back as
 * the JSON array "modifyHistoryIdList" with RESULT_OK.
 */
public class PreviewActivity extends BaseActivity {

    private ActivityPreviewBinding binding;
    private PreviewDetailAdapter adapter;
    private List<History> histories;
    /**
     * Keeps insertion order and drops duplicates, so edits to a, b, a are reported as [a, b].
     */
    private final Set<String> modifiedHistoryIds = new LinkedHashSet<>();
    /**
     * Set once the wait on saves has begun, so a second back press closes at once instead of
     * starting another wait.
     */
    private boolean closing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String from = getIntent().getStringExtra("from");
        String historyId = getIntent().getStringExtra("historyId");
        String categoryId = getIntent().getStringExtra("categoryId");
        histories = loadHistories(from, historyId, categoryId);
        // Nothing to show, for example a widget note that can no longer be found. The early return
        // keeps the adapter and listeners from being set up, and no result is set because nothing
        // was modified.
        if (histories.isEmpty()) {
            finish();
            return;
        }
        int position = indexOf(historyId);
        if (position < 0) {
            // Example: index 5 with 3 notes is out of range, so the pager opens at 0. A missing
            // index (-1) also gives 0.
            int index = getIntent().getIntExtra("index", -1);
            position = index >= 0 && index < histories.size() ? index : 0;
        }

        adapter = new PreviewDetailAdapter(this, histories, categoryId);
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setCurrentItem(position, false);
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateArrows(position);
            }
        });
        // Called directly so the arrows match the opening page before any page-change callback
        // arrives.
        updateArrows(position);

        binding.ivBack.setOnClickListener(v -> onBackPressed());
        // updateArrows makes an arrow INVISIBLE at either end, and invisible views take no clicks,
        // so these taps don't step past the first or last page.
        binding.ivIndLeft.setOnClickListener(v -> binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() - 1));
        binding.ivIndRight.setOnClickListener(v -> binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1));
        binding.ivCopy.setOnClickListener(v -> {
            // currentPage is null when no DetailFragment is attached for the current position yet,
            // and the action is then skipped.
            DetailFragment page = currentPage();
            if (page != null) page.copyText();
        });
        binding.ivEdit.setOnClickListener(v -> {
            DetailFragment page = currentPage();
            if (page != null) page.onExportClicked();
        });
        binding.ivShare.setOnClickListener(v -> {
            DetailFragment page = currentPage();
            if (page != null) page.generateShareImage();
        });
    }

    /**
     * A widget launch leaves list null, so the result is filled only by the single-note lookup
     * below.
     */
    private List<History> loadHistories(String from, String historyId, String categoryId) {
        List<History> list = null;
        if ("category".equals(from) && !TextUtils.isEmpty(categoryId)) {
            list = CategoryHistoryStore.getInstance().getHistoryList(categoryId);
        } else if (!"widget".equals(from)) {
            list = GlobalState.historyList != null ? GlobalState.historyList : HistoryStore.getInstance().getHistoryList();
        }
        List<History> result = new ArrayList<>();
        if (list != null) {
            for (History history : list) {
                // The date string serves as the note id (indexOf matches on it), so entries
                // without one are dropped along with null and deleted ones.
                if (history != null && !TextUtils.isEmpty(history.date) && history.deleted == 0) {
                    result.add(history);
                }
            }
        }
        // A note the list does not hold (the widget's, or one not loaded yet) is shown on its own.
        if (!TextUtils.isEmpty(historyId) && indexOf(result, historyId) < 0) {
            History single = HistoryStore.getInstance().findMetaData(historyId, categoryId);
            if (single != null) {
                // The whole list is replaced, not added to, so the pager shows only this note. If
                // the lookup finds nothing, the filtered list is kept as it is.
                result.clear();
                result.add(single);
            }
        }
        return result;
    }

    private int indexOf(String historyId) {
        return indexOf(histories, historyId);
    }

    /**
     * A linear scan that returns the first position whose date equals historyId, or -1 for an
     * empty id or no match.
     */
    private static int indexOf(List<History> list, String historyId) {
        if (TextUtils.isEmpty(historyId)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (historyId.equals(list.get(i).date)) {
                return i;
            }
        }
        return -1;
    }

    private void updateArrows(int position) {
        // The arrow row appears only when there is more than one note.
        binding.loInd.setVisibility(histories.size() > 1 ? View.VISIBLE : View.GONE);
        binding.ivIndLeft.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.ivIndRight.setVisibility(position < histories.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private DetailFragment currentPage() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(adapter.makeFragmentTag(binding.viewPager.getCurrentItem()));
        return fragment instanceof DetailFragment ? (DetailFragment) fragment : null;
    }

    /**
     * Called by DetailFragment when a note was changed in place (e.g. a checkbox ticked).
     */
    public void addModifiedHistoryId(String historyId) {
        if (!TextUtils.isEmpty(historyId)) {
            modifiedHistoryIds.add(historyId);
        }
    }

    /**
     * Waits for the in-place saves to reach the store, so the home list reads fresh data.
     */
    @Override
    public void onBackPressed() {
        // A second press while saves are pending takes this path. super.onBackPressed still goes
        // through the overridden finish, so the result is reported either way.
        if (modifiedHistoryIds.isEmpty() || closing) {
            super.onBackPressed();
            return;
        }
        closing = true;
        // The set is copied so that ids added while waiting don't change the list being waited on.
        // finish runs whatever outcome the callback receives.
        PreviewHistorySaver.getInstance().waitForAll(new ArrayList<>(modifiedHistoryIds), success -> finish());
    }

    @Override
    public void finish() {
        // Putting the result in finish covers every exit: the back arrow, the waiting path and the
        // direct path. With no edits the result stays at the default RESULT_CANCELED.
        if (!modifiedHistoryIds.isEmpty()) {
            Intent data = new Intent();
            data.putExtra("modifyHistoryIdList", new Gson().toJson(new ArrayList<>(modifiedHistoryIds)));
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
