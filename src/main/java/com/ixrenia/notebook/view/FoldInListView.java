/*
 * Shows the notes of one category as a three-column grid that animates out and hides itself when
 * collapsed. Setting a category shows its cached list from CategoryHistoryStore at once, then
 * starts a network request whose reply reaches messageHandler; the reply is applied only if it
 * matches the latest requestSeq, is merged into the store and is shown sorted newest first through
 * the shared histories list that the adapter draws. A long press opens a sheet to move or delete a
 * note. Deleting goes through a confirm dialog that records pendingHistory and isMovingOut before
 * the request is sent, and the handler reads those fields and then clears them when the reply
 * arrives. Listener interfaces let the host react to collapse, expand clicks, load state and
 * delete start and finish.
 */
package com.ixrenia.notebook.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.MoveLocationActivity;
import com.ixrenia.notebook.activity.PreviewActivity;
import com.ixrenia.notebook.adapter.CategoryHistoryAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.logic.DeletedHistoryParam;
import com.ixrenia.notebook.logic.GetCategoryHistoryListParam;
import com.ixrenia.notebook.logic.MoveOutCategoryParam;
import com.ixrenia.notebook.model.Category;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.CategoryHistoryStore;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.DisplayUtil;
import com.ixrenia.pluto.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own item click and long-click listener for the adapter, so both note taps and long
 * presses come back to this view.
 */
public class FoldInListView extends RelativeLayout implements ItemLongClickListener<History>, ItemClickListener<History> {

    /**
     * Length in milliseconds of the scale bounce used to highlight a note after scrolling to it.
     */
    private static final long BOUNCE_DURATION = 620L;
    /**
     * Number of extra attempts to find the item view before the highlight is dropped; with
     * BOUNCE_RETRY_DELAY of 90 ms the last try runs about 6 × 90 = 540 ms after the first.
     */
    private static final int MAX_BOUNCE_RETRY = 6;
    private static final long BOUNCE_RETRY_DELAY = 90L;
    /**
     * Broadcast actions sent after a note leaves the category; the deleted-note broadcast carries
     * the note's date string under EXTRA_HISTORY_ID, which also keys PreviewActivity and
     * MoveLocationActivity intents.
     */
    private static final String ACTION_CATEGORY_DATA_CHANGE = "com.ixrenia.notebook.category_data_change";
    private static final String ACTION_DELETED_HISTORY = "com.ixrenia.notebook.deleted_history";
    private static final String EXTRA_HISTORY_ID = "historyId";

    private View rootView, emptyView;
    private OnOutListener outListener;
    private OnFoldExpandClickListener expandClickListener;
    private RecyclerView recyclerView;
    private CategoryHistoryAdapter historyAdapter;
    private GridLayoutManager layoutManager;
    private List<History> histories = new ArrayList<>();
    private ImageView backButton, expandButton;
    private TextView folderNameText;
    private Category currentCategory;
    private BottomSheetDialog bottomSheet;
    private BottomSheetDialog operationSheet;
    private RenameFolderDialog helper;
    private ConfirmDialog2 confirmDialog;
    private int pendingPosition;
    /**
     * Note whose delete or move-out request is in flight; it is set just before the request is
     * sent and cleared in the handler's finally blocks.
     */
    private History pendingHistory;
    private DeleteWritingListener deleteWritingListener;
    /**
     * True when the in-flight request moves an invalid note out of the category rather than
     * deleting it; the move-out reply branch removes the note locally only while this is set.
     */
    private boolean isMovingOut;
    private DataListener dataListener;
    /**
     * Counter raised by each list request and sent as arg1, so a reply carrying an older value can
     * be recognised and dropped.
     */
    private int requestSeq;

