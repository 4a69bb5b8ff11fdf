/*
 * Builds the screen in code: a vertical layout holding a row of year tabs above a ViewPager of
 * three award fragments. Tab i and page i belong together. Tapping a tab moves the pager, and
 * every page change, by swipe or tap, calls selectYear to restyle the tabs. The pager's view id is
 * saved and reused when the activity is recreated.
 */
package com.ixrenia.notebook.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixrenia.notebook.adapter.MainFragmentAdapter;
import com.ixrenia.notebook.databinding.ItemAwardYearIndicatorBinding;
import com.ixrenia.notebook.fragment.Award2023Fragment;
import com.ixrenia.notebook.fragment.Award2024Fragment;
import com.ixrenia.notebook.fragment.Award2025Fragment;
import com.ixrenia.notebook.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The yearly quality-author awards: one page per year, newest first, with a row of year tabs
 * (item_award_year_indicator) above the pager. The screen has no layout file of its own.
 */
public class AwardAuthorActivity extends BaseActivity {

    /**
     * Order matters: index i labels tab i and must match the i-th fragment in the pages list
     * below, so YEARS[0], "2025", goes with Award2025Fragment.
     */
    private static final String[] YEARS = {"2025", "2024", "2023"};
    private static final String KEY_PAGER_ID = "pager_id";
    private final List<ItemAwardYearIndicatorBinding> indicators = new ArrayList<>();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(this);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(tabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(this);
        // FragmentPagerAdapter tags its pages with the pager id, so the pager needs one that survives restores.
        int pagerId = savedInstanceState != null ? savedInstanceState.getInt(KEY_PAGER_ID, View.NO_ID) : View.NO_ID;
        // On a first launch there is no bundle, so a fresh id is generated, say 5, and
        // onSaveInstanceState stores it. After recreation the bundle returns 5, and the pager
        // reuses it rather than generating another.
        viewPager.setId(pagerId != View.NO_ID ? pagerId : View.generateViewId());
        root.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        for (int i = 0; i < YEARS.length; i++) {
            ItemAwardYearIndicatorBinding item = ItemAwardYearIndicatorBinding.inflate(getLayoutInflater(), tabs, false);
            item.tvYear.setText(YEARS[i]);
            // Copies i into a final local so each click lambda captures its own page index.
            final int page = i;
            item.getRoot().setOnClickListener(v -> viewPager.setCurrentItem(page));
            // Width 0 with weight 1 gives each of the three tabs an equal share of the row.
            tabs.addView(item.getRoot(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            indicators.add(item);
        }

        List<BaseFragment> pages = new ArrayList<>(Arrays.asList(new Award2025Fragment(),
                Award2024Fragment.newInstance(null, null), Award2023Fragment.newInstance(null, null)));
        viewPager.setAdapter(new MainFragmentAdapter(getSupportFragmentManager(), pages));
        // With the limit equal to the page count, all three fragments stay created while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectYear(position);
            }
        });
        // The listener only reports changes, so the initial page 0 is highlighted by hand.
        selectYear(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewPager != null) {
            outState.putInt(KEY_PAGER_ID, viewPager.getId());
        }
    }

    private void selectYear(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            ItemAwardYearIndicatorBinding item = indicators.get(i);
            // Unselected indicators are INVISIBLE rather than GONE, so every tab keeps the same
            // height.
            item.vInd.setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
            item.tvYear.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
