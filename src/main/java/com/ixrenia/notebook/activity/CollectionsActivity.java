/*
 * Hosts two collection tabs, a sentence list fragment and a sentence card fragment, in the
 * fg_contain container. initFragments creates both fragments, removes any fragments restored into
 * the container and adds only the first. Tab clicks then call switchFragment, which adds or shows
 * the target and hides the current one. updateTabs follows, recording currentTab and restyling the
 * tab headers. switchFragment must run before updateTabs, since it compares the requested index
 * with the old currentTab.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.fragment.CollectionSentenceFragment;
import com.ixrenia.notebook.fragment.CollectionShortArticleFragment;

public class CollectionsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_sentence_list)
    TextView tvSentence;
    @BindView(R.id.tv_sentence_card)
    TextView tvSentenceCard;
    @BindView(R.id.v_ind1)
    View vBottom1;
    @BindView(R.id.v_ind2)
    View vBottom2;

    private CollectionSentenceFragment sentenceFragment; // 句子列表
    private CollectionShortArticleFragment shortArticleFragment; // 卡片
    /**
     * Index of the visible tab, 0 or 1; switchFragment reads it as the fragment to hide, and only
     * updateTabs changes it.
     */
    private int currentTab = 0;

    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Slot 0 holds the sentence list and slot 1 the card fragment; switchFragment uses both
     * indexes directly.
     */
    private Fragment[] fragments = new Fragment[2];

    /**
     * Fills any empty slot, then returns without committing when the requested tab is already
     * shown. Otherwise it adds the target on first use or just shows it, hiding the current one
     * either way. commitAllowingStateLoss lets the switch go through even after state has been
     * saved.
     */
    private void switchFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 检查并创建两个Fragment（如果未创建）
        if (sentenceFragment == null) {
            sentenceFragment = CollectionSentenceFragment.newInstance();
            fragments[0] = sentenceFragment;
        }
        if (shortArticleFragment == null) {
            shortArticleFragment = CollectionShortArticleFragment.newInstance();
            fragments[1] = shortArticleFragment;
        }
        if (index == currentTab) return;

        // 显示目标Fragment并隐藏当前Fragment
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.fg_contain, fragments[index]).hide(fragments[currentTab]);
        } else {
            transaction.show(fragments[index]).hide(fragments[currentTab]);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        sentenceFragment = CollectionSentenceFragment.newInstance();
        shortArticleFragment = CollectionShortArticleFragment.newInstance();
        fragments[0] = sentenceFragment;
        fragments[1] = shortArticleFragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation, the fragment manager may restore old fragments into fg_contain;
        // removing them keeps them from stacking under the fresh instances added below.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored.getId() == R.id.fg_contain) {
                transaction.remove(restored);
            }
        }
        // 初始添加第一个Fragment
        transaction.add(R.id.fg_contain, fragments[0]);
        transaction.commit();
    }


    /**
     * Only indexes 0 and 1 restyle the headers; any other index still overwrites currentTab.
     */
    private void updateTabs(int index) {
        currentTab = index;
        if (index == 0) {
            // 句子列表
            tvSentence.setTextColor(getResources().getColor(R.color._2c2c2c));
            tvSentenceCard.setTextColor(getResources().getColor(R.color.grey));
            vBottom1.setVisibility(View.VISIBLE);
            vBottom2.setVisibility(View.GONE);
        } else if (index == 1) {
            // 句子卡片
            tvSentence.setTextColor(getResources().getColor(R.color.grey));
            tvSentenceCard.setTextColor(getResources().getColor(R.color._2c2c2c));
            vBottom1.setVisibility(View.GONE);
            vBottom2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
        ButterKnife.bind(this);
        initFragments();
    }


    @OnClick({R.id.iv_back, R.id.tv_sentence_card, R.id.tv_sentence_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_sentence_card:
                switchFragment(1);
                updateTabs(1);
                break;
            case R.id.tv_sentence_list:
                switchFragment(0);
                updateTabs(0);
                break;
        }
    }
}
