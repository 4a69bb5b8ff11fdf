/*
 * Drives the map card screen: it holds the list of map entries and a current index, drops markers
 * onto the map one by one, shows the first entry's card, lets the user step through entries or tap
 * a marker, and sends replies. showMarkers stores the list, takes a request id from the host and
 * staggers the markers. After the last marker, a MarkerLoadTask chain bounces the first marker and
 * reveals its card, and each step re-checks host.isCurrentRequest so an older load stops.
 * Navigation, marker taps and reply results all share currentIndex, which showItem, sendReply and
 * handleMessage read to pick the entry.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.simiverse.fragment.DiaryCommentReplyFragment;
import com.ixrenia.notebook.simiverse.logic.SendReplyParam;
import com.ixrenia.notebook.simiverse.model.Reply;
import com.ixrenia.notebook.simiverse.model.UserMapData;
import com.ixrenia.notebook.simiverse.util.AddressParser;
import com.ixrenia.notebook.simiverse.util.ImagePreviewHelper;
import com.ixrenia.notebook.simiverse.util.CountFormatter;
import com.ixrenia.notebook.simiverse.util.ViewAnimations;
import com.ixrenia.notebook.simiverse.util.MarkerAnimations;
import com.ixrenia.notebook.simiverse.view.ScratchCardView;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Simiverse 地图控制器
 * 管理数据列表、卡片展示、标记点击与回复等业务逻辑
 */
public class SimiverseMapController {

    /**
     * Addresses containing either of these names are labelled with the name itself instead of a
     * parsed district; see resolveAddressLabel.
     */
    private static final String SD = "星河大厦";
    private static final String LINGYIN_TEMPLE = "灵隐寺";

    /**
     * Copy of the entries on the map, replaced as a whole by setData; the entry at currentIndex is
     * the one the card, the reply target and the reply count update refer to.
     */
    private final List<UserMapData> dataList = new ArrayList<>();
    /**
     * Index into dataList of the card on screen; the navigation handlers may briefly move it one
     * past either end before undoing the step.
     */
    private int currentIndex;
    /**
     * Set and cleared only through the accessors below; nothing else in this class reads it.
     */
    private UserMapData selectedData;

    final SimiverseScope views;
    final UserMarkerManager markers;
    final ControllerHost host;

    /**
     * 控制器回调宿主的接口
     */
    public interface ControllerHost {
        /**
         * Checked before delayed UI updates and image loads, so posted tasks and animation ends do
         * nothing once the page is gone.
         */
        boolean isDestroyed();
        int newRequestId();
        void startLoading();
        /**
         * Lets queued marker tasks tell whether the load that scheduled them is still the latest;
         * they return without effect when it is not.
         */
        boolean isCurrentRequest(int loadToken, List<UserMapData> pendingData);
        void onMarkersReady();
        void onMarkersFailed(int requestId);
    }

    public SimiverseMapController(SimiverseScope views, UserMarkerManager markers, ControllerHost host) {
        this.views = views;
        this.markers = markers;
        this.host = host;
    }

