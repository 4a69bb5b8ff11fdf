/*
 * Searches the note history list by keyword or by a saved tag, showing matches as they arrive.
 * onCreate binds views, builds the result list and tag panel, then takes the history list from
 * GlobalState or loads it in the background, with the outcome coming back through handleUiMessage,
 * and finally registers the search listener and input handlers. startSearch clears the shared
 * searchResults list and hands the keyword and histories to HistorySearchManager, whose callbacks
 * add each match in date-descending order and switch the progress bar and list footer. The tag
 * panel's visibility also serves as the state onBackPressed checks to choose between clearing the
 * query and leaving.
 */
package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.SearchHistoryAdapter;
import com.ixrenia.notebook.adapter.TagAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.common.AsyncTaskManager;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.HistoryCache;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.HistorySearchManager;
import com.ixrenia.notebook.view.SearchMenuDialog;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchActivity extends BaseActivity implements ItemClickListener, ItemLongClickListener {
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.tv_go)
    TextView tvGo;
    @BindView(R.id.rc_search)
    public RecyclerView recyclerView;
    @BindView(R.id.rcv_tags)
    public RecyclerView tagRecyclerView;
    @BindView(R.id.lo_tag_tips)
    public RelativeLayout tagTipsView;

    @BindView(R.id.pg_loading)
    public ProgressBar searchPg;
    private RecyclerView.LayoutManager layoutManager;
    private SearchHistoryAdapter historyAdapter;
    private TagAdapter tagAdapter;
    /**
     * Full list searched over; taken directly from GlobalState.historyList when available, null
     * until loaded and again after onDestroy.
     */
    private List<History> histories;
    private List<String> tags;
    private SearchMenuDialog searchPanel;
    /**
     * Position of the most recently long-pressed tag, read when the confirmation dialog's right
     * button is tapped.
     */
    private int selectedTagIndex;
    private ConfirmDialog2 confirmDialog;
    /**
     * Set by the listener's onCancel and reset by startSearch; while true the finishing callback
     * skips its toast.
     */
    private boolean searchCancelled;
    private HistorySearchManager.SearchListener searchListener;

    /**
     * Matches for the current search and the adapter's backing list; a copy-on-write list lets
     * readers iterate a snapshot while items are added, and it is set to null in onDestroy, which
     * the result callback checks.
     */
    private CopyOnWriteArrayList<History> searchResults = new CopyOnWriteArrayList<>();

    private static final int MSG_HISTORY_LOADED = 10002;
    private static final int MSG_HISTORY_FAILED = 10022;
    private static final int MSG_SEARCH_RESULTS = 10023;


    /**
     * 添加到目标列表并按日期倒序排列
     */
    private void addHistorySorted(List<History> targetList, History historyToAdd) {
        // 检查重复
        boolean exists = false;
        // Two entries count as duplicates when their date strings are equal, so a second match
        // with the same date is dropped; a null target list is ignored.
        if (targetList != null && !targetList.isEmpty()) {
            for (int i = 0; i < targetList.size(); i++) {
                if (targetList.get(i).date.equals(historyToAdd.date)) {
                    exists = true;
                    break;
                }
            }
        }

        // 添加不重复项
        if (!exists && targetList != null) {
            // The item is appended, then the whole list is copied, sorted newest first and written
            // back; for example a list holding dates 100 and 300 plus a new 200 ends up as 300,
            // 200, 100.
            targetList.add(historyToAdd);
            List<History> listCopy = new ArrayList<History>(targetList);
            // 复制后重新排序
            Collections.sort(listCopy, (h1, h2) -> compareByDateDesc(h1, h2));
            targetList.clear();
            targetList.addAll(listCopy);
        }
    }

    /**
     * 按日期倒序比较
     */
    private static int compareByDateDesc(History h1, History h2) {
        // Dates are numeric strings; a non-numeric date makes parseLong throw
        // NumberFormatException, and swapping the arguments to Long.compare puts later values
        // first.
        long t1 = Long.parseLong(h1.date);
        long t2 = Long.parseLong(h2.date);
        return Long.compare(t2, t1);
    }

    /**
     * Matches by date string against the full list, returning that position, or -1 when not found
     * or when the list is null or empty.
     */
    private int indexOfHistory(History history) {
        int index = -1;
        if (histories == null || histories.isEmpty()) return -1;
        for (int i = 0; i < histories.size(); i++) {
            if (history.date.equals(histories.get(i).date)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * With no cached entries, histories stays null until the background load finishes and
     * handleUiMessage assigns it.
     */
    private void loadHistories() {
        List<History> historyList = GlobalState.historyList;
        if (historyList == null || historyList.isEmpty()) {
            fetchHistories();
        } else {
            histories = GlobalState.historyList;
        }
    }

    private void bindListeners() {
        // One listener instance is kept so onDestroy can unregister the same object from the
        // singleton manager.
        searchListener = new HistorySearchManager.SearchListener() {
            @Override
            public void onStart() {
                // Callbacks can arrive while the screen is closing; they return early then, since
                // views and searchResults may already be released.
                if (isFinishing() || isDestroyed()) return;

                // Handled as the end of a search: unless onCancel ran first it shows a toast, then
                // hides the progress bar and swaps the loading footer back to the normal one.
                if (!searchCancelled) showToast("\u641c\u7d22\u5b8c\u6210");
                searchPg.setVisibility(View.GONE);
                historyAdapter.setFooterLayout(R.layout.item_search_history_foot);
                historyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResult(History data) {
                if (isFinishing() || isDestroyed() || searchResults == null) {
                    return;
                }
                // Each streamed match is merged into searchResults, skipping duplicate dates and
                // re-sorting by date.
                addHistorySorted(searchResults, data);
                historyAdapter.notifyItemChanged(searchResults.size() - 1, data);
            }

            @Override
            public void onCancel() {
                if (isFinishing() || isDestroyed()) return;
                // Marks the run as cancelled so a later onStart call skips its toast.
                searchCancelled = true;
                searchPg.setVisibility(View.GONE);
            }
        };
        HistorySearchManager.getInstance().addListener(searchListener);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field brings the tag panel back; hiding it is left to startSearch.
                if (s.length() == 0) {
                    tagTipsView.setVisibility(View.VISIBLE);
                }
            }
        });

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts a search regardless of actionId; returning false leaves
                // the default handling in place.
                startSearch(edSearch.getText().toString());
                return false;
            }
        });

        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch(edSearch.getText().toString());
            }
        });
    }


    private void initViews() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter gets searchResults itself, so clearing or adding to that list changes what
        // it shows after a notify call.
        historyAdapter = new SearchHistoryAdapter(this, searchResults);
        historyAdapter.setOnItemClickListener(this);
        historyAdapter.setOnItemLongClickListener(this);
        historyAdapter.setFooterLayout(R.layout.item_search_history_foot);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(historyAdapter);
        // With no saved tags the panel stays hidden and no tag adapter is made, so tagAdapter can
        // be null later.
        tags = HistoryCache.getInstance().getTags();
        if (tags == null || tags.isEmpty()) {
            tagTipsView.setVisibility(View.GONE);
        } else {
            tagTipsView.setVisibility(View.VISIBLE);
            tagAdapter = new TagAdapter(this, tags, false, true);
            // 需要一个FlexboxLayoutManager
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
            // 设置布局方向
            layoutManager.setFlexDirection(FlexDirection.ROW);
            tagRecyclerView.setLayoutManager(layoutManager);
            tagRecyclerView.setAdapter(tagAdapter);
            tagAdapter.setOnItemClickListener(new ItemClickListener<String>() {
                @Override
                public void onItemClick(ViewHolder holder, String data, int position) {
                    // Tapping a tag fills the field with it and moves the cursor to the end before
                    // searching for it.
                    edSearch.setText(data);
                    edSearch.setSelection(edSearch.getText().length());
                    startSearch(data);
                }
            });
            tagAdapter.setOnItemLongClickListener(new ItemLongClickListener<String>() {
                @Override
                public void onItemLongClick(ViewHolder holder, String data, int position) {
                    // A long press only stores the position and asks for confirmation; removal
                    // happens in the dialog's right button.
                    selectedTagIndex = position;
                    showConfirmDialog();
                }
            });
        }
    }

    /**
     * Reads the stored list off the UI thread and reports through mUiHandler: success sends a
     * non-empty marker string, failure sends the list, which is null when the read threw, and
     * handleUiMessage uses that object to decide whether to take GlobalState.historyList.
     */
    private void fetchHistories() {
        AsyncTaskManager.getInstance().execute(new AsyncTaskManager.Task() {
            @Override
            public void run() {
                List<History> list = null;
                boolean error = false;
                try {
                    list = HistoryStore.getInstance().getHistoryList();
                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                }
                // Once the activity is finishing nothing is posted and the global list is left
                // unchanged.
                if (isFinishing() || isDestroyed()) return;

                if (!error) {
                    GlobalState.historyList = list;

                    mUiHandler.obtainMessage(MSG_HISTORY_LOADED, "success").sendToTarget();
                } else {
                    mUiHandler.obtainMessage(MSG_HISTORY_FAILED, list).sendToTarget();
                }
            }
        });
    }

    /**
     * The keyword and loading footer are set, the tag panel hidden and old results cleared before
     * notifying, so the list shows an empty loading state before searchList starts delivering
     * matches; histories is passed as is, even if still null while loading.
     */
    private void startSearch(String text) {
        searchCancelled = false;
        hideSoftInput(this);
        historyAdapter.setKeyword(text);
        historyAdapter.setFooterLayout(R.layout.item_search_history_foot_loading);
        tagTipsView.setVisibility(View.GONE);
        searchResults.clear();
        // The empty view is removed for the search; only a MSG_SEARCH_RESULTS message sets it
        // again.
        historyAdapter.setEmptyView(null);
        historyAdapter.notifyDataSetChanged();
        searchPg.setVisibility(View.VISIBLE);
        HistorySearchManager.getInstance().searchList(text, histories);
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        onBackPressed();
    }

    /**
     * initViews runs before bindListeners because the listener callbacks use historyAdapter, which
     * initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initViews();
        loadHistories();
        bindListeners();
    }

    private void showConfirmDialog() {
        // The dialog is built once and reused; its right button reads selectedTagIndex when
        // tapped, so each long press acts on the tag pressed last.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog2(this,
                    "\u5c0f\u7b80\u63d0\u9192",
                    "\u4ec5\u7528\u4e8e\u6e05\u9664\u7b14\u8bb0\u5185\u65e0\u5bf9\u5e94\u7684\u6807\u7b7e\uff0c\u5982\u679c\u7b14\u8bb0\u5185\u5b58\u5728\u8be5\u6807\u7b7e\u4f9d\u7136\u4f1a\u91cd\u65b0\u751f\u6210\u3002\u786e\u5b9a\u5220\u9664\u5417\uff1f",
                    "\u53d6\u6d88", "\u786e\u5b9a",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                        @Override
                        public void onLeftClick() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            confirmDialog.dismiss();
                            // The bounds check covers an index that no longer fits, for example
                            // when the tag list shrank after the long press.
                            if (tags != null && selectedTagIndex >= 0 && selectedTagIndex < tags.size()) {
                                String selectedTag = tags.get(selectedTagIndex);
                                // tags itself is not changed here; the adapter refresh and the
                                // empty check below reflect the removal only when tags is the list
                                // held by HistoryCache.
                                HistoryCache.getInstance().removeTag(selectedTag);
                                if (tagAdapter != null) {
                                    tagAdapter.notifyDataSetChanged();
                                }
                                if (tags.isEmpty()) {
                                    tagTipsView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        }
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }


    @Override
    public void onItemClick(ViewHolder holder, Object data, int position) {
        if (data != null) {
            // Passes the note's position in the full history list rather than in searchResults,
            // plus its date as id, and also stores that position in MMKV under
            // click_history_index; the position is -1 when the note is not in histories.
            Intent intent = new Intent(this, PreviewActivity.class);
            int index = indexOfHistory((History) data);
            intent.putExtra("index", indexOfHistory((History) data));
            intent.putExtra("historyId", ((History) data).date);
            MMKV.defaultMMKV().encode("click_history_index", index);
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(ViewHolder holder, Object data, int position) {


    }

    @Override
    public void handleUiMessage(Message message) {
        super.handleUiMessage(message);

        switch (message.what) {
            case MSG_HISTORY_LOADED:
            // Both load outcomes arrive here; the object is a non-empty string only on success, so
            // only then is the global list taken, and any existing list is then sorted by setTop,
            // larger values first.
            case MSG_HISTORY_FAILED: {
                String success = (String) message.obj;
                if (!TextUtils.isEmpty(success)) {
                    histories = GlobalState.historyList;
                }
                if (histories != null) {
                    // The sort works in place, so when histories is the GlobalState list the
                    // global order changes too; Collections.sort is stable, so items with equal
                    // setTop keep their previous order.
                    Collections.sort(histories, new Comparator<History>() {
                        @Override
                        public int compare(History history1, History history2) {
                            return Long.compare(history2.setTop, history1.setTop);
                        }
                    });
                }
                break;
            }

            // Adds a whole batch at once after dismissing loadingDialog if it is showing, then
            // sets the empty view so an empty batch shows the empty layout.
            case MSG_SEARCH_RESULTS: {
                if (!isDestroyed() && !isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                List<History> lists = (List<History>) message.obj;
                if (lists != null && !lists.isEmpty()) {
                    searchResults.addAll(lists);
                }
                historyAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_search_history_empty, null));
                historyAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A GONE tag panel with text entered means results are showing. In that case back clears
        // the text, which restores the tag panel, instead of leaving the screen. Any running
        // search is stopped either way.
        if (tagTipsView.getVisibility() == View.GONE && edSearch.length() > 0) {
            edSearch.setText("");
        } else {
            super.onBackPressed();
        }
        HistorySearchManager.getInstance().stopSearch(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the singleton from calling into this activity; the result
        // callback returns early because searchResults is now null.
        HistorySearchManager.getInstance().removeListener(searchListener);
        histories = null;
        searchResults = null;

    }
}
