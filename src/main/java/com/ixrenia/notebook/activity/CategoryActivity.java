/*
 * Shows the signed-in user's note categories as a three-column grid and lets the user create,
 * rename and delete them and set a cover picture for each. The grid is filled first from
 * CategoryHistoryStore and then from a LogicManager request. Every server call goes out through
 * LogicManager with mUiHandler, and its reply comes back later in handleUiMessage, which applies
 * it to the shared categories list, the adapter and the local cache. Because of that delay, the
 * methods that start a request leave their target in fields such as pendingCategory,
 * selectedPosition, pendingHistory and currentCategory for the handler to read. A long press swaps
 * the grid for a FoldInListView of one category, from which a new note can be created and moved
 * into it. For users whose isverify is below 1, limits on category count, cover changes and adding
 * to categories past the third lead to pay requests whose PayCheck is shown in a PayFragment.
 */
package com.ixrenia.notebook.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.CategoryAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.databinding.ActivityCategoryBinding;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.logic.CreateCategoryParam;
import com.ixrenia.notebook.logic.DeleteCategoryParam;
import com.ixrenia.notebook.logic.GetCategoryListParam;
import com.ixrenia.notebook.logic.MoveInCategoryParam;
import com.ixrenia.notebook.logic.PayCategoryFaceParam;
import com.ixrenia.notebook.logic.PayCategoryParam;
import com.ixrenia.notebook.logic.RenameCategoryParam;
import com.ixrenia.notebook.logic.UpdateCategoryPicParam;
import com.ixrenia.notebook.model.Category;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.simiverse.fragment.SimiverseCommonDialog;
import com.ixrenia.notebook.simiverse.util.PictureSelectorHelper;
import com.ixrenia.notebook.util.OssFileManager;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.CategoryHistoryStore;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ConfigUtils;
import com.ixrenia.notebook.view.FoldInListView;
import com.ixrenia.notebook.view.IndexSpaceItemDecoration;
import com.ixrenia.notebook.view.RenameFolderDialog;
import com.ixrenia.notebook.view.CreateFolderDialog;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.view.LoadingDialog;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.DisplayUtil;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryActivity extends BaseActivity implements ItemLongClickListener<Category>, ItemClickListener<Category>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the note editor started by openNewNote; onActivityResult matches it to pick
     * up the new note and move it into the open category.
     */
    private static final int detailRequestCode = 22011;
    /**
     * Largest share of the row width the category panel can take: togglePanelWeight expands to it
     * and setListWeight clamps every ratio to at most this value.
     */
    private static final float maxLeftWeight = 0.95f;
    private ActivityCategoryBinding binding;

    private CategoryAdapter adapter;
    /**
     * initViews replaces this with a synchronized list before the adapter is built, so the adapter
     * and this activity share that one list object; every change to it must be followed by an
     * adapter notify call to keep the grid in step.
     */
    private List<Category> categories = new ArrayList<>();
    private CreateFolderDialog createCategoryDialog;
    private static final int unusedRequestCode = 9981;
    /**
     * Number of grid columns; the same value appears as the limit of 3 in the create and add-note
     * checks.
     */
    private final static int spanCount = 3;

    private GridLayoutManager layoutManager;
    /**
     * Category whose FoldInListView is open. It is set on long press and cleared in
     * restoreListView, and openNewNote and the note-creation result both need it to be non-null.
     */
    private Category currentCategory;
    private boolean hasLoadedData;

    /**
     * Stays true until the first category-list reply is handled, so onResume starts no second load
     * while the one begun in onCreate is still pending.
     */
    private boolean initialLoadPending = true;
    private BottomSheetDialog bottomSheetDialog;
    private RenameFolderDialog renameDialog;
    private LoadingDialog optionDialog;
    /**
     * Row index of the category being deleted or given a new cover, read by the reply handlers to
     * notify that row. The handlers do not look it up again, so it assumes the list order did not
     * change while the request was out.
     */
    private int selectedPosition;
    /**
     * True while the panel sits at maxLeftWeight; togglePanelWeight flips it after starting each
     * animation.
     */
    private boolean panelExpanded;
    /**
     * Ratio to restore on collapse. The -1 start value is never read, because togglePanelWeight
     * stores the current ratio here whenever the panel is not expanded, before it reads this
     * field.
     */
    private float savedWeight = -1f;
    private ConfirmDialog2 deleteDialog;
    /**
     * Category a delete or cover change targets, kept for the reply handler; the delete reply
     * removes it from the list with List.remove(Object).
     */
    private Category pendingCategory;
    private History pendingHistory;  // 记录待移入的历史
    private String pendingHistoryDate; // 记录待跳转的 historyId
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this activity
     * exists. On the data-change action it reloads the grid and, if the fold view is showing, that
     * category's notes too.
     */
    private BroadcastReceiver categoryChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ixrenia.notebook.category_data_change")) {
                // 收到广播后刷新分类列表
                refreshCategoryList();
                if (binding.loFoldIn.getVisibility() == View.VISIBLE) {
                    binding.loFoldIn.reloadCategory();
                }
            }
        }
    };
    private static final int maxPicModifyCount = 6;  // 非VIP封面修改次数上限，达到后需要支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before refreshCategoryList, because refreshing uses the adapter and
        // the swipe layout that initViews sets up; the receiver is registered last.
        binding = ActivityCategoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
        refreshCategoryList();
        registerCategoryReceiver();
    }

    private void registerCategoryReceiver() {
        IntentFilter filter = new IntentFilter("com.ixrenia.notebook.category_data_change");
        registerReceiver(categoryChangeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(categoryChangeReceiver);
    }

    /**
     * Shows the cached list at once when it has entries, then always asks for a fresh one. A null
     * or empty cache leaves the current grid and empty view unchanged until the reply arrives.
     */
    private void refreshCategoryList() {
        List<Category> cachedList = CategoryHistoryStore.getInstance().getCategories();
        if (cachedList != null && !cachedList.isEmpty()) {
            binding.loSr.setRefreshing(false);
            categories.clear();
            categories.addAll(cachedList);
            binding.rcyHistory.setVisibility(View.VISIBLE);
            binding.loEmpty.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
        loadCategoryList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the first list reply has cleared initialLoadPending, which keeps the first
        // resume after onCreate from sending a duplicate request.
        if (!initialLoadPending) {
            LogUtils.info("首页 onResume requestLocalWritingData");

            if (binding.loFoldIn.getVisibility() == View.VISIBLE) {
                binding.loFoldIn.reloadCategory();
            }
            // 刷新分类列表
            loadCategoryList();
        }
    }


    private void initViews() {
        binding.loSr.setOnRefreshListener(this);
        // The spinner shows from the start and is stopped by the list reply in handleUiMessage.
        binding.loSr.setRefreshing(true);

        // 初始化分类列表
        categories = Collections.synchronizedList(new ArrayList<>());
        layoutManager = new GridLayoutManager(this, spanCount);
        adapter = new CategoryAdapter(this, categories);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        binding.rcyHistory.addItemDecoration(new IndexSpaceItemDecoration(DisplayUtil.dip2px(this, 12)));
        binding.rcyHistory.setPadding(DisplayUtil.dip2px(this, 12), 0, 0, 0);
        binding.rcyHistory.setLayoutManager(layoutManager);
        binding.rcyHistory.setAdapter(adapter);
        binding.addRecordImage.setOnClickListener(this::onCreateCategoryClick);
        binding.btEmptyCreate.setOnClickListener(this::onAddCategoryClick);
        binding.relaTitle.setOnLongClickListener(v -> false);
        binding.tvAddNoteInFold.setOnClickListener(this::onOpenNoteClick);
        binding.ivFoldExpand.setOnClickListener(this::onTogglePanelClick);
        binding.ivReturn.setOnClickListener(this::onBackClick);
        binding.viewTransparentTop.setOnClickListener(this::onCloseClick);
    }

    @Override
    public void onRefresh() {
        refreshCategoryList();
        if (binding.loFoldIn.getVisibility() == View.VISIBLE) {
            binding.loFoldIn.reloadCategory();
        }
    }

    /**
     * Both the cache key and the userId come from the current user, so each user gets a separate
     * cached list. The reply is parsed by the list case in handleUiMessage, which also stops the
     * spinner started here.
     */
    private void loadCategoryList() {
        // 加载分类列表（先返回缓存，再请求网络）
        binding.loSr.setRefreshing(true);
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__CACHE_ADVANCE_AND_NETWORK_RETURN)
                .setParamClass(GetCategoryListParam.class)
                .setCacheKey("queryListCategory" + HistoryStore.getInstance().getUser().userId)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .execute();
    }

    /**
     * Blocks creation once the user has 3 or more categories and isverify is below 1. For example,
     * 3 categories with isverify 0 opens the VIP dialog, while 2 categories go straight to the
     * create dialog. A null user skips the limit.
     */
    private void onCreateCategoryClick(View view) {
        User user = HistoryStore.getInstance().getUser();

        if (categories != null && categories.size() >= 3
                && user != null && user.isverify < 1) {
            // 超过3个分类且不是VIP，显示弹窗
            showVipCreateLimitDialog();
            return;
        }
        showCreateCategoryDialog();
    }

    // 显示非VIP用户超过3个分类的提示弹窗
    private void showVipCreateLimitDialog() {
        // The first button starts a category pay request; the second only closes the dialog.
        SimiverseCommonDialog.show6(getSupportFragmentManager(), 1, "小简提示",
                "非VIP用户最多创建3个分类，是否开通VIP继续创建？", "开通VIP", "取消",
                new SimiverseCommonDialog.ButtonListener() {
                    @Override
                    public void onFirstButtonClick() {
                        requestCategoryPay();
                    }

                    @Override
                    public void onSecondButtonClick() {
                    }
                });
    }

    // 请求分类支付
    private void requestCategoryPay() {
        // Sends payLocation "category"; the PayCheck that comes back through mUiHandler is passed
        // to showPayFragment by handleUiMessage.
        showLoading();
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayCategoryParam.class)
                .setParam("userId", user.userId)
                .setParam("payLocation", "category")
                .execute();
    }

    private void onAddCategoryClick(View view) {
        showCreateCategoryDialog();
    }

    private void onOpenNoteClick(View view) {
        openNewNote();
    }

    private void onTogglePanelClick(View view) {
        togglePanelWeight();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * The dialog is built once and reused on later calls. Its listener works through the field, so
     * it always dismisses the same instance before a confirmed name is sent.
     */
    private void showCreateCategoryDialog() {
        if (createCategoryDialog == null) {
            createCategoryDialog = new CreateFolderDialog(this);
            createCategoryDialog.setListener(new CreateFolderDialog.CreateFolderListener() {
                @Override
                public void onCancel() {
                    createCategoryDialog.dismiss();
                }

                @Override
                public void onConfirm(String folderName) {
                    createCategoryDialog.dismiss();
                    createCategory(folderName);
                }
            });
        }
        // Called on every show so that back presses and outside touches cannot close it; only the
        // dialog's own buttons do.
        createCategoryDialog.setCancelable(false);
        createCategoryDialog.show();
    }

    /**
     * The id and createDate are made on the client and sent with the name. This Category object
     * only gathers the parameters; the grid gets the category from the server reply, which the
     * handler appends to the end of the list.
     */
    private void createCategory(String categoryName) {
        Category category = new Category();
        category.categoryId = ConfigUtils.generateId();
        category.categoryName = categoryName;
        category.createDate = System.currentTimeMillis();
        category.userId = HistoryStore.getInstance().getUser().userId;
        LogUtils.info("首页 setUserVisibleHint createFold");
        showLoading();
        new LogicManager(mUiHandler, Category.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(CreateCategoryParam.class)
                .setParam("categoryId", category.categoryId)
                .setParam("categoryName", category.categoryName)
                .setParam("userId", category.userId)
                .setParam("createDate", category.createDate)
                .execute();
    }

    /**
     * A tap opens the operation sheet for that row; a long press opens the fold view instead.
     */
    @Override
    public void onItemClick(ViewHolder holder, Category category, int position) {
        showOperationSheet(position);
    }

    /**
     * Builds a new sheet on every tap. Each listener captures position, so the actions act on
     * whatever category sits at that index when they are clicked.
     */
    private void showOperationSheet(int position) {
        final Category category = categories.get(position);
        if (bottomSheetDialog != null) {
            bottomSheetDialog = null;
        }
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setCancelable(false); // 设置BottomSheetDialog不自动收起
        bottomSheetDialog.setCanceledOnTouchOutside(true); // 设置点击外部时关闭BottomSheetDialog
        View sheetContent = LayoutInflater.from(this).inflate(R.layout.operation_bottom_sheet, null);
        View renameView = sheetContent.findViewById(R.id.lo_rename);
        View setForegroundView = sheetContent.findViewById(R.id.lo_set_foreground);
        View moveSpaceView = sheetContent.findViewById(R.id.lo_move);
        View deleteView = sheetContent.findViewById(R.id.lo_delete);
        View cancelView = sheetContent.findViewById(R.id.iv_bottom_sheet_cancel);
        // The move option is always hidden in this screen.
        moveSpaceView.setVisibility(View.GONE);
        TextView titleView = sheetContent.findViewById(R.id.tv_operate_name);
        titleView.setText(getCategoryName(position));
        setForegroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChangePic(position);
            }
        });
        // 长按封面清空（恢复默认），并同步到服务器
        setForegroundView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Target and position are stored before the request, because the cover reply
                // copies pendingCategory's picture into the row at selectedPosition. An empty
                // picture is sent straight away, with no image upload.
                pendingCategory = categories.get(position);
                selectedPosition = position;
                bottomSheetDialog.dismiss();
                updateCategoryPic("");
                return false;
            }
        });
        renameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                showRenameDialog(position);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                showDeleteDialog(position);
            }
        });
        cancelView.setOnClickListener(this::dismissBottomSheet);
        bottomSheetDialog.setContentView(sheetContent);
        bottomSheetDialog.show();
    }

    /**
     * Non-VIP users get maxPicModifyCount cover changes counted per user in MMKV, and after that a
     * pay check replaces the picker. VIP users are neither blocked nor counted. A missing user
     * only hides loading and returns.
     */
    private void startChangePic(int position) {
        // 检查修改次数，非VIP达到上限后需要支付
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            hideLoading();
            return;
        }
        String userId = user.userId;
        String key = "category_pic_modify_count_" + userId;
        // For example, a stored count of 5 passes the check and becomes 6; the next attempt reads
        // 6, which is at least 6, so it goes to the pay check.
        int count = MMKV.defaultMMKV().decodeInt(key, 0);
        if (count >= maxPicModifyCount && user.isverify < 1) {
            requestFacePayCheck();
            return;
        }
        // 增加计数
        if (user.isverify < 1) {
            // The count goes up before the picker opens, so an attempt counts even if no image is
            // then chosen.
            MMKV.defaultMMKV().encode(key, count + 1);
        }
        pendingCategory = categories.get(position);
        selectedPosition = position;
        bottomSheetDialog.dismiss();
        // The chosen image comes back in onActivityResult's picker branch, which uploads it and
        // then sends the new cover for pendingCategory.
        PictureSelectorHelper.openFromActivity(this);
    }

    private void requestFacePayCheck() {
        // Same pay request as the category one but with payLocation "category_face";
        // handleUiMessage shows the returned PayCheck.
        showLoading();
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayCategoryFaceParam.class)
                .setParam("userId", user.userId)
                .setParam("payLocation", "category_face") // 文件夹封面
                .execute();
    }

    private String getCategoryName(int p) {
        Category category = categories.get(p);
        return category.categoryName;
    }

    /**
     * Any earlier rename dialog is closed and dropped, so only one is ever open, and the confirm
     * listener closes the instance held in the field.
     */
    private void showRenameDialog(int position) {
        final Category category = categories.get(position);
        if (renameDialog != null) {
            if (renameDialog.isShowing()) {
                renameDialog.dismiss();
            }
            renameDialog = null;
        }
        renameDialog = new RenameFolderDialog(this, "重命名", getCategoryName(position), "取消", "确定",
                new RenameFolderDialog.RenameListener() {
                    @Override
                    public void onCancel() {
                        renameDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(String newName) {
                        renameDialog.dismiss();
                        // An unchanged name sends nothing. A changed one updates the shared
                        // Category object, the cache and the row at once, without waiting for the
                        // server, whose reply is only logged.
                        if (!category.categoryName.equals(newName)) {
                            category.categoryName = newName;
                            renameCategoryOnServer(category);
                            // 保存顺序
                            CategoryHistoryStore.getInstance().saveCategories(categories);
                            adapter.notifyItemChanged(position);
                        }
                    }
                });
        renameDialog.show();
    }

    /**
     * The reply goes to a case in handleUiMessage that logs success or failure and changes nothing
     * else.
     */
    private void renameCategoryOnServer(Category category) {
        new LogicManager(mUiHandler, Result.class,
                LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(RenameCategoryParam.class)
                .setParam("categoryId", category.categoryId)
                .setParam("categoryName", category.categoryName)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .execute();
    }

    /**
     * selectedPosition is stored now for the delete reply handler, which removes the row at that
     * index.
     */
    private void showDeleteDialog(int position) {
        final Category category = categories.get(position);
        selectedPosition = position;
        String message;
        message = "只会删除分类，并不会删除笔记。确定删除《" + category.categoryName + "》分类吗？";
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        deleteDialog = new ConfirmDialog2(this, "删除提醒", message, "取消", "确定", new ConfirmDialog2.OnConfirmButtonListener() {

            @Override
            public void onRightClick() {
                deleteDialog.dismiss();
                // 确定删除
                deleteCategory(category);
            }

            @Override
            public void onLeftClick() {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    /**
     * The category is kept in pendingCategory; the list, the cache and the grid only change when a
     * successful delete reply arrives.
     */
    private void deleteCategory(Category category) {
        pendingCategory = category;
        showLoading();
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(DeleteCategoryParam.class)
                .setParam("categoryId", category.categoryId)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .execute();
    }

    private void dismissBottomSheet(View v) {
        bottomSheetDialog.cancel();
    }

    /**
     * Swaps the grid for the FoldInListView of the pressed category: the return icon turns to 180
     * degrees, both add buttons hide, and the fold view is given the category and its listeners
     * before its animation starts.
     */
    @Override
    public void onItemLongClick(ViewHolder holder, Category category, int position) {
        // 执行折叠动画（当前View淡出消失，FoldInListView淡入显示）
        binding.ivReturn.setRotation(180.0f);
        currentCategory = category;
        binding.tvAddNoteInFold.setVisibility(View.GONE);
        binding.addRecordImage.setVisibility(View.GONE);
        // 显示FoldInListView，传入分类
        binding.loFoldIn.setVisibility(View.VISIBLE);
        binding.loFoldIn.setCategory(category);
        // When the fold view asks to close, restoreListView reverses this setup.
        binding.loFoldIn.setOutListener(this::restoreListView);
        // Deleting a note inside the fold view shows and hides this activity's loading dialog
        // around the work.
        binding.loFoldIn.setDeleteWritingListener(new FoldInListView.DeleteWritingListener() {
            @Override
            public void onDeleteStarted(History writing) {
                showLoading();
            }

            @Override
            public void onDeleteFinished(History writing) {
                hideLoading();
            }
        });

        // 加载淡入动画并启动
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fold_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The add-note button appears only after the fold-in animation ends, and only if
                // the setting allows it.
                if (CommonSettingManager.getInstance().isCategoryAddNoteEnabled()) {
                    showFoldViewAnimated();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        binding.loFoldIn.startAnimation(animation);
        binding.rcyHistory.setAnimation(AnimationUtils.loadAnimation(this, R.anim.index_list_out));
        // The grid is hidden at once, and its exit animation plays as it goes.
        binding.rcyHistory.setVisibility(View.GONE);
    }

    /**
     * Reverses onItemLongClick: the grid and the add-category button return, the add-note button
     * animates out, the fold view hides and the return icon goes back to 90 degrees.
     */
    private void restoreListView() {
        // 执行恢复动画（当前View淡入显示，FoldInListView淡出消失）
        binding.rcyHistory.setAnimation(AnimationUtils.loadAnimation(this, R.anim.index_list_in));
        binding.rcyHistory.setVisibility(View.VISIBLE);
        binding.addRecordImage.setVisibility(View.VISIBLE);
        hideFoldView();
        // 隐藏FoldInListView
        binding.loFoldIn.setVisibility(View.GONE);
        binding.ivReturn.setVisibility(View.VISIBLE);
        binding.ivReturn.setRotation(90.0f);
        currentCategory = null;
        // Clearing both fields means a move reply that arrives after the fold view has closed
        // finds no category or pending note, so it writes nothing and shows no toast.
        pendingHistory = null;  // 清空待移入历史
    }

    private void showFoldViewAnimated() {
        final View view = binding.tvAddNoteInFold;
        // Cancelling first stops a running hide animation, whose end action would otherwise set
        // the view back to GONE after this show.
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        // Starts from 82% scale and fully transparent, then grows to full size over 260 ms with a
        // small overshoot.
        view.setScaleX(0.82f);
        view.setScaleY(0.82f);
        view.setAlpha(0f);
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(260)
                .setInterpolator(new OvershootInterpolator(1.1f))
                .start();
    }

    private void hideFoldView() {
        final View view = binding.tvAddNoteInFold;
        view.animate().cancel();
        // Nothing to animate when the view is already hidden; the cancel above still stops any
        // running show.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate()
                .scaleX(0.84f)
                .scaleY(0.84f)
                .alpha(0f)
                .setDuration(180)
                .setInterpolator(new AnticipateInterpolator(0.8f))
                .withEndAction(() -> {
                    // After the fade the view is hidden and its scale and alpha are reset to 1, so
                    // the next show starts from a known state.
                    view.setVisibility(View.GONE);
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                    view.setAlpha(1f);
                })
                .start();
    }

    /**
     * Opens the note editor for the category in the fold view. Non-VIP users can only add to the
     * first three categories in list order.
     */
    private void openNewNote() {
        if (currentCategory == null) {
            ToastHelper.showLongToast(this, "当前分类不存在");
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        int categoryIndex = indexOfCategory(currentCategory.categoryId);
        // For example, a category at index 3, the fourth one, is blocked for isverify 0, while
        // index 2 passes. A category not found gives -1 and is allowed.
        if (user != null && user.isverify < 1 && categoryIndex >= 3) {
            showVipExpiredDialog();
            return;
        }
        Intent intent = new Intent(this, DetailResultActivity.class);
        // The new note comes back in onActivityResult under detailRequestCode and is then moved
        // into currentCategory.
        startActivityForResult(intent, detailRequestCode);
    }

    /**
     * Linear search for the first category with this id, skipping null entries; the list is empty
     * or has no match gives -1, and categoryId must not be null because equals is called on it.
     */
    private int indexOfCategory(String categoryId) {
        if (categories == null || categories.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            if (category != null && categoryId.equals(category.categoryId)) {
                return i;
            }
        }
        return -1;
    }

    private void showVipExpiredDialog(){
        // The first button sends a pay request with payLocation "category_move".
        SimiverseCommonDialog.show6(getSupportFragmentManager(), 1, "小简提示",
                "你的VIP过期了哦，无法再新增到超过前3个分类，是否开通VIP继续？", "开通VIP", "取消", new SimiverseCommonDialog.ButtonListener() {
                    @Override
                    public void onFirstButtonClick() {
                        requestMovePay();
                    }

                    @Override
                    public void onSecondButtonClick() {
                    }
                });
    }

    /**
     * Expanding saves the current ratio and animates to maxLeftWeight; collapsing animates back to
     * the saved ratio. For example, weights 4 and 1 give 0.8, which is saved before animating 0.8
     * to 0.95, and the next toggle animates 0.95 back to 0.8.
     */
    private void togglePanelWeight() {
        if (!panelExpanded) {
            savedWeight = currentWeightRatio();
        }
        float targetWeight = panelExpanded ? savedWeight : maxLeftWeight;
        animateWeight(currentWeightRatio(), targetWeight);
        panelExpanded = !panelExpanded;
        binding.ivFoldExpand.setRotation(panelExpanded ? 180f : 0f);
    }

    /**
     * Clamps the ratio to the range 0.05 to maxLeftWeight and gives the transparent side the rest,
     * so the two weights always add up to 1. For example, 1.2 becomes 0.95 and 0.05, and 0.01
     * becomes 0.05 and 0.95.
     */
    private void setListWeight(float ratio) {
        float clamped = Math.max(0.05f, Math.min(maxLeftWeight, ratio));
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) binding.vCategoryMain.getLayoutParams();
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) binding.viewTransparentTop.getLayoutParams();
        leftParams.weight = clamped;
        rightParams.weight = 1f - clamped;
        binding.vCategoryMain.setLayoutParams(leftParams);
        binding.viewTransparentTop.setLayoutParams(rightParams);
    }

    /**
     * Returns the panel's share of the two weights, so layout weights such as 4 and 1 read as 0.8;
     * a total of zero or less falls back to 0.8 to avoid dividing by zero.
     */
    private float currentWeightRatio() {
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) binding.vCategoryMain.getLayoutParams();
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) binding.viewTransparentTop.getLayoutParams();
        float total = leftParams.weight + rightParams.weight;
        if (total <= 0f) {
            return 0.8f;
        }
        return leftParams.weight / total;
    }

    /**
     * Over 300 ms each animation frame passes the current value to setListWeight, which reapplies
     * both layout params.
     */
    private void animateWeight(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(this::onWeightAnimationUpdate);
        animator.start();
    }


    private void onWeightAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        setListWeight(value);
    }

    /**
     * While the fold view is open, back collapses it; it does not leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (binding.loFoldIn.getVisibility() == View.VISIBLE) {
            binding.loFoldIn.collapse();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the replies of the LogicManager requests sent from this activity, picking the case
     * by message code. Each case catches its own exceptions, so a bad reply is printed and the
     * activity keeps running.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 10098: {
                // The spinner stops and initialLoadPending is cleared for every list reply,
                // whether it succeeds or fails, so onResume loads again after this.
                binding.loSr.setRefreshing(false);
                initialLoadPending = false;
                try {
                    Result result = (Result) msg.obj;
                    if (result != null && result.success) {
                        // result.content is turned back into JSON and parsed as List<Category>,
                        // which converts Gson's untyped content into typed Category objects.
                        Gson gson = new Gson();
                        List<Category> newCategories = gson.fromJson(gson.toJson(result.content),
                                new TypeToken<List<Category>>() {
                                }.getType());
                        // A non-empty list replaces the grid contents and the cache. A null or
                        // empty list empties the grid, shows the empty view and clears the cached
                        // list.
                        if (newCategories != null && !newCategories.isEmpty()) {
                            categories.clear();
                            categories.addAll(newCategories);
                            binding.rcyHistory.setVisibility(View.VISIBLE);
                            binding.loEmpty.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            CategoryHistoryStore.getInstance().saveCategories(categories);
                        } else {
                            categories.clear();
                            adapter.notifyDataSetChanged();
                            binding.loEmpty.setVisibility(View.VISIBLE);
                            CategoryHistoryStore.getInstance().clearCategoryList();
                        }

                    } else {
                        // On failure the grid keeps whatever was shown before, cached or earlier.
                        ToastHelper.showLongToast(this, "获取分类列表失败，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 10099: {
                hideLoading();
                try {
                    // The created Category is appended to the end of the list and the cache, and
                    // the empty view is hidden in case this is the first category.
                    Category newCategory = (Category) msg.obj;
                    if (newCategory != null) {
                        categories.add(newCategory);
                        CategoryHistoryStore.getInstance().saveCategories(categories);
                        binding.rcyHistory.setVisibility(View.VISIBLE);
                        binding.loEmpty.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastHelper.showLongToast(this, "创建分类失败，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showLongToast(this, "创建分类失败，请稍后重试");
                }
            }
            break;
            case 10100: {
                try {
                    Result result = (Result) msg.obj;
                    if (result != null && result.success) {
                        LogUtils.info("重命名成功");
                    } else {
                        LogUtils.info("重命名失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 10101: {
                hideLoading();
                try {
                    Result result = (Result) msg.obj;
                    if (result != null && result.success) {
                        // The list and the cache change only after the server confirms. If the
                        // list is now empty, the empty view shows and the cached list is cleared
                        // instead of saved.
                        categories.remove(pendingCategory);
                        // 保存顺序
                        if (categories.isEmpty()) {
                            binding.loEmpty.setVisibility(View.VISIBLE);
                            CategoryHistoryStore.getInstance().clearCategoryList();
                        } else {
                            CategoryHistoryStore.getInstance().saveCategories(categories);
                        }
                        // Also drops this category's cached notes, keyed by its id.
                        CategoryHistoryStore.getInstance().clearCategoryHistory(pendingCategory.categoryId);
                        adapter.notifyItemRemoved(selectedPosition);
                        // Rebinds the rows that moved up after the removed one. For example,
                        // deleting position 1 of 5 leaves size 4, so positions 1 to 3 are rebound
                        // with count 4 - 1 = 3.
                        adapter.notifyItemRangeChanged(selectedPosition, categories.size() - selectedPosition);
                        ToastHelper.showLongToast(this, "删除成功");
                    } else {
                        ToastHelper.showLongToast(this, "删除失败，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showLongToast(this, "删除失败，请稍后重试");
                }
            }
            break;
            case 10102: {
                // The swipe spinner was turned on by moveHistoryIntoCategory and is turned off
                // here whatever the outcome.
                binding.loSr.setRefreshing(false);
                try {
                    Result result = (Result) msg.obj;
                    if (result != null && result.success) {
                        // Success only acts while the fold view's category and the pending note
                        // are both still set; the fold view then reloads and scrolls to the note
                        // found by its date.
                        if (currentCategory != null && pendingHistory != null) {
                            // 服务端成功后再写入本地缓存
                            CategoryHistoryStore.getInstance().addHistory(currentCategory.categoryId, pendingHistory);
                            if (binding.loFoldIn.getVisibility() == View.VISIBLE) {
                                binding.loFoldIn.reloadAndScrollTo(pendingHistoryDate);
                            }
                            pendingHistory = null;
                            pendingHistoryDate = null;
                            ToastHelper.showLongToast(this, "新增成功");
                        }
                    } else {
                        // On failure the date is dropped but pendingHistory is kept, and the note
                        // stays in the local cache where moveHistoryIntoCategory put it.
                        pendingHistoryDate = null;
                        ToastHelper.showLongToast(this, "笔记创建成功，但加入分类失败，可手动移动到分类");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pendingHistoryDate = null;
                    ToastHelper.showLongToast(this, "笔记创建成功，但加入分类失败，可手动移动到分类");
                }
            }
            break;
            case 10110:
                // A PayCheck reply goes to showPayFragment; a null reply shows a toast.
                hideLoading();
                try {
                    Object payInfoObj = msg.obj;
                    if (payInfoObj != null) {
                        try {
                            PayCheck payCheck = (PayCheck) payInfoObj;
                            showPayFragment(payCheck);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastHelper.showLongToast(this, "请求失败，请稍后再试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10096:
                // Same as the case above except that a null reply is ignored without a toast.
                hideLoading();
                try {
                    Object payInfoObj = msg.obj;
                    if (payInfoObj != null) {
                        try {
                            PayCheck payCheck = (PayCheck) payInfoObj;
                            showPayFragment(payCheck);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10109:
                hideLoading();
                try {
                    Result result = (Result) msg.obj;
                    if (result != null && result.success) {
                        ToastHelper.showLongToast(this, "修改成功");
                        // 更新分类列表中的封面
                        categories.get(selectedPosition).categoryPic = pendingCategory.categoryPic;
                        // 保存顺序
                        CategoryHistoryStore.getInstance().saveCategories(categories);
                        adapter.notifyItemChanged(selectedPosition);
                    } else {
                        ToastHelper.showLongToast(this, "修改失败，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showLongToast(this, "修改失败，请稍后重试");
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null PayCheck shows nothing.
     */
    private void showPayFragment(PayCheck payCheck) {
        if (payCheck != null) {
            PayFragment.showPayDialog(getSupportFragmentManager(), payCheck);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, cancel included, is ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 188：图片选择器返回
        if (requestCode == 188) {
            // Only the first selected image is used. Loading starts here and ends only when the
            // cover reply or an upload failure arrives.
            List<LocalMedia> selectedImages = PictureSelector.obtainSelectorList(data);
            if (selectedImages == null || selectedImages.isEmpty()) {
                return;
            }
            LocalMedia localMedia = selectedImages.get(0);
            String path = localMedia.getAvailablePath();

            if (path != null) {
                showLoading();
                uploadFolderPic(path);
            }
        } else if (requestCode == detailRequestCode) {
            // Needs the fold view's category to still be set; without data or a category the new
            // note is not moved anywhere.
            if (data != null && currentCategory != null) {
                // 获取新创建的 History（historyId 就是 date）
                String historyId = data.getStringExtra("historyId");  // historyId 实际是 date
                if (historyId == null || historyId.isEmpty()) {
                    ToastHelper.showLongToast(this, "未获取到新增笔记");
                    return;
                }

                // Builds a minimal History from the editor's extras, with date as its id and title
                // and updateTime copied over, which is enough for the local cache and the move
                // request.
                History newHistory = new History();
                newHistory.date = historyId;  // date 就是标识符
                newHistory.title = data.getStringExtra("title");
                newHistory.updateTime = data.getStringExtra("updateTime");
                // The store is told about the new note's id before it is added to the category.
                CategoryHistoryStore.getInstance().skipCategoryId(historyId);
                // 调用服务端移动分类接口
                moveHistoryIntoCategory(newHistory, currentCategory.categoryId);
            }
        }

    }

    /**
     * 移动笔记到目标分类：先写入本地缓存，再请求服务端
     *
     * @param history        要移动的历史记录
     * @param targetCategoryId 目标分类ID
     */
    private void moveHistoryIntoCategory(History history, String targetCategoryId) {
        // Does nothing when there is no open category, even if targetCategoryId is given.
        if (history == null || currentCategory == null) {
            return;
        }
        pendingHistory = history;
        pendingHistoryDate = history.date;  // 用来刷新本地列表定位

        // The note is written into the target category's cache and shown in the open fold view
        // before the server call. The reply handler then adds it again on success and scrolls to
        // pendingHistoryDate.
        CategoryHistoryStore.getInstance().addHistory(targetCategoryId, history);
        if (binding.loFoldIn.getVisibility() == View.VISIBLE) {
            binding.loFoldIn.loadHistoriesFromCache();
        }
        // 调用服务端移动分类接口
        binding.loSr.setRefreshing(true);
        // The swipe-refresh spinner serves as the progress sign for this request; the move reply
        // case turns it off.
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(MoveInCategoryParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("categoryId", targetCategoryId)
                .setParam("historyId", history.date)  // historyId 就是 date
                .execute();
    }

    /**
     * Uploads the image with OssFileManager. On success the returned address is sent as the cover
     * of pendingCategory, and loading stays on until that reply; on failure loading hides and a
     * toast shows.
     */
    private void uploadFolderPic(String filePath) {
        showLoading();
        OssFileManager.UploadCallback callback = new OssFileManager.UploadCallback() {
            @Override
            public void uploadSuccess(String address) {
                LogUtils.info("foldface", address);
                updateCategoryPic(address);
            }

            @Override
            public void uploaddefeated(String errorCode) {
                hideLoading();
                LogUtils.info("foldface_error", errorCode);
                ToastHelper.showShortToast(CategoryActivity.this, "文件夹上传失败，请重试");
            }
        };
        OssFileManager manager = new OssFileManager(callback);
        // The key joins the userId and the current milliseconds directly, with no separator, under
        // the "foldface/" prefix, so each upload gets a new object name.
        String objectKey = "foldface/" + HistoryStore.getInstance().getUser().userId + System.currentTimeMillis() + ".jpg";
        manager.uploadFile(this, objectKey, filePath);
    }

    /**
     * The picture is set on pendingCategory before the request, because the reply handler copies
     * it from there into the list row. Without a pending category there is nothing to update, so
     * only the loading dialog is hidden.
     */
    private void updateCategoryPic(String pic) {
        if (pendingCategory != null) {
            pendingCategory.categoryPic = pic;
            new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(UpdateCategoryPicParam.class)
                    .setParam("categoryId", pendingCategory.categoryId)
                    .setParam("categoryPic", pic)
                    .setParam("categoryName", pendingCategory.categoryName)
                    .setParam("userId", HistoryStore.getInstance().getUser().userId)
                    .execute();
        } else {
            hideLoading();
        }
    }

    /**
     * Sends payLocation "category_move" for adding notes past the third category; the returned
     * PayCheck is shown by showPayFragment.
     */
    private void requestMovePay() {
        showLoading();
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayCategoryParam.class)
                .setParam("userId", user.userId)
                .setParam("payLocation", "category_move")
                .execute();
    }

}
