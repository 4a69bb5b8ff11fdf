/*
 * Feeds a ViewPager2 with one DetailFragment per History, built from the entry's date and the
 * source string. Item ids are hashes of the date, so FragmentStateAdapter matches saved fragments
 * to entries rather than to positions when the list changes.
 */
package com.ixrenia.notebook.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ixrenia.notebook.fragment.DetailFragment;
import com.ixrenia.notebook.model.History;

import java.util.List;

public class PreviewDetailAdapter extends FragmentStateAdapter {

    private List<History> histories;
    private String source;

    private static final class Ids {
        private static final long NO_ITEM_ID = Long.MIN_VALUE;
    }

    /**
     * A null date hashes to 0.
     */
    private long hashDate(String date) {
        if (date == null) {
            return 0L;
        }
        // FNV-1a 64-bit
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < date.length(); i++) {
            hash ^= date.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }

    /**
     * Scans the current list and reports whether any entry's date hashes to itemId; null entries
     * are skipped.
     */
    @Override
    public boolean containsItem(long itemId) {
        if (histories == null) {
            return false;
        }
        for (History h : histories) {
            if (h == null) {
                continue;
            }
            if (hashDate(h.date) == itemId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Positions outside the list return Long.MIN_VALUE.
     */
    @Override
    public long getItemId(int position) {
        if (histories == null || position < 0 || position >= histories.size()) {
            return Ids.NO_ITEM_ID;
        }
        History h = histories.get(position);
        return hashDate(h.date);
    }

    public PreviewDetailAdapter(@NonNull FragmentActivity fragmentActivity, List<History> histories, String source) {
        super(fragmentActivity);
        this.histories = histories;
        this.source = source;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return DetailFragment.newInstance(histories.get(position).date, source);
    }

    /**
     * Built from getItemId, so the tag follows the entry's date, not its position.
     */
    public String makeFragmentTag(int item) {
        return "f" + getItemId(item);
    }

    /**
     * Only replaces the reference; the caller must still notify the adapter for pages and ids to
     * update.
     */
    public void setHistories(List<History> histories) {
        this.histories = histories;
    }

    @Override
    public int getItemCount() {
        if (histories == null) {
            return 0;
        }
        return histories.size();
    }
}