    /**
     * Built with no explicit Looper, so it delivers on the thread that creates the view, and every
     * list, adapter and dialog change below runs there. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // category history list loaded
                case 10097:
                    handleCategoryHistorySuccess(msg);
                    break;
                // history deleted
                case 10022:
                    try {
                        // Tells the host the delete ended before the outcome is checked, so it
                        // runs for both success and failure while pendingHistory is still set.
                        dispatchDeleteFinished();
                        // The delete request is built with Boolean.class, so the reply object is
                        // unboxed here as the success flag.
                        if ((boolean) msg.obj) {
                            History history = pendingHistory;
                            if (history != null) {
                                // The note is dropped from the category cache before the broadcast
                                // goes out, so receivers that read the store no longer see it.
                                CategoryHistoryStore.getInstance()
                                        .removeHistory(currentCategory.categoryId, history);
                                Intent intent = new Intent(ACTION_DELETED_HISTORY);
                                intent.putExtra(EXTRA_HISTORY_ID, history.date);
                                getContext().sendBroadcast(intent);
                            }
                            // Removal looks the note up by date rather than using a stored
                            // position, so it still works if the list was refreshed while the
                            // request ran.
                            removeHistoryItem(history);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.showLongToast(getContext(), "删除失败，请稍后重试");
                    } finally {
                        // Cleared in finally so a failed or thrown reply cannot leave stale state
                        // for the next delete.
                        pendingHistory = null;
                        isMovingOut = false;
                    }
                    break;
                // history moved out of the category
                case 10103:
                    try {
                        dispatchDeleteFinished();
                        if (pendingHistory != null) {
                            boolean success = false;
                            // Any reply that is not a Result counts as failure.
                            if (msg.obj instanceof Result) {
                                success = ((Result) msg.obj).success;
                            }
                            // In move-out mode the note is hidden and removed from the category
                            // cache whether the server succeeded or not; only the toast text
                            // changes with the outcome.
                            if (isMovingOut) {
                                CategoryHistoryStore.getInstance().hideHistory(
                                        currentCategory.categoryId,
                                        pendingHistory.date
                                );
                                CategoryHistoryStore.getInstance().removeHistory(
                                        currentCategory.categoryId,
                                        pendingHistory
                                );
                                History history = pendingHistory;
                                removeHistoryItem(history);
                                getContext().sendBroadcast(new Intent(ACTION_CATEGORY_DATA_CHANGE));
                                ToastHelper.showLongToast(
                                        getContext(),
                                        success ? "已移出分类" : "已从当前分类移除"
                                );
                            } else if (!success) {
                                ToastHelper.showLongToast(getContext(), "移出分类失败，请稍后重试");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception in move-out mode still hides and removes the note locally
                        // and refreshes listeners, matching the non-throwing path.
                        if (pendingHistory != null && isMovingOut) {
                            CategoryHistoryStore.getInstance().hideHistory(
                                    currentCategory.categoryId,
                                    pendingHistory.date
                            );
                            CategoryHistoryStore.getInstance().removeHistory(
                                    currentCategory.categoryId,
                                    pendingHistory
                            );
                            History history = pendingHistory;
                            removeHistoryItem(history);
                            getContext().sendBroadcast(new Intent(ACTION_CATEGORY_DATA_CHANGE));
                            ToastHelper.showLongToast(getContext(), "已从当前分类移除");
                        } else {
                            ToastHelper.showLongToast(getContext(), "移出分类失败，请稍后重试");
                        }
                    } finally {
                        pendingHistory = null;
                        isMovingOut = false;
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * All four constructors only pass their arguments up and then run initView, so the view works
     * the same whether it is built in code or inflated from XML.
     */
    public FoldInListView(Context context) {
        super(context);
        initView(context);
    }

