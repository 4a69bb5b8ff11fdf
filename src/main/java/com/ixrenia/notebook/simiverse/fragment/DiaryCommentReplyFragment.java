/*
 * Shows a full-screen dialog with one diary post (text, time, district, picture) above a paged
 * list of its replies that can be refreshed and extended. show4 packs the post and an optional
 * target reply into the arguments, and onCreate reads them back. onViewCreated binds the post,
 * builds the list and starts the first refresh, and onStart styles the dialog window. Page
 * requests go through LogicManager to the weak-referenced FragmentHandler, which sends message
 * 10086 to onReplyList. Long-pressing a reply asks for confirmation and then deletes it over the
 * network, and ReplyActionListener hears about deletions, reply clicks and closing.
 */
package com.ixrenia.notebook.simiverse.fragment;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.ImagePreviewActivity;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.common.KeyValueStore;
import com.ixrenia.notebook.databinding.FragmentDiaryCommentReplyBinding;
import com.ixrenia.notebook.fragment.BaseDialogFragment;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.UserProperty;
import com.ixrenia.notebook.simiverse.adapter.DiaryCommentAdapter;
import com.ixrenia.notebook.simiverse.logic.DeleteCommentParam;
import com.ixrenia.notebook.simiverse.logic.DiaryCommentParam;
import com.ixrenia.notebook.simiverse.model.Reply;
import com.ixrenia.notebook.simiverse.model.UserMapData;
import com.ixrenia.notebook.simiverse.util.AddressParser;
import com.ixrenia.notebook.simiverse.util.CountFormatter;
import com.ixrenia.notebook.simiverse.view.PullFooter;
import com.ixrenia.notebook.simiverse.view.PullHeader;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class DiaryCommentReplyFragment extends BaseDialogFragment {

	/**
	 * Number of lines the diary text shows while collapsed; updateToggleVisibility and
	 * onExpandClick both rely on it.
	 */
	private static final int COLLAPSED_LINES = 2;
	private static final String TAG = DiaryCommentReplyFragment.class.getSimpleName();
	/**
	 * Argument keys shared by show4, which writes the bundle, and onCreate, which reads it.
	 */
	private static final String DIARY_KEY = "diary";
	private static final String REPLY_KEY = "reply";
	private FragmentDiaryCommentReplyBinding binding;
	private DiaryCommentAdapter adapter;
	private UserMapData diary; // 说说数据
	/**
	 * Reply to highlight. onReplyList pins it to the top if page 1 lacks it and strips it from
	 * later pages so it appears once.
	 */
	private Reply targetReply;
	/**
	 * Backing list handed to the adapter in initList, so every change here must be followed by an
	 * adapter notify call.
	 */
	private List<Reply> replies;
	private LinearLayoutManager layoutManager;
	/**
	 * One-based page number: refresh resets it to 1, load-more increments it, and an empty later
	 * page rolls it back.
	 */
	private int page = 1;
	private int pageSize = 10;
	private TextView emptyView;
	/**
	 * Holds the fragment only weakly, so a pending network result does not keep it alive;
	 * onDestroyView clears its queue.
	 */
	protected Handler handler = new FragmentHandler(this);
	private boolean expanded = false;
	/**
	 * True while the card sits at 70% of the parent height; toggleHeight flips it after each
	 * animation starts.
	 */
	private boolean isLargeHeight = true;
	private ReplyActionListener listener;
	private View.OnClickListener clickListener;

	/**
	 * Returns early until the dialog and its window exist. It makes the window full-screen and
	 * transparent with dark status-bar icons and a faint dim, and blocks dismissal by outside
	 * touch or the back key.
	 */
	private void setupDialogWindow() {
		if (getDialog() == null) {
			return;
		}
		Window window = getDialog().getWindow();
		if (window == null) {
			return;
		}
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.dimAmount = 0.05f;
		getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		View decorView = window.getDecorView();
		int flags = decorView.getSystemUiVisibility();
		flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		decorView.setSystemUiVisibility(flags);
		// The edited attributes only take effect once they are set back on the window.
		window.setAttributes(layoutParams);
		getDialog().setCanceledOnTouchOutside(false);
		// isBackKey returns true for the back key, which consumes it so back never closes the
		// dialog; other keys pass through.
		getDialog().setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
	}

	/**
	 * Wires the refresh layout, the adapter over replies and the preload scroll listener, then
	 * starts the first load. It must run after bindDiary, because onReplyList uses emptyView.
	 */
	private void initList() {
		binding.srlDiaryComment.setEnableRefresh(true);
		PullHeader header = new PullHeader(getContext(), "加载评论", "加载中...", "加载评论", "加载完成");
		PullFooter footer = new PullFooter(getContext(), "加载更多", "加载中...", "加载更多", "加载完成");
		binding.srlDiaryComment.setRefreshHeader(header);
		binding.srlDiaryComment.setRefreshFooter(footer);
		// The library's own auto load-more is off; the scroll listener below triggers loading
		// instead.
		binding.srlDiaryComment.setEnableAutoLoadMore(false);
		binding.srlDiaryComment.setEnableLoadMoreWhenContentNotFull(false);

		replies = new ArrayList<>();
		layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
		adapter = new DiaryCommentAdapter(this.getContext(), replies);
		binding.rvDiaryComment.setLayoutManager(layoutManager);
		binding.rvDiaryComment.setAdapter(adapter);
		adapter.setOnItemLongClickListener(this::onReplyLongClick);
		adapter.setOnReplyClickListener(this::onReplyItemClick);

		binding.rvDiaryComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Preloads near the end. For example, with 10 items a downward scroll whose last
				// visible position is 8 or more calls autoLoadMore.
				int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
				int totalItemCount = layoutManager.getItemCount();
				int preLoadPosition = 2;
				if (lastVisiblePosition >= totalItemCount - preLoadPosition && dy > 0) {
					if (!binding.srlDiaryComment.isRefreshing() && !binding.srlDiaryComment.isLoading() && !binding.srlDiaryComment.isRefreshing()) {
						binding.srlDiaryComment.autoLoadMore();
					}
				}
			}
		});

		binding.srlDiaryComment.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Refresh always restarts at page 1, so onReplyList replaces the list instead of
				// appending to it.
				page = 1;
				loadReplies();
			}
		});

		binding.srlDiaryComment.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// The page advances before the request; onReplyList undoes this if the page comes
				// back empty.
				page++;
				loadReplies();
			}
		});

		// Fires the refresh listener above, which loads page 1 as the initial content.
		binding.srlDiaryComment.autoRefresh();
	}

	/**
	 * Fills the header from diary, which must already be set from the arguments; the empty-state
	 * view built here is used later by onReplyList.
	 */
	private void bindDiary() {
		emptyView = new TextView(getContext());
		emptyView.setText("暂无评论");
		emptyView.setGravity(Gravity.CENTER);

		binding.tvDiaryContent.setText(diary.content);
		binding.tvDiaryTime.setText(DateUtils2.formatDateMinute(diary.createTime));
		// An empty parsed district falls back to the unknown-location text.
		if (!TextUtils.isEmpty(AddressParser.parseDistrict(diary.addr))) {
			binding.tvDiaryLocation.setText(AddressParser.parseDistrict(diary.addr));
		} else {
			binding.tvDiaryLocation.setText("未知位置");
		}
		binding.tvDiaryReplyCount.setText("评论回复(" + CountFormatter.formatCommentCount(diary.replyCount) +")");
        // Posted so the line count is measured after layout; before layout getLineCount can report
        // 0 and hide the toggle.
        binding.tvDiaryContent.post(() -> updateToggleVisibility());
		if (TextUtils.isEmpty(diary.pic)) {
			binding.ivUserDataPic.setVisibility(View.GONE);
		} else {
			binding.ivUserDataPic.setCornerRadius(6);
			Glide.with(this).load(diary.pic).placeholder(R.drawable.map_add_placeholder).into(binding.ivUserDataPic);
			binding.ivUserDataPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> list = new ArrayList<>();
					list.add(diary.pic);
					Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
					// The image list travels through KeyValueStore as JSON; the extra carries only
					// the store key, not the list itself.
					KeyValueStore.putString("imageList", new Gson().toJson(list));
					intent.putExtra("imageList", "imageList");
					intent.putExtra("currentIndex", 0);
					intent.putExtra("noTransition", true);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				}
			});
		}
	}

	/**
	 * Collapses only text longer than COLLAPSED_LINES. For example, 5 measured lines become 2 with
	 * the toggle shown, while 2 lines stay as they are with the toggle hidden.
	 */
	private void updateToggleVisibility() {
		if (binding.tvDiaryContent.getLineCount() > COLLAPSED_LINES) {
			binding.tvDiaryContent.setMaxLines(COLLAPSED_LINES);
			binding.tvExpandDiary.setVisibility(View.VISIBLE);
			binding.ivExpandIcon.setVisibility(View.VISIBLE);
		} else {
            binding.tvExpandDiary.setVisibility(View.GONE);
            binding.ivExpandIcon.setVisibility(View.GONE);
		}
	}

	private void onToggleHeightClick(View view) {
		toggleHeight();
	}

	/**
	 * Switches the card between 70% and 95% of its parent's height.
	 */
	private void toggleHeight() {
		if (isLargeHeight) {
			animateHeight(0.7f, 0.95f);
		} else {
			animateHeight(0.95f, 0.7f);
		}
		isLargeHeight = !isLargeHeight;
	}

	/**
	 * Animates only when the card sits in a ConstraintLayout; otherwise nothing moves, though
	 * toggleHeight still flips isLargeHeight.
	 */
	private void animateHeight(float fromHeight, float toHeight) {
		ViewGroup.LayoutParams layoutParams = binding.cvDiaryComment.getLayoutParams();
		if (layoutParams instanceof ConstraintLayout.LayoutParams) {
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
			ValueAnimator animator = ValueAnimator.ofFloat(fromHeight, toHeight);
			animator.setDuration(400);
			// An overshoot tension of 1.1 lets the height pass its target briefly before settling
			// over the 400 ms.
			animator.setInterpolator(new OvershootInterpolator(1.1f));
			animator.addUpdateListener(animation -> applyAnimatedHeight(params, animation));
			animator.start();
		}
	}

	/**
	 * Runs on each frame: it writes the current fraction into the percent height and re-sets the
	 * params so layout runs again.
	 */
	private void applyAnimatedHeight(ConstraintLayout.LayoutParams layoutParams, ValueAnimator animation) {
		float animatedValue = (float) animation.getAnimatedValue();
		layoutParams.matchConstraintPercentHeight = animatedValue;
		binding.cvDiaryComment.setLayoutParams(layoutParams);
	}

	/**
	 * expanded tracks only the text's collapse state and is independent of the card height.
	 */
	private void onExpandClick(View view) {
		if (expanded) {
            // 点击了“收起”，我们需要折叠
            binding.tvDiaryContent.setMaxLines(COLLAPSED_LINES); // 折叠到 2 行
            binding.tvExpandDiary.setText("展开");
            binding.ivExpandIcon.setImageResource(R.drawable.arrow_down); // 恢复为向下的箭头
        } else {
            // 点击了“展开”，我们需要全部展开
            binding.tvDiaryContent.setMaxLines(Integer.MAX_VALUE); // 设置为尽可能多的行数以显示全部内容
            binding.tvExpandDiary.setText("收起");
            binding.ivExpandIcon.setImageResource(R.drawable.arrow_up); // 向上箭头代表可以收起
        }
        expanded = !expanded;
	}

	/**
	 * Adds a new dialog under TAG unless one is already visible; a leftover instance with that tag
	 * is removed first. The listener is stored on the instance, not in the arguments bundle.
	 */
	public static void show4(FragmentManager fragmentManager, UserMapData diary, Reply targetReply, ReplyActionListener listener) {
		Fragment fragment = fragmentManager.findFragmentByTag(TAG);
		if (fragment == null || !fragment.isVisible()) {
			if (fragment != null && !fragment.isRemoving() || fragment != null && !fragment.isVisible()) {
				fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
			}
			DiaryCommentReplyFragment diaryCommentListFragment = new DiaryCommentReplyFragment();
			diaryCommentListFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.NonoFullScreenFix);
			Bundle bundle = new Bundle();
			bundle.putParcelable(DIARY_KEY, diary);
			bundle.putParcelable(REPLY_KEY, targetReply);
			diaryCommentListFragment.setArguments(bundle);
			diaryCommentListFragment.listener = listener;
			// commitAllowingStateLoss lets the dialog be shown even after the host has saved its
			// state.
			fragmentManager.beginTransaction().add(diaryCommentListFragment, TAG).commitAllowingStateLoss();
		}
	}

	/**
	 * Sends the delete request with the current user's id. The result arrives on a main-looper
	 * handler, then waits one second on the fragment's handler. The position is looked up by
	 * replyId only then, so a list that has shifted still finds the right row.
	 */
	private void deleteReply(Reply reply) {
		User user = HistoryStore.getInstance().getUser();
		Handler replyHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 10087) {
					Result result = (Result) msg.obj;
					// Posting through the fragment's handler means onDestroyView's clearing also
					// drops this delayed callback.
					handler.postDelayed(() -> onDeleteResult(result, indexOfReply(replies, reply.replyId)), 1000L);
				}
			}
		};
		new LogicManager(replyHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
				.setParamClass(DeleteCommentParam.class)
				.setParam("userId", user.userId)
				.setParam("replyId", reply.replyId)
				.setParam("replyUserId", reply.replyUserId)
				.execute();
	}

	/**
	 * Always stops the row's loading state first. On failure it shows the errorMsg, or
	 * unknown-error when result is null. On success the listener gets the reply before removal,
	 * and a position of -1 skips removal and the success toast.
	 */
	private void onDeleteResult(Result result, int deletePosition) {
		adapter.stopLoading(deletePosition);
		if (result == null || !result.success) {
			ToastHelper.showShortToast(this.getContext(), "删除失败：" + (result != null ? result.errorMsg : "未知错误"));
		} else {
			if (deletePosition >= 0 && deletePosition < replies.size()) {
				if (listener != null) {
					listener.onReplyDeleted(replies.get(deletePosition));
				}
				replies.remove(deletePosition);
				adapter.notifyItemRemoved(deletePosition);
				// Rebinds every row after the removed one so position-based bindings stay correct.
				adapter.notifyItemRangeChanged(deletePosition, replies.size() - deletePosition);
				binding.tvDiaryReplyCount.setText("评论回复(" + CountFormatter.formatCommentCount(diary.replyCount) + ")");
				ToastHelper.showShortToast(this.getContext(), "删除成功");
			}
		}
	}

	/**
	 * Linear scan comparing replyId with equals, returning the first match or -1; each reply in
	 * the list needs a non-null replyId.
	 */
	private int indexOfReply(List<Reply> replies, String replyId) {
		for (int i = 0; i < replies.size(); ++i) {
			if (replies.get(i).replyId.equals(replyId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * On page 1 it finishes the refresh, clears the no-more-data state and re-enables load-more.
	 * An empty first page only shows a toast and keeps the old items.
	 */
	private void onReplyList(List<Reply> tempList) {
		if (page == 1) {
			adapter.setLoadEndView(emptyView);
			binding.srlDiaryComment.finishRefresh();
			binding.srlDiaryComment.resetNoMoreData();
			binding.srlDiaryComment.setEnableLoadMore(true);
			if (tempList == null || tempList.isEmpty()) {
				if (getContext() != null) {
					Toast.makeText(getContext(), "暂无评论", Toast.LENGTH_SHORT).show();
				}
			} else {
				replies.clear();
				replies.addAll(tempList);
				// Example: if the target is missing from page 1 it is inserted at index 0 and
				// flagged isSame; if it is found at index 4, that row is flagged, rebound and
				// scrolled to.
				if (targetReply != null) {
					if (indexOfReply(replies, targetReply.replyId) == -1) {
						targetReply.isSame = true;
						replies.add(0, targetReply);
						adapter.notifyDataSetChanged();
					} else {
						adapter.notifyDataSetChanged();
						int targetIndex = indexOfReply(replies, targetReply.replyId);
						replies.get(targetIndex).isSame = true;
						adapter.notifyItemChanged(targetIndex);
						binding.rvDiaryComment.smoothScrollToPosition(targetIndex);
					}
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			if (tempList == null || tempList.isEmpty()) {
				adapter.setLoadEndLayout(R.layout.item_recommed_foot);
				// Rolls back the increment from onLoadMore, then disables load-more until the next
				// refresh turns it on again.
				--page;
				binding.srlDiaryComment.finishLoadMoreWithNoMoreData();
				binding.srlDiaryComment.setEnableLoadMore(false);
			} else {
				// The target is already shown, pinned or from an earlier page, so it is removed
				// from later pages to avoid a duplicate row.
				if (targetReply != null && indexOfReply(tempList, targetReply.replyId) != -1) {
					tempList.remove(indexOfReply(tempList, targetReply.replyId));
				}
				replies.addAll(tempList);
				binding.srlDiaryComment.finishLoadMore();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Requests page and pageSize replies for the diary's contentId; the list comes back to handler
	 * as message 10086.
	 */
	private void loadReplies() {
		User user = HistoryStore.getInstance().getUser();
		new LogicManager(this.handler, Reply.class, LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
				.setParamClass(DiaryCommentParam.class)
				.setParam("pn", page)
				.setParam("ps", pageSize)
				.setParam("userId", user.userId)
				.setParam("replyDataId", diary.contentId)
				.execute();
	}

	/**
	 * The close button dismisses before calling onClose. Taps on the card go to an empty handler,
	 * so they never reach the root's listener.
	 */
	private void bindListeners() {
		binding.ivDiaryCommentCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiaryCommentReplyFragment.this.dismissAllowingStateLoss();
				if (listener != null) {
					listener.onClose();
				}
			}
		});
		binding.ivDiaryCommentExpand.setOnClickListener(this::onToggleHeightClick);
		binding.getRoot().setOnClickListener(clickListener);
		binding.ivDiaryCommentTitle.setOnClickListener(clickListener);
		binding.cvDiaryComment.setOnClickListener(DiaryCommentReplyFragment::onContentClick);
        binding.tvExpandDiary.setOnClickListener(this::onExpandClick);
		binding.ivExpandIcon.setOnClickListener(this::onExpandClick);
	}

	private void onReplyLongClick(ViewHolder holder, Reply reply, int position) {
		confirmDelete(reply, position);
	}

	private void onReplyItemClick(Reply reply, int position) {
		if (listener != null) {
			listener.onReplyClick(reply);
		}
	}

	/**
	 * Vibrates, then picks the dialog title and style: style 2 when hasBulter is 1, otherwise
	 * style 1, which includes a null userProperty. Confirming with an empty replyId only shows a
	 * toast; otherwise the row shows loading and the delete starts. Cancel does nothing.
	 */
	private void confirmDelete(Reply reply, int position) {
		requireActivity().runOnUiThread(() -> vibrate());
		UserProperty userProperty = GlobalState.userProperty;
		String tips = userProperty != null && userProperty.hasBulter == 1 ? "管家小熙提醒" : "小简提醒";
		int dialogStyle = userProperty != null && userProperty.hasBulter == 1 ? 2 : 1;
		SimiverseCommonDialog.show6(this.requireActivity().getSupportFragmentManager(), dialogStyle, tips, "不能恢复的哦，你确定要删除这条评论吗？", "确定", "取消", new SimiverseCommonDialog.ButtonListener() {
			@Override
			public void onFirstButtonClick() {
				if (TextUtils.isEmpty(reply.replyId)) {
					ToastHelper.showLongToast(getContext(), "评论ID不能为空");
				} else {
					adapter.startLoading(position, true);
					deleteReply(reply);
				}
			}

			@Override
			public void onSecondButtonClick() {
			}
		});
	}

	/**
	 * Buzzes for 50 ms, using VibrationEffect from Android O on. Any exception, such as one from
	 * requireContext, is printed and swallowed.
	 */
	private void vibrate() {
		try {
			Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null && vibrator.hasVibrator()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
				} else {
					vibrator.vibrate(50);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles only message 10086, casting obj to the reply list. Exceptions from onReplyList are
	 * printed so the handler keeps running.
	 */
	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
			case 10086:
				try {
					onReplyList((List<Reply>) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Without arguments, both diary and targetReply stay null.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			diary = getArguments().getParcelable(DIARY_KEY);
			targetReply = getArguments().getParcelable(REPLY_KEY);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = FragmentDiaryCommentReplyBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		// Drops queued list results and delayed delete callbacks so they cannot touch binding
		// after the view is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Styled here rather than in onCreateView, because the dialog window exists by onStart.
		setupDialogWindow();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: bindDiary creates emptyView before initList starts the refresh that uses
		// it.
		bindDiary();
		initList();
		bindListeners();
	}

	private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	private static void onContentClick(View view) {
		// 消费点击事件，防止传递到父级 View
	}

	/**
	 * Forwards each message to handleUiMessage only while the fragment has not been
	 * garbage-collected.
	 */
	private static class FragmentHandler extends Handler {
		private final WeakReference<DiaryCommentReplyFragment> fragmentRef;

		public FragmentHandler(DiaryCommentReplyFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.fragmentRef.get() != null) {
				this.fragmentRef.get().handleUiMessage(msg);
			}
		}
	}

	/**
	 * Callbacks to the host. Every call site checks for a null listener, so the host may leave it
	 * unset.
	 */
	public interface ReplyActionListener {
		void onReplyClick(Reply reply);

		void onReplyDeleted(Reply reply);

		void onClose();
	}
}