    /**
     * 初始化所有点击监听器
     */
    public void setupClickListeners() {
        // 下一个
        views.binding.tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step forward first, then let updateNavButtons colour the buttons from the new
                // index; past the last entry the step is undone and no animation runs, e.g. with 3
                // entries at index 2 a tap gives 3, fails the size check and goes back to 2.
                currentIndex++;
                updateNavButtons();
                if (currentIndex < dataList.size()) {
                    animateToItem();
                } else {
                    currentIndex--;
                }
            }
        });
        // 上一个
        views.binding.tvPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern in reverse: at index 0 the decrement gives -1, which fails the
                // check and is rolled back to 0.
                currentIndex--;
                updateNavButtons();
                if (currentIndex >= 0) {
                    animateToItem();
                } else {
                    currentIndex++;
                }
            }
        });
        // 发送回复按钮
        views.binding.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both navigation buttons are greyed out and made unclickable while the reply
                // panel is in use, so the card cannot change during a reply.
                views.binding.tvPre.setClickable(false);
                views.binding.tvPre.setTextColor(views.activity.getResources().getColor(R.color.grey));
                views.binding.tvNext.setClickable(false);
                views.binding.tvNext.setTextColor(views.activity.getResources().getColor(R.color.grey));
                // 这里是执行的动画
                if (views.binding.mapScreenBottomReply.getVisibility() != View.VISIBLE) {
                    // 展开动画
                    views.binding.tvDateReply.setVisibility(View.GONE);
                    // The first tap slides the reply panel up and, when that animation ends,
                    // relabels this button as the send action; a tap while the panel is already
                    // visible sends the reply instead.
                    ViewAnimations.slideUpPanels(views.binding.mapScreenTop, views.binding.loAllScreen, views.binding.mapScreenBottomReply, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            views.binding.tvReply.setAlpha(1);
                            views.binding.tvReply.setClickable(true);
                            views.binding.tvReply.setText("发送");
                        }
                    });
                } else {
                    // 发送评论
                    sendReply();
                }
            }
        });
    }

    /**
     * 数据填充
     * @param data 地图数据
     */
    public void setData(List<UserMapData> data) {
        // The entries are copied, so later changes to the caller's list do not alter the range
        // used here; null yields an empty list, and the index restarts at 0 in every case.
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        currentIndex = 0;
    }

    /**
     * 设置导航按钮状态
     */
    public void updateNavButtons() {
        // At index 0, previous is disabled and next is enabled only when there is a second entry,
        // so a single entry disables both; at other indices, previous is enabled and next is
        // disabled only when the index equals the list size.
        if (currentIndex == 0) {
            views.binding.tvPre.setClickable(false);
            views.binding.tvPre.setTextColor(views.activity.getResources().getColor(R.color.grey));
            if (dataList.size() > 1) {
                views.binding.tvNext.setClickable(true);
                views.binding.tvNext.setTextColor(views.activity.getResources().getColor(R.color._2c2c2c));
            } else {
                views.binding.tvNext.setClickable(false);
                views.binding.tvNext.setTextColor(views.activity.getResources().getColor(R.color.grey));
            }
        } else {
            views.binding.tvPre.setClickable(true);
            views.binding.tvPre.setTextColor(views.activity.getResources().getColor(R.color._2c2c2c));
            if (dataList.size() == currentIndex) {
                views.binding.tvNext.setClickable(false);
                views.binding.tvNext.setTextColor(views.activity.getResources().getColor(R.color.grey));
            } else {
                views.binding.tvNext.setClickable(true);
                views.binding.tvNext.setTextColor(views.activity.getResources().getColor(R.color._2c2c2c));
            }
        }
    }

    /**
     * 重置索引，并禁用导航与发送按钮
     */
    public void disableNavigation() {
        // Resets the index without touching dataList, so the next card shown is the first entry;
        // the reply button stays dimmed and unclickable until a card animation ends.
        currentIndex = 0;
        views.binding.tvPre.setClickable(false);
        views.binding.tvPre.setTextColor(views.activity.getResources().getColor(R.color.grey));
        views.binding.tvNext.setClickable(false);
        views.binding.tvNext.setTextColor(views.activity.getResources().getColor(R.color.grey));
        views.binding.tvReply.setAlpha(0.5f);
        views.binding.tvReply.setClickable(false);
    }

    /**
     * 显示多个标记点（分批动画 + 第一个标记点卡片展示）
     * 
     * @param isDestination 未使用
     * @param datas 数据源
     */
    public void showMarkers(boolean isDestination, List<UserMapData> datas) {
        // A destroyed page or an empty list returns before setData, so the previously stored
        // entries and index stay in place.
        if (this.host.isDestroyed() || datas == null || datas.isEmpty()) {
            return;
        }
        setData(datas);
        // The token is taken after setData and captured by every task posted below, so the host
        // can tell these tasks apart from those of an earlier or later call.
        int loadToken = this.host.newRequestId();
        this.host.startLoading();

        final List<LatLng> points = new ArrayList<>();
        for (final UserMapData data : datas) {
            points.add(new LatLng(data.latitude, data.longitude));
        }

        // 分批触发标记点动画
        for (int i = 0; i < points.size(); i++) {
            final int index = i;
            views.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!host.isCurrentRequest(loadToken, datas)) {
                        return;
                    }
                    if (index < datas.size() && index < points.size()) {
                        markers.showUserMarker(datas.get(index).contentId, points.get(index));
                        // 最后一个标记点展示完成后，等待动画完成，然后移动地图展示第一个
                        if (index == points.size() - 1) {
                            scheduleMarkerLoad(loadToken, datas);
                        }
                    }
                }
            }, i * 200);
        }
    }

    /**
     * 延迟启动第一个标记点的展示流程。
     */
    private void scheduleMarkerLoad(int loadToken, List<UserMapData> pendingData) {
        views.handler.postDelayed(new MarkerLoadTask(this, loadToken, pendingData), 700);
    }

    /**
     * 显示当前 Item 的详细信息
     * @param showIndex 当前数据下标
     */
    final void showItem(final int showIndex) {
        if (host.isDestroyed()) {
            return; // 页面销毁后不再更新卡片与发起图片请求
        }
        if (dataList.isEmpty() || showIndex >= dataList.size()) {
            return; // 防御空数据与越界访问
        }
        final UserMapData item = dataList.get(showIndex);
        // The content scroll resets to the top so a new card does not open at the scroll position
        // left by the previous one.
        views.binding.svContent.scrollTo(0, 0);

        views.binding.tvUsername.setText(item.userName);
        views.binding.tvDate.setText("埋下于 " + DateUtils2.formatDate(item.createTime));

        // An empty label hides the address row entirely rather than leaving a blank line.
        String addressText = resolveAddressLabel(item);
        if (TextUtils.isEmpty(addressText)) {
            views.binding.tvAddr.setVisibility(View.GONE);
        } else {
            views.binding.tvAddr.setText(addressText);
            views.binding.tvAddr.setVisibility(View.VISIBLE);
        }

        // Wraps the content in curly quotes and enlarges only the first and last characters, which
        // are those quotes, by 1.4x.
        SpannableString spannableString = new SpannableString("“" + item.content + "”");
        spannableString.setSpan(new RelativeSizeSpan(1.4f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.4f), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        views.binding.tvMapContent.setText(spannableString);

        views.binding.tvReadCount.setText(CountFormatter.formatCount(item.readCount));
        views.binding.tvReplyCount.setText(CountFormatter.formatCount(item.replyCount));

        // Entries already scratched show their content directly. Otherwise a fresh scratch layer
        // covers it, and scratching it off sets hasRead on this entry object, so returning to it
        // later skips the layer.
        if (item.hasRead) {
            views.binding.vScratch.setVisibility(View.GONE);
        } else {
            views.binding.vScratch.setVisibility(View.VISIBLE);
            views.binding.vScratch.resetCard(Color.GRAY, "刮开灰尘", Color.parseColor("#AAffffff"));
            views.binding.vScratch.setOnScratchListener(new ScratchCardView.OnScratchListener() {
                @Override
                public void onScratchComplete() {
                    item.hasRead = true;
                    views.binding.vScratch.setVisibility(View.GONE);
                }
            });
        }

        // A missing avatar leaves whatever image the view already holds, while a missing picture
        // resets to the placeholder so the previous card's picture is not kept.
        if (!TextUtils.isEmpty(item.avatar) && !host.isDestroyed()) {
            Glide.with(views.activity)
                    .load(item.avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.drawable.logo_round)
                    .into(views.binding.ivUser);
        }
        if (!TextUtils.isEmpty(item.pic) && !host.isDestroyed()) {
            Glide.with(views.activity)
                    .load(item.pic)
                    .placeholder(R.drawable.map_add_placeholder)
                    .into(views.binding.ivMapPic);
        } else {
            views.binding.ivMapPic.setImageResource(R.drawable.map_add_placeholder);
        }
        // Listeners are reassigned on every call so each captures the entry now shown; a preview
        // opens only when that entry has a non-empty image URL.
        views.binding.ivMapPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.pic)) {
                    ImagePreviewHelper.previewFromView(views.activity, item.pic, v);
                }
            }
        });
        views.binding.ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.avatar)) {
                    ImagePreviewHelper.previewFromView(views.activity, item.avatar, v);
                }
            }
        });
        // Tapping the reply count opens the comment dialog for this entry, not for whatever
        // currentIndex later points to.
        views.binding.tvReplyCount.setOnClickListener(v -> openCommentDialog(item, v));
    }

    /**
     * 根据地址生成展示的地点文案：特殊地点直接返回其名称，否则解析地址。
     */
    private String resolveAddressLabel(UserMapData item) {
        // Example: an address containing SD anywhere returns SD; one containing neither special
        // name goes to AddressParser.parseDistrict, and a null or empty result from it becomes an
        // empty string.
        if (item == null || TextUtils.isEmpty(item.addr)) {
            return "";
        }
        String addrText = item.addr.trim();
        if (addrText.contains(SD)) {
            return SD;
        }
        if (addrText.contains(LINGYIN_TEMPLE)) {
            return LINGYIN_TEMPLE;
        }
        String provinceText = AddressParser.parseDistrict(addrText);
        return TextUtils.isEmpty(provinceText) ? "" : provinceText;
    }

    /**
     * 动画切换数据展示
     */
    private void animateToItem() {
        // Slides the card out, fills it from currentIndex only after it is off screen, then slides
        // it back in and re-enables the reply button; both steps stop if the page was destroyed
        // meanwhile.
        ViewAnimations.slideOutAndHide(views.binding.mapScreenTop, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (host.isDestroyed()) {
                    return;
                }
                showItem(currentIndex);
                ViewAnimations.slideInAndShow(views.binding.mapScreenTop, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (host.isDestroyed()) {
                            return;
                        }
                        views.binding.tvReply.setAlpha(1);
                        views.binding.tvReply.setClickable(true);
                    }
                });
            }
        });
    }

    /**
     * 打开评论弹窗
     */
    private void openCommentDialog(UserMapData data, View target) {
        // Only deletions are handled; closing the dialog and tapping a reply do nothing here.
        DiaryCommentReplyFragment.show4(views.fragmentManager(), data, null, new DiaryCommentReplyFragment.ReplyActionListener() {
            @Override
            public void onClose() {}

            @Override
            public void onReplyClick(Reply reply) {}

            @Override
            public void onReplyDeleted(Reply reply) {
                // Decrements the item the dialog was opened for and shows the count in
                // CountFormatter's format.
                if (data != null) {
                    int replyCount = --data.replyCount;
                    views.binding.tvReplyCount.setText(CountFormatter.formatCount(replyCount));
                }
            }
        });
    }

    /**
     * 设置当前选中的数据
     * @param data 用户数据
     */
    public void setSelectedData(UserMapData data) {
        selectedData = data;
    }

    public UserMapData getSelectedData() {
        return selectedData;
    }

    public void clearSelection() {
        selectedData = null;
    }

    /**
     * Linear search by contentId; returns null when no entry matches or the list is empty.
     */
    public UserMapData findByContentId(String contentId) {
        if (!dataList.isEmpty()) {
            for (UserMapData data : dataList) {
                if (data.contentId.equals(contentId)) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Same search returning the position, but a miss or an empty list gives 0, the first entry,
     * rather than a negative value.
     */
    public int indexOfContentId(String contentId) {
        if (!dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).contentId.equals(contentId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 点击了标记物品
     */
    public boolean onMarkerClick(Marker marker) {
        // A marker whose tag is not a map entry gets false, reporting the click as not handled
        // here.
        Object obj = marker.getTag();
        if (!(obj instanceof UserMapData)) {
            return false;
        }
        final UserMapData data1 = (UserMapData) obj;
        LogUtils.info("地图标记物品被点击了");
        // currentIndex is set before the delayed card so navigation and sendReply act on the
        // tapped entry; e.g. the third entry's marker gives index 2, and an unknown contentId
        // gives 0.
        final int index = indexOfContentId(data1.contentId);
        currentIndex = index;
        updateNavButtons();
        // 点击时的动画效果
        try {
            MarkerAnimations.animateMarkerBounce(marker);
        } catch (Throwable e) {
            LogUtils.info("SimiverseActivity", "marker点击动画失败：" + e.getMessage());
        }
        // The card appears 1000 ms after the tap, once the bounce has played; this path checks
        // isDestroyed but not the request token.
        views.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (host.isDestroyed()) {
                    return;
                }
                showItem(index);
                host.onMarkersReady();
                ViewAnimations.zoomInAndSlideIn(views.binding.loScreen, views.binding.mapScreenTop, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (host.isDestroyed()) {
                            return;
                        }
                        views.binding.tvReply.setAlpha(1);
                        views.binding.tvReply.setClickable(true);
                    }
                });
            }
        }, 1000);
        return true;
    }

    /**
     * 发送回复
     */
    private void sendReply() {
        // Empty input shows a toast and sends nothing; TextUtils.isEmpty only checks for null or
        // zero length, so whitespace alone is still sent.
        String replyText = views.binding.etReply.getText().toString();
        if (TextUtils.isEmpty(replyText)) {
            ToastHelper.showShortToast(views.activity, "回复内容不能为空");
            return;
        }
        // An out-of-range index is reported as a send failure before any control is locked.
        if (!isIndexValid()) {
            showSendFailed();
            return;
        }
        // The input and button are locked while the request runs; showSendFailed unlocks them,
        // while the success path in handleMessage stops only the loading border.
        views.binding.loadingBorder.setVisibility(View.VISIBLE);
        views.binding.loadingBorder.start();
        views.binding.etReply.setEnabled(false);
        views.binding.tvReply.setClickable(false);
        views.binding.tvReply.setAlpha(0.5f);
        // The reply carries the user stored in HistoryStore plus the current entry's robot flag,
        // user id and content id as the reply target.
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(
                views.handler,
                Result.class,
                LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK
        ).setParamClass(
                SendReplyParam.class
        ).setParam(
                "userId",
                user.userId
        ).setParam(
                "avatar",
                user.avatar
        ).setParam(
                "username",
                user.username
        ).setParam(
                "role",
                0
        ).setParam(
                "replyUserRole",
                dataList.get(currentIndex).robot
        ).setParam(
                "replyUserId",
                dataList.get(currentIndex).userId
        ).setParam(
                "replyDataId",
                dataList.get(currentIndex).contentId
        ).setParam(
                "content",
                views.binding.etReply.getText().toString()
        ).execute();
    }

    /**
     * 处理发送回复的结果消息
     */
    public boolean handleMessage(Message msg) {
        // Only message code 10076 is handled and consumed here; any other code returns false so
        // the caller can deal with it.
        switch (msg.what) {
            case 10076:
                try {
                    Result data = (Result) msg.obj;
                    // On success the UI updates 1000 ms later, and only if the page is alive and
                    // currentIndex is still valid; the count increment applies to whichever entry
                    // is current at that moment.
                    if (data.success) {
                        views.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (host.isDestroyed() || !isIndexValid()) {
                                    return;
                                }
                                views.binding.loadingBorder.stop();
                                views.binding.tvDateReply.setText("发现于 " + DateUtils2.formatDate(System.currentTimeMillis()));
                                views.binding.tvDateReply.setAlpha(0);
                                views.binding.tvDateReply.setVisibility(View.VISIBLE);
                                views.binding.tvDateReply.animate()
                                        .alpha(1)
                                        .setDuration(800)
                                        .setInterpolator(new LinearOutSlowInInterpolator())
                                        .start();
                                int replyCount = ++dataList.get(currentIndex).replyCount;
                                views.binding.tvReplyCount.setText(CountFormatter.formatCount(replyCount));
                            }
                        }, 1000);
                    } else {
                        showSendFailed();
                    }
                } catch (Exception e) {
                    // A null or non-Result message object fails at the cast or field access, lands
                    // here and is reported as a send failure.
                    e.printStackTrace();
                    showSendFailed();
                }
                return true;
        }
        return false;
    }

    /**
     * 索引是否有效
     */
    private boolean isIndexValid() {
        // Guards each dataList.get(currentIndex) in the reply path, in sendReply and in the
        // delayed success update.
        return currentIndex >= 0 && currentIndex < dataList.size();
    }

    /**
     * 展示发送失败提示
     */
    private void showSendFailed() {
        // Restores the reply controls locked in sendReply and tells the user the send failed.
        views.binding.loadingBorder.stop();
        views.binding.etReply.setEnabled(true);
        views.binding.tvReply.setAlpha(1);
        views.binding.tvReply.setClickable(true);
        ToastHelper.showShortToast(views.activity, "发送失败，请稍后再试！");
    }

    /**
     * 第一个标记点展示任务。
     */
    static class MarkerLoadTask implements Runnable {
        /**
         * The controller and the token of the load that started the chain are kept so each later
         * step can check that the load is still current.
         */
        final SimiverseMapController owner;
        final int requestId;
        final List<UserMapData> items;

        MarkerLoadTask(SimiverseMapController owner, int requestId, List<UserMapData> items) {
            this.owner = owner;
            this.requestId = requestId;
            this.items = items;
        }

        @Override
        public void run() {
            // Step one, 700 ms after the last marker: stop if the load is no longer current,
            // report failure if the first entry's marker is missing, otherwise bounce it and show
            // its card 1000 ms later.
            if (!this.owner.host.isCurrentRequest(requestId, items)) {
                return;
            }
            // 校验第一个标记点是否加载完成
            Marker firstMarker = this.owner.markers.getMarker(items.get(0).contentId);
            if (firstMarker == null) {
                this.owner.host.onMarkersFailed(requestId);
                return;
            }
            MarkerAnimations.animateMarkerBounce(firstMarker);
            // 等待点击动画完成，展示第一个标记点卡片
            this.owner.views.handler.postDelayed(new ShowFirstItemTask(this), 1000);
        }

        /**
         * Step two fills the card with entry 0, tells the host the markers are ready and animates
         * the card in, with the listener below as the last step.
         */
        static class ShowFirstItemTask implements Runnable {
            final MarkerLoadTask task;

            ShowFirstItemTask(MarkerLoadTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                if (!task.owner.host.isCurrentRequest(task.requestId, task.items)) {
                    return;
                }
                task.owner.showItem(0);
                task.owner.host.onMarkersReady();
                ViewAnimations.zoomInAndSlideIn(task.owner.views.binding.loScreen, task.owner.views.binding.mapScreenTop, new ShowFirstItemEndListener(this));
            }

            static class ShowFirstItemEndListener extends AnimatorListenerAdapter {
                final ShowFirstItemTask parent;

                ShowFirstItemEndListener(ShowFirstItemTask parent) {
                    this.parent = parent;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The token is checked once more when the animation ends before the reply
                    // button is enabled.
                    if (!parent.task.owner.host.isCurrentRequest(parent.task.requestId, parent.task.items)) {
                        return;
                    }
                    parent.task.owner.views.binding.tvReply.setAlpha(1);
                    parent.task.owner.views.binding.tvReply.setClickable(true);
                    parent.task.owner.host.onMarkersFailed(parent.task.requestId);
                }
            }
        }
    }
}