    public FoldInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FoldInListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FoldInListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the layout with this view as the attached parent, so the inflated children
        // become children of this view.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.view_index_fold_in, this, true);
        emptyView = rootView.findViewById(R.id.lo_fold_empty);
        recyclerView = rootView.findViewById(R.id.rcy_fold_history);
        backButton = rootView.findViewById(R.id.iv_back);
        expandButton = rootView.findViewById(R.id.iv_fold_expand);
        folderNameText = rootView.findViewById(R.id.tv_folder_name);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });

        // The expand button is null-checked here and in setExpandState, so a layout without that
        // view still works; clicks are only forwarded to expandClickListener.
        if (expandButton != null) {
            expandButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandClickListener != null) {
                        expandClickListener.onExpandClick();
                    }
                }
            });
        }

        // This must run before the adapter is built, because the adapter gets this same list
        // instance; every later update mutates it in place and never replaces it.
        histories = Collections.synchronizedList(new ArrayList<History>());
        layoutManager = new GridLayoutManager(getContext(), 3);
        historyAdapter = new CategoryHistoryAdapter(getContext(), histories);
        historyAdapter.setOnItemClickListener(this);
        historyAdapter.setOnItemLongClickListener(this);

        // Twelve dp of item spacing plus twelve dp of left padding keep the three columns evenly
        // spaced.
        recyclerView.addItemDecoration(new IndexSpaceItemDecoration(DisplayUtil.dip2px(getContext(), 12)));
        recyclerView.setPadding(DisplayUtil.dip2px(getContext(), 12), 0, 0, 0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(historyAdapter);
    }

    /**
     * The host is told at the start of the fold-out animation, while the view only becomes GONE
     * when the animation ends, so it stays visible during the animation.
     */
    public void collapse() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fold_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (outListener != null) outListener.onCollapseStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    /**
     * The category must be non-null because its name is read at once; the cached list is then
     * shown and a refresh is requested.
     */
    public void setCategory(Category category) {
        currentCategory = category;
        folderNameText.setText(category.categoryName);

        loadCategoryData();
    }


    public void requestHistories() {
        // Skips the request when there is no category id or no signed-in user id, leaving the list
        // as it is and requestSeq unchanged.
        if (currentCategory == null || TextUtils.isEmpty(currentCategory.categoryId)) {
            return;
        }

        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }

        String categoryId = currentCategory.categoryId;
        // Pre-increment gives every request a new arg1, for example 1, then 2;
        // handleCategoryHistorySuccess compares it with the current requestSeq.
        int requestArg = ++requestSeq;
        new LogicManager(messageHandler, Result.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetCategoryHistoryListParam.class)
                .setArg1(requestArg)
                .setParam("categoryId", categoryId)
                .setParam("userId", user.userId)
                .execute();
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, History data, int position) {
        // Notes flagged by isInvalidHistory cannot be opened and only show a toast; a long press
        // still lets them be moved out.
        if (isInvalidHistory(data)) {
            ToastHelper.showLongToast(getContext(), "这条旧分类记录已失效，可长按移出分类");
            return;
        }
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra(EXTRA_HISTORY_ID, data.date);
        intent.putExtra("from", "category");
        intent.putExtra("categoryId", currentCategory.categoryId);
        getContext().startActivity(intent);
    }

    @Override
    public void onItemLongClick(ViewHolder viewHolder, History data, int position) {
        showOperationSheet(position);
    }

    public void scrollToHistory(String historyId) {
        // A null or empty id, or one not in the list, does nothing.
        if (historyId == null || historyId.isEmpty()) return;
        int index = indexOfHistory(historyId);
        if (index < 0) return;
        recyclerView.scrollToPosition(index);
        final int targetIndex = index;
        // The highlight waits 100 ms so the scrolled-to item has time to be laid out;
        // highlightPosition retries if it still is not there.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                highlightItem(targetIndex);
            }
        }, 100);
    }

    public void reloadCategory() {
        // Re-runs setCategory with the current category, which shows the cache again and starts a
        // new request; currentCategory must already be set.
        if (historyAdapter == null) return;
        setCategory(currentCategory);
    }

    /**
     * Shows only the cached list with no network request; an empty or missing cache clears the
     * grid and shows the empty view.
     */
    public void loadHistoriesFromCache() {
        if (currentCategory == null || historyAdapter == null) return;
        List<History> cachedHistories = CategoryHistoryStore.getInstance()
                .getHistoryList(currentCategory.categoryId);
        if (cachedHistories != null && !cachedHistories.isEmpty()) {
            showHistories(cachedHistories);
        } else {
            histories.clear();
            historyAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void reloadAndScrollTo(final String historyId) {
        loadHistoriesFromCache();
        if (historyId == null || historyId.isEmpty()) return;
        // The scroll is posted so it runs after the adapter change from loadHistoriesFromCache has
        // been laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollToHistoryLater(historyId);
            }
        });
    }

    public void loadCategoryData() {
        // currentCategory must be non-null here. Both branches request fresh data; an empty cache
        // also notifies the data listener so the host can show a loading state.
        List<History> list = CategoryHistoryStore.getInstance().getHistoryList(currentCategory.categoryId);
        if (list != null && !list.isEmpty()) {
            showHistories(list);
            requestHistories();
        } else {
            if (dataListener != null) dataListener.onEmptyCache();
            requestHistories();
        }
    }

    private void handleCategoryHistorySuccess(Message msg) {
        // ignore responses of outdated requests
        if (msg.arg1 != requestSeq) return;
        if (currentCategory == null || TextUtils.isEmpty(currentCategory.categoryId)) {
            return;
        }
        if (dataListener != null) dataListener.onLoadFinished();

        try {
            String categoryId = currentCategory.categoryId;
            List<History> remoteList = parseHistoryList(msg.obj);
            // A null parse result means a failed or unreadable reply, so the cached list is shown
            // instead, or the empty view if the cache has nothing.
            if (remoteList == null) {
                List<History> localList = CategoryHistoryStore.getInstance().getHistoryList(categoryId);
                if (localList == null || localList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                showHistories(localList);
                return;
            }

            // The remote list is merged into the store and the store's merged list is shown, not
            // the raw reply, so locally cached notes follow the store's merge rules.
            CategoryHistoryStore.getInstance().mergeHistoryList(categoryId, remoteList);
            List<History> mergedList = CategoryHistoryStore.getInstance().getHistoryList(categoryId);
            showHistories(mergedList == null ? Collections.<History>emptyList() : mergedList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a non-Result reply, an unsuccessful one, missing content or a parse error,
     * and an empty list when the content parses to nothing; callers treat null as "fall back to
     * cache".
     */
    private List<History> parseHistoryList(Object content) {
        if (!(content instanceof Result)) {
            return null;
        }

        Result result = (Result) content;
        if (!result.success || result.content == null) {
            return null;
        }

        try {
            Gson gson = new Gson();
            // Result.content is serialized back to JSON and parsed with a TypeToken, so whatever
            // object it holds becomes a typed List<History>.
            String json = gson.toJson(result.content);
            List<History> list = gson.fromJson(json, new TypeToken<List<History>>() {
            }.getType());
            return list == null ? new ArrayList<History>() : list;
        } catch (Exception e) {
            LogUtils.error("分类笔记列表解析失败", e.getMessage());
            return null;
        }
    }

    private void showHistories(List<History> list) {
        // A null list clears the grid and shows the empty view.
        if (list == null) {
            histories.clear();
            historyAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        // The list is sorted on a copy, so a list passed in from the store keeps its order.
        List<History> sortedList = new ArrayList<>(list);
        // newest first; unparsable dates count as 0
        Collections.sort(sortedList, new Comparator<History>() {
            @Override
            public int compare(History o1, History o2) {
                long time1 = 0;
                try {
                    // Example: dates "20", "5" and "abc" become 20, 5 and 0, so the order is 20,
                    // 5, abc; null notes and null dates also count as 0.
                    time1 = o1 != null && o1.date != null ? Long.parseLong(o1.date) : 0;
                } catch (Exception ignored) {
                }
                long time2 = 0;
                try {
                    time2 = o2 != null && o2.date != null ? Long.parseLong(o2.date) : 0;
                } catch (Exception ignored) {
                }
                return Long.compare(time2, time1);
            }
        });

        histories.clear();
        histories.addAll(sortedList);
        // The empty view is shown exactly when the sorted list is empty.
        emptyView.setVisibility(histories.isEmpty() ? View.VISIBLE : View.GONE);
        historyAdapter.notifyDataSetChanged();
    }

    private void showOperationSheet(final int position) {
        // The note is captured once when the sheet opens; the move and delete actions below use
        // this object, not the position.
        final History history = histories.get(position);
        final boolean invalidHistory = isInvalidHistory(history);
        if (operationSheet != null) {
            operationSheet = null;
        }

        operationSheet = new BottomSheetDialog(getContext());
        operationSheet.setCancelable(false);
        operationSheet.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.operation_bottom_sheet, null);
        View lo_rename = view.findViewById(R.id.lo_rename);
        View lo_set_foreground = view.findViewById(R.id.lo_set_foreground);
        View lo_move = view.findViewById(R.id.lo_move);
        View lo_delete = view.findViewById(R.id.lo_delete);
        View btn_cancel = view.findViewById(R.id.iv_bottom_sheet_cancel);
        TextView tv_name = view.findViewById(R.id.tv_operate_name);

        tv_name.setText(getHistoryTitle(position));
        // Rename and set-foreground are always hidden here; move is hidden for invalid notes,
        // which can only be removed.
        lo_rename.setVisibility(View.GONE);
        lo_set_foreground.setVisibility(View.GONE);
        lo_move.setVisibility(invalidHistory ? View.GONE : View.VISIBLE);

        if (!invalidHistory) {
            lo_move.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    operationSheet.dismiss();
                    Intent intent = new Intent(getContext(), MoveLocationActivity.class);
                    // Uses the note captured when the sheet opened, so a list refresh while the
                    // sheet is open still hands over the note that was titled.
                    putHistoryExtras(intent, history);
                    getContext().startActivity(intent);
                }
            });
        }

        lo_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                operationSheet.dismiss();
                // The position is looked up again by date because the list may have been refreshed
                // while the sheet was open; if the note is gone, nothing happens.
                int current = history.date == null ? -1 : indexOfHistory(history.date);
                if (current >= 0) {
                    showDeleteConfirm(current);
                }
            }
        });

        btn_cancel.setOnClickListener(v -> cancelOperationSheet(v));

        operationSheet.setContentView(view);
        operationSheet.show();
    }

    private void putHistoryExtras(Intent intent, History history) {
        intent.putExtra(EXTRA_HISTORY_ID, history.date);
        intent.putExtra("title", history.title);
        intent.putExtra("updateTime", history.updateTime);
        intent.putExtra("deleted", history.deleted);
        intent.putExtra("setTop", history.setTop);
    }

    /**
     * The dialog text depends on two checks: invalid notes get a move-out text, valid ones a
     * delete text, and a note with no title is named by its date formatted through DateUtils2.
     */
    private void showDeleteConfirm(final int position) {
        final History history = histories.get(position);
        final boolean invalidHistory = isInvalidHistory(history);
        String title;
        String title2;
        if (invalidHistory) {
            if (TextUtils.isEmpty(history.title)) {
                title2 = "这条旧日期版本已失效，只会从当前分类中移出，不会影响首页和其他数据，确定移出《"
                        + DateUtils2.formatChineseDate(Long.parseLong(history.date)) + "》吗？";
            } else {
                title2 = "这条旧日期版本已失效，只会从当前分类中移出，不会影响首页和其他数据，确定移出《"
                        + history.title + "》吗？";
            }
            title = "移出提醒";
        } else if (TextUtils.isEmpty(history.title)) {
            title = "删除提醒";
            title2 = "笔记会移除分类并且删除，可以从废纸篓中找回，确定删除《" + DateUtils2.formatChineseDate(Long.parseLong(history.date)) + "》吗？";
        } else {
            title = "删除提醒";
            title2 = "笔记会移除分类并且删除，可以从废纸篓中找回，确定删除《" + history.title + "》吗？";
        }

        // An open previous dialog is dismissed first so only one confirm dialog shows at a time.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new ConfirmDialog2(getContext(),
                title, title2, "取消", "确定",
                new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onLeftClick() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        confirmDialog.dismiss();
                        // The pending fields are set before the request is sent, so the handler
                        // can find the note and the mode when the reply arrives.
                        pendingPosition = position;
                        pendingHistory = history;
                        isMovingOut = invalidHistory;
                        if (deleteWritingListener != null) {
                            deleteWritingListener.onDeleteStarted(history);
                        }
                        // Invalid notes only leave the category through a move-out request; valid
                        // notes are deleted.
                        if (invalidHistory) {
                            requestMoveOut(history);
                        } else {
                            requestDeleteHistory(history);
                        }
                    }
                });
        confirmDialog.show();
    }

    private void requestDeleteHistory(History history) {
        // Reads the user id straight from HistoryStore, so a signed-in user is required; the reply
        // type is Boolean, which the delete branch of the handler unboxes.
        new LogicManager(messageHandler, Boolean.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(DeletedHistoryParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("createTime", history.date)
                .execute();
    }

    private void requestMoveOut(History history) {
        // Sends the note's date as historyId; the Result reply is checked by the move-out branch
        // of the handler.
        new LogicManager(messageHandler, Result.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(MoveOutCategoryParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("historyId", history.date)
                .execute();
    }

    private void dispatchDeleteFinished() {
        // Notifies only when a listener is set and a note is pending, so each delete reply reports
        // at most one finish.
        if (deleteWritingListener != null && pendingHistory != null) {
            deleteWritingListener.onDeleteFinished(pendingHistory);
        }
    }

    private boolean isInvalidHistory(History history) {
        // A note counts as invalid when it has a non-empty date and the store's
        // isAvailableCategoryId returns true for that date.
        return history != null && !TextUtils.isEmpty(history.date)
                && CategoryHistoryStore.getInstance().isAvailableCategoryId(history.date);
    }

    /**
     * Linear search by date that returns the first matching index, or -1 for an empty list or no
     * match; historyId must be non-null.
     */
    private int indexOfHistory(String historyId) {
        if (histories == null || histories.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < histories.size(); i++) {
            History history = histories.get(i);
            if (history != null && historyId.equals(history.date)) {
                return i;
            }
        }
        return -1;
    }

    private void removeHistoryItem(History history) {
        if (history == null || TextUtils.isEmpty(history.date)) {
            return;
        }
        int position = indexOfHistory(history.date);
        if (position < 0) {
            return;
        }
        // Removes by index and then rebinds every later item, for example removing index 1 of 5
        // leaves 4 items and rebinds positions 1 to 3.
        histories.remove(position);
        historyAdapter.notifyItemRemoved(position);
        historyAdapter.notifyItemRangeChanged(position, histories.size() - position);
        // The empty view appears once the last note is removed.
        if (histories.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void scrollToHistoryLater(final String historyId) {
        scrollToHistory(historyId);
    }

    private void highlightItem(final int position) {
        highlightPosition(position, 0);
    }

    // retries while the item view is not laid out yet
    private void highlightPosition(final int position, final int retryCount) {
        // findViewHolderForAdapterPosition returns null when the row is not laid out yet, which
        // starts the delayed retry.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder.itemView != null) {
            playBounceAnimation(viewHolder.itemView);
            return;
        }

        // Gives up after MAX_BOUNCE_RETRY retries, so there are at most seven attempts in total.
        if (retryCount >= MAX_BOUNCE_RETRY) {
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryHighlight(position, retryCount);
            }
        }, BOUNCE_RETRY_DELAY);
    }

    private void retryHighlight(int position, int retryCount) {
        highlightPosition(position, retryCount + 1);
    }

    private void playBounceAnimation(View target) {
        // Both axes scale around the view's centre through 1.0, 1.08, 0.98, 1.05 and back to 1.0
        // over 620 ms, so the view ends at its normal size.
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(target.getHeight() / 2f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 1.0f, 1.08f, 0.98f, 1.05f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1.0f, 1.08f, 0.98f, 1.05f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(BOUNCE_DURATION);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    private void cancelOperationSheet(View v) {
        operationSheet.cancel();
    }

    private String getHistoryTitle(int position) {
        // An untitled note is named by its date parsed as a long and formatted by DateUtils2.
        History history = histories.get(position);
        if (TextUtils.isEmpty(history.title)) {
            return DateUtils2.formatChineseDate(Long.parseLong(history.date));
        }
        return history.title;
    }


    public Category getCurrentFold() {
        return currentCategory;
    }

    public DataListener getDataListener() {
        return dataListener;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setDeleteWritingListener(DeleteWritingListener deleteWritingListener) {
        this.deleteWritingListener = deleteWritingListener;
    }

    public void setExpandState(boolean expanded) {
        // Rotates the expand icon by 180 degrees when expanded and back to 0 when not.
        if (expandButton != null) {
            expandButton.setRotation(expanded ? 180f : 0f);
        }
    }

    public void setOnFoldExpandClickListener(OnFoldExpandClickListener listener) {
        this.expandClickListener = listener;
    }

    public void setOutListener(OnOutListener outListener) {
        this.outListener = outListener;
    }

    public interface OnOutListener {
        void onCollapseStart();
    }

    public interface OnFoldExpandClickListener {
        void onExpandClick();
    }

    public interface DeleteWritingListener {
        void onDeleteStarted(History history);

        void onDeleteFinished(History history);
    }

    /**
     * Callbacks the host uses to track loading: onEmptyCache fires before a request when nothing
     * is cached, and onLoadFinished fires when the latest list reply is applied.
     */
    public interface DataListener {
        void onLoadFinished();

        void onEmptyCache();

        void onRefreshRequested();
    }
}
