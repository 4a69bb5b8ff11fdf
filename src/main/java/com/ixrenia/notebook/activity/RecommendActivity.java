/*
 * Hosts three recommendation tabs (sentence list, sentence cards, short articles) in one
 * container, and routes the header buttons. Each tab's fragment sits at the same index in
 * fragments and is added under the tag "tab" plus that index. That tag is how restoreFragments
 * finds it again after the activity is recreated. A tab change always runs switchTab and then
 * updateTabStyle. switchTab hides the fragment at the old currentTab, and only after that does
 * updateTabStyle overwrite currentTab. Each resume also refreshes the scene images in the shared
 * SceneImageHolder through a network request.
 */
package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.fragment.RecommendCardFragment;
import com.ixrenia.notebook.fragment.RecommendListFragment;
import com.ixrenia.notebook.fragment.ShortArticleListFragment;
import com.ixrenia.notebook.logic.GetSceneImageParam;
import com.ixrenia.notebook.model.SceneImage;
import com.ixrenia.notebook.util.SceneImageHolder;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.logic.LogicManager;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class RecommendActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_list_type)
    ImageView ivType;
    @BindView(R.id.tv_sentence_list)
    TextView tvSentence;
    @BindView(R.id.tv_sentence_card)
    TextView tvSentenceCard;
    @BindView(R.id.tv_essay)
    TextView tvEssay;
    @BindView(R.id.v_ind1)
    View vBottom1;
    @BindView(R.id.v_ind2)
    View vBottom2;
    @BindView(R.id.v_ind3)
    View vBottom3;
    @BindView(R.id.iv_cup)
    View vCup;

    /**
     * Taken once when the activity object is built and used for every transaction below.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private RecommendListFragment listFragment;
    private RecommendCardFragment cardFragment;
    private ShortArticleListFragment shortArticleFragment;

    /**
     * Index 0 holds the list fragment, 1 the card fragment and 2 the short-article fragment,
     * matching the tab numbers passed to switchTab.
     */
    private final Fragment[] fragments = new Fragment[3];

    /**
     * Starts at 0 because initFragments adds only fragments[0]; it is restored from saved state
     * on recreation, and otherwise changed only by updateTabStyle, after switchTab has used the
     * old value.
     */
    private int currentTab = 0;

    /**
     * Built on first use in showContributeTips and reused after that.
     */
    private ConfirmDialog2 tipsDialog;

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Only 10048 is handled here; every other message stops at the superclass.
        switch (msg.what) {
            case 10048:
                if (msg.obj != null) {
                    try {
                        List<SceneImage> data = (List<SceneImage>) msg.obj;
                        // An empty list leaves the images already in the holder in place. A
                        // non-empty one replaces them. If obj is not a List, the cast throws, and
                        // the catch prints the error and drops it.
                        if (!data.isEmpty()) {
                            SceneImageHolder.getInstance().setSceneImages(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        ButterKnife.bind(this);
        // A fresh start adds only tab 0. On recreation the FragmentManager has already brought
        // back the added fragments, so they are looked up rather than added twice.
        if (savedInstanceState == null) {
            initFragments();
        } else {
            restoreFragments(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that restoreFragments can reselect the same tab.
        outState.putInt("currentTab", currentTab);
    }

    private void restoreFragments(Bundle savedInstanceState) {
        currentTab = savedInstanceState.getInt("currentTab", 0);
        // A tab that was never opened before recreation was never added, so its lookup returns
        // null; switchTab then builds a new instance for it.
        listFragment = (RecommendListFragment) fragmentManager.findFragmentByTag("tab0");
        cardFragment = (RecommendCardFragment) fragmentManager.findFragmentByTag("tab1");
        shortArticleFragment = (ShortArticleListFragment) fragmentManager.findFragmentByTag("tab2");
        fragments[0] = listFragment;
        fragments[1] = cardFragment;
        fragments[2] = shortArticleFragment;
        // type equals currentTab here, so switchTab commits no transaction and only sets the add
        // icon. updateTabStyle then repaints the tab labels.
        switchTab(currentTab);
        updateTabStyle(currentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from ContributeArticleActivity and
        // AwardAuthorActivity.
        requestSceneImages();
    }

    private void initFragments() {
        listFragment = RecommendListFragment.newInstance();
        cardFragment = RecommendCardFragment.newInstance();
        shortArticleFragment = ShortArticleListFragment.newInstance();
        fragments[0] = listFragment;
        fragments[1] = cardFragment;
        fragments[2] = shortArticleFragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Tabs 1 and 2 are added lazily by switchTab the first time they are opened.
        fragmentTransaction.add(R.id.fg_contain, fragments[0], "tab0");
        fragmentTransaction.commit();
    }

    @OnClick({R.id.iv_back, R.id.iv_add, R.id.iv_list_type, R.id.tv_sentence_list, R.id.tv_sentence_card, R.id.tv_essay, R.id.iv_cup})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                // On the short-article tab the add button shows the contribution tips instead of
                // opening the editor.
                if (currentTab == 2) {
                    showContributeTips();
                } else {
                    Intent intent = new Intent(RecommendActivity.this, ContributeArticleActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_sentence_list:
                switchTab(0);
                updateTabStyle(0);
                break;
            case R.id.tv_sentence_card:
                switchTab(1);
                updateTabStyle(1);
                break;
            case R.id.tv_essay:
                switchTab(2);
                updateTabStyle(2);
                break;
            case R.id.iv_cup:
                // The flag is set before the award page opens, so the cup stops pulsing from now
                // on.
                hideCupAnimation();
                startActivity(new Intent(this, AwardAuthorActivity.class));
                break;
        }
    }

    private void playCupAnimation() {
        // The flag lives in the default MMKV store, so it survives restarts; once hideCupAnimation
        // sets it, this returns without animating.
        boolean hasShowCupAnim = MMKV.defaultMMKV().decodeBool("hasShowCup_2025", false);
        if (hasShowCupAnim) return;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.cycle_alpha);
        vCup.startAnimation(animation);
    }

    private void hideCupAnimation() {
        vCup.clearAnimation();
        MMKV.defaultMMKV().encode("hasShowCup_2025", true);
    }

    private void switchTab(int type) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // These null checks cover restoration, where a tab that was never added comes back as
        // null.
        if (listFragment == null) {
            listFragment = RecommendListFragment.newInstance();
            fragments[0] = listFragment;
        }
        if (cardFragment == null) {
            cardFragment = RecommendCardFragment.newInstance();
            fragments[1] = cardFragment;
        }
        if (shortArticleFragment == null) {
            shortArticleFragment = ShortArticleListFragment.newInstance();
            fragments[2] = shortArticleFragment;
        }
        // Selecting the current tab again changes nothing in the fragments. For example, going
        // from tab 0 to tab 2 the first time adds "tab2" and hides fragments[0]. Going back to 0
        // shows fragments[0] and hides fragments[2].
        if (type != currentTab) {
            if (!fragments[type].isAdded()) {
                fragmentTransaction.add(R.id.fg_contain, fragments[type], "tab" + type).hide(fragments[currentTab]);
            } else {
                fragmentTransaction.show(fragments[type]).hide(fragments[currentTab]);
            }
            // This commit still succeeds after the state has been saved, but a switch made then
            // may be missing after recreation.
            fragmentTransaction.commitAllowingStateLoss();
        }

        // Runs even when the tab did not change, so the icon always matches the tab.
        if (type == 2) {
            ivAdd.setImageResource(R.drawable.tougao);
        } else {
            ivAdd.setImageResource(R.drawable.add);
        }
    }

    private void updateTabStyle(int type) {
        // Must follow switchTab, since switchTab reads the previous value. A type outside 0 to 2
        // only sets currentTab and leaves the styling unchanged.
        currentTab = type;
        if (type == 0) {
            tvSentence.setTextColor(getResources().getColor(R.color._2c2c2c));
            tvSentenceCard.setTextColor(getResources().getColor(R.color.grey));
            tvEssay.setTextColor(getResources().getColor(R.color.grey));
            vBottom1.setVisibility(View.VISIBLE);
            vBottom2.setVisibility(View.GONE);
            vBottom3.setVisibility(View.GONE);
            // Each selected tab logs its own stat event, including reselecting the current tab and
            // restoring it.
            StatService.onEvent(this, "click_sentence_list", "1");
        } else if (type == 1) {
            tvSentence.setTextColor(getResources().getColor(R.color.grey));
            tvSentenceCard.setTextColor(getResources().getColor(R.color._2c2c2c));
            tvEssay.setTextColor(getResources().getColor(R.color.grey));
            vBottom1.setVisibility(View.GONE);
            vBottom2.setVisibility(View.VISIBLE);
            vBottom3.setVisibility(View.GONE);
            StatService.onEvent(this, "click_sentence_card", "1");
        } else if (type == 2) {
            tvSentence.setTextColor(getResources().getColor(R.color.grey));
            tvSentenceCard.setTextColor(getResources().getColor(R.color.grey));
            tvEssay.setTextColor(getResources().getColor(R.color._2c2c2c));
            vBottom1.setVisibility(View.GONE);
            vBottom2.setVisibility(View.GONE);
            vBottom3.setVisibility(View.VISIBLE);
            StatService.onEvent(this, "click_short_article", "1");
        }
    }

    private void showContributeTips() {
        if (tipsDialog == null) {
            // There is no left button text. Only the right button dismisses the dialog, because
            // setCancelable(false) blocks back and outside taps.
            tipsDialog = new ConfirmDialog2(this, "小简提醒", getString(R.string.tougao_tips), null, "好的", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    tipsDialog.dismiss();
                }
            });
            tipsDialog.setCancelable(false);
        }
        tipsDialog.show();
    }


    private void requestSceneImages() {
        // mUiHandler is passed to LogicManager, so the reply comes back as a handler message on
        // the UI side.
        new LogicManager(mUiHandler, SceneImage.class, LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
                .setParamClass(GetSceneImageParam.class)
                .execute();
    }
}
