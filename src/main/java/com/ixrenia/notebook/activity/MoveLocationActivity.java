/*
 * Lets the user file one note into a category or take it out of every category. onCreate resolves
 * the note from the intent and closes at once if none is found. Long-pressing a category row asks
 * for confirmation (or a VIP purchase past the free rows) and then sends a move-in request, while
 * the confirm button sends a move-out request. Each request runs through LogicManager, whose
 * result arrives on mUiHandler and is dispatched in handleUiMessage by msg.what. That method
 * updates the local CategoryHistoryStore, broadcasts a category change and closes the screen.
 * history, selectedCategory and isMoving carry state between a request and its reply.
 */
package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixrenia.notebook.adapter.LocationFoldAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.databinding.ActivityMoveLocationBinding;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.logic.MoveInCategoryParam;
import com.ixrenia.notebook.logic.MoveOutCategoryParam;
import com.ixrenia.notebook.logic.PayCategoryParam;
import com.ixrenia.notebook.model.Category;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.simiverse.fragment.SimiverseCommonDialog;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.HistoryConverter;
import com.ixrenia.notebook.util.CategoryHistoryStore;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;

import java.util.List;

public class MoveLocationActivity extends BaseActivity
        implements ItemLongClickListener<Category> {
    public static final String EXTRA_HISTORY_ID = "historyId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_UPDATE_TIME = "updateTime";
    public static final String EXTRA_DELETED = "deleted";
    public static final String EXTRA_SET_TOP = "setTop";
    /**
     * Rows at positions below this count are free. With 3, positions 0, 1 and 2 can be used by
     * anyone, and position 3 onward needs VIP.
     */
    private static final int FREE_CATEGORY_LIMIT = 3;

    private ActivityMoveLocationBinding binding;
    private LocationFoldAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<Category> categories;
    /**
     * The note being moved. It is set in onCreate, which finishes the activity when it comes back
     * null.
     */
    private History history;
    /**
     * The category picked last. The move-in reply reads it to update the local store, since the
     * reply itself carries no category.
     */
    private Category selectedCategory;
    private ConfirmDialog2 confirmDialog;
    /**
     * True from sending a move-in request until its reply arrives. selectCategory ignores picks in
     * between, so only one move-in request is in flight at a time.
     */
    private boolean isMoving;

    private void initViews() {
        // The transparent strip closes with finish, while the cancel button goes through
        // onBackPressed.
        binding.viewTransparentTop.setOnClickListener(this::onCloseClick);

        categories = CategoryHistoryStore.getInstance().getCategories();
        layoutManager = new LinearLayoutManager(this);
        adapter = new LocationFoldAdapter(this, categories);
        // Only a long press on a row starts a move; no plain item click is registered here.
        adapter.setItemLongClickListener(this);
        binding.rcyFoldLocation.setLayoutManager(layoutManager);
        binding.rcyFoldLocation.setAdapter(adapter);
        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveOut();
            }
        });
    }

    private void goBack() {
        onBackPressed();
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void selectCategory(Category category) {
        // While a move-in is pending, selectedCategory is left unchanged, so the pending reply
        // still applies to the category it was sent for.
        if (isMoving) {
            return;
        }
        selectedCategory = category;
        if (history != null) {
            moveInto(category.categoryId);
        }
    }

    private void moveOut() {
        if (history != null) {
            // Only a note already in some category is sent to the server. Otherwise a toast says
            // it needs no moving out, and nothing is requested.
            if (CategoryHistoryStore.getInstance().containsHistoryInAnyCategory(history)) {
                moveOutOfCategory();
            } else {
                ToastHelper.showLongToast(this, "笔记还没有被分类，不需要移出");
            }
        }
    }

    private History loadHistory() {
        String historyId = getIntent().getStringExtra(EXTRA_HISTORY_ID);
        // With no id, this falls back to a History parcelable under the "history" extra and
        // returns a converted copy. It returns null if that extra is absent too, which makes
        // onCreate finish.
        if (historyId == null || historyId.isEmpty()) {
            History oldHistory = getIntent().getParcelableExtra("history");
            return oldHistory == null ? null : HistoryConverter.copy(oldHistory);
        }

        History storedHistory = HistoryStore.getInstance().findMetaData(historyId, null);
        if (storedHistory != null) {
            return storedHistory;
        }

        // When the store has no record, a History is built from the extras alone. date holds the
        // id, which is the field moveInto and moveOutOfCategory send as historyId. Absent numeric
        // extras default to 0, and word is empty.
        History fallbackHistory = new History();
        fallbackHistory.date = historyId;
        fallbackHistory.title = getIntent().getStringExtra(EXTRA_TITLE);
        fallbackHistory.updateTime = getIntent().getStringExtra(EXTRA_UPDATE_TIME);
        fallbackHistory.deleted = getIntent().getIntExtra(EXTRA_DELETED, 0);
        fallbackHistory.setTop = getIntent().getLongExtra(EXTRA_SET_TOP, 0);
        fallbackHistory.word = "";
        return fallbackHistory;
    }

    private void requestPayCheck() {
        // handleUiMessage hides this loading view on any reply.
        showLoading();
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayCategoryParam.class)
                .setParam("userId", user.userId)
                .setParam("payLocation", "category_move")
                .execute();
    }

    private void moveInto(String categoryId) {
        // Set before the request, so a second confirmation during the round trip is ignored.
        isMoving = true;
        showLoading();

        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(MoveInCategoryParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("categoryId", categoryId)
                .setParam("historyId", history.date)
                .execute();
    }

    private void moveOutOfCategory() {
        showLoading();
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(MoveOutCategoryParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("historyId", history.date)
                .execute();
    }

    private void showConfirmMoveDialog(final Category category) {
        // Any earlier dialog is dismissed and dropped first. Only one confirmation is then on
        // screen, and the listeners below always dismiss the current one.
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }

        confirmDialog = new ConfirmDialog2(this,
                "提示",
                "确定移动到分类<" + category.categoryName + ">中吗？",
                "取消",
                "确定",
                new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onLeftClick() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        // Only the right button moves the note, using the category captured when
                        // this dialog was built.
                        confirmDialog.dismiss();
                        selectCategory(category);
                    }
                });
        confirmDialog.show();
    }

    private void showVipExpiredDialog() {
        SimiverseCommonDialog.show6(getSupportFragmentManager(), 1, "小简提示",
                "你的VIP过期了哦，无法再移动到超过前3个分类，是否开通VIP继续创建？",
                "开通VIP", "取消", new SimiverseCommonDialog.ButtonListener() {
                    @Override
                    public void onFirstButtonClick() {
                        // Choosing to pay starts a network pay check. The pay dialog opens only
                        // when its reply arrives in handleUiMessage.
                        requestPayCheck();
                    }

                    @Override
                    public void onSecondButtonClick() {
                    }
                });
    }

    private void showPayDialog(PayCheck payCheck) {
        if (payCheck != null) {
            PayFragment.showPayDialog(getSupportFragmentManager(), payCheck);
        }
    }

    @Override
    public void onItemLongClick(ViewHolder vh, Category item, int position) {
        User user = HistoryStore.getInstance().getUser();
        // Users without VIP may only move notes into the first few categories
        if (position > FREE_CATEGORY_LIMIT - 1 && user.isverify < 1) {
            showVipExpiredDialog();
        } else {
            showConfirmMoveDialog(item);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Every message hides the loading view first, whichever request it answers, including
        // codes this switch does not handle.
        hideLoading();
        switch (msg.what) {
            // pay check result
            case 10096:
                try {
                    Object checkObj = msg.obj;
                    if (checkObj != null) {
                        try {
                            showPayDialog((PayCheck) checkObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // moved into a category
            case 10102:
                // Cleared before the result is examined, so a failure or a thrown exception also
                // allows another pick.
                isMoving = false;
                try {
                    Result result = (Result) msg.obj;
                    if (result != null && result.success) {
                        if (selectedCategory != null && history != null) {
                            CategoryHistoryStore historyStore = CategoryHistoryStore.getInstance();
                            // Removing the note from every category before adding it means a note
                            // moved from another category is not left listed under both.
                            historyStore.removeHistoryFromAllCategories(history);
                            historyStore.addHistory(selectedCategory.categoryId, history);
                            // Sent only after the local store has changed, so a receiver of this
                            // action reads the updated store.
                            sendBroadcast(new Intent("com.ixrenia.notebook.category_data_change"));

                            ToastHelper.showLongToast(this, "移动成功");
                            onBackPressed();
                        } else {
                            // The server reported success, but the local store cannot be updated
                            // without both a category and a note, so the user is asked to refresh
                            // instead.
                            ToastHelper.showLongToast(this, "移动成功，请刷新分类列表");
                            onBackPressed();
                        }
                    } else {
                        ToastHelper.showLongToast(this, "移动失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // moved out of its category
            case 10103:
                try {
                    Result result = (Result) msg.obj;
                    if (result != null && result.success) {
                        // The reply's content must be a String; anything else makes the cast
                        // throw, and the catch below only logs it. An empty or missing value
                        // counts as failure despite success, and the server's errorMsg is shown.
                        String migrateTime = (String) result.content;
                        if (migrateTime == null || migrateTime.isEmpty()) {
                            ToastHelper.showLongToast(this, result.errorMsg);
                        } else {
                            CategoryHistoryStore.getInstance().removeHistoryFromAllCategories(history);
                            ToastHelper.showLongToast(this, "移动成功");
                            sendBroadcast(new Intent("com.ixrenia.notebook.category_data_change"));
                            // goBack runs on the UI handler 300 ms later, after the toast and
                            // broadcast have been issued.
                            mUiHandler.postDelayed(this::goBack, 300);
                        }
                    } else {
                        ToastHelper.showLongToast(this, "移动失败,请稍后再试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMoveLocationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Must run before initViews and before any move request, since both read history.
        history = loadHistory();
        if (history == null) {
            ToastHelper.showLongToast(this, "该记录已删除或不存在");
            finish();
            return;
        }

        initViews();
    }
}
