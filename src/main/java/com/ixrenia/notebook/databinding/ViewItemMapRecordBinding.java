/*
 * Wraps an inflated view_item_map_record layout, exposing nineteen descendant views as final
 * fields. Among them are a ConstraintLayout, a Guideline, a FrameLayout and the custom
 * LoadingBorderView and GradientAlphaImageView types. Both inflate overloads end in bind, which
 * looks up each id in a fixed order and throws a NullPointerException naming the first one it
 * cannot find. The instance is created only after every lookup succeeds, and it does nothing
 * beyond holding the references. The root handed to bind must be a RelativeLayout, since it is
 * cast before construction.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.simiverse.view.GradientAlphaImageView;
import com.ixrenia.notebook.simiverse.view.LoadingBorderView;

/**
 * 地图记录数据项视图 ViewBinding 类
 * 功能：使用 ViewBinding 技术管理 view_item_map_record 布局中的所有 UI 组件
 */
public final class ViewItemMapRecordBinding implements ViewBinding {

    /** 
     * 根布局 RelativeLayout
     */
    @NonNull
    private final RelativeLayout rootLayout;

    /** 
     * 分割线 View（divider）
     */
    @NonNull
    public final View dividerView;

    /** 
     * 回复区域 FrameLayout（fl_reply_area）
     */
    @NonNull
    public final FrameLayout replyArea;

    /** 
     * 指南线 Guideline，用于布局对齐
     */
    @NonNull
    public final Guideline guideline;

    /** 
     * 加载边框 LoadingBorderView（item_loading_border）
     */
    @NonNull
    public final LoadingBorderView loadingBorder;

    /** 
     * 评论图标 ImageView（iv_comment_icon）
     */
    @NonNull
    public final ImageView commentIcon;

    /** 
     * 内容结束图标 ImageView（iv_content_end_icon）
     */
    @NonNull
    public final ImageView contentEndIcon;

    /** 
     * 内容图标 ImageView（iv_content_icon）
     */
    @NonNull
    public final ImageView contentIcon;

    /** 
     * 位置图标 ImageView（iv_location_icon）
     */
    @NonNull
    public final ImageView locationIcon;

    /** 
     * 锁定图标 ImageView（iv_lock_icon）
     */
    @NonNull
    public final ImageView lockIcon;

    /** 
     * 回复图标 ImageView（iv_reply_icon）
     */
    @NonNull
    public final ImageView replyIcon;

    /** 
     * 时间图标 ImageView（iv_time_icon）
     */
    @NonNull
    public final ImageView timeIcon;

    /** 
     * 用户数据图片 GradientAlphaImageView（iv_user_data_pic）
     */
    @NonNull
    public final GradientAlphaImageView userDataPic;

    /** 
     * 项目内容布局 ConstraintLayout（lo_item_content）
     */
    @NonNull
    public final ConstraintLayout itemContentLayout;

    /** 
     * 评论数量 TextView（tv_comment_count）
     */
    @NonNull
    public final TextView commentCountText;

    /** 
     * 内容详情 TextView（tv_content_detail）
     */
    @NonNull
    public final TextView contentDetailText;

    /** 
     * 位置名称 TextView（tv_location_name）
     */
    @NonNull
    public final TextView locationNameText;

    /** 
     * 回复数量 TextView（tv_reply_count）
     */
    @NonNull
    public final TextView replyCountText;

    /** 
     * 时间 TextView（tv_time）
     */
    @NonNull
    public final TextView timeText;

    /** 
     * 查看详情 TextView（tv_view_detail）
     */
    @NonNull
    public final TextView viewDetailText;

    /**
     * ViewItemMapRecordBinding 构造函数
     * 功能流程：
     *   1. 保存根布局引用
     *   2. 保存所有 UI 组件引用（图标、文本、布局等）
     * 参数传递：rootLayout（根布局）、dividerView（分割线）、replyArea（回复区域）、guideline（指南线）、
     *           loadingBorder（加载边框）、commentIcon（评论图标）、contentEndIcon（结束图标）、
     *           contentIcon（内容图标）、locationIcon（位置图标）、lockIcon（锁定图标）、
     *           replyIcon（回复图标）、timeIcon（时间图标）、userDataPic（用户图片）、
     *           itemContentLayout（内容布局）、commentCountText（评论数）、contentDetailText（内容详情）、
     *           locationNameText（位置名称）、replyCountText（回复数）、timeText（时间）、viewDetailText（查看详情）
     */
    private ViewItemMapRecordBinding(@NonNull RelativeLayout rootLayout,
                                      @NonNull View dividerView,
                                      @NonNull FrameLayout replyArea,
                                      @NonNull Guideline guideline,
                                      @NonNull LoadingBorderView loadingBorder,
                                      @NonNull ImageView commentIcon,
                                      @NonNull ImageView contentEndIcon,
                                      @NonNull ImageView contentIcon,
                                      @NonNull ImageView locationIcon,
                                      @NonNull ImageView lockIcon,
                                      @NonNull ImageView replyIcon,
                                      @NonNull ImageView timeIcon,
                                      @NonNull GradientAlphaImageView userDataPic,
                                      @NonNull ConstraintLayout itemContentLayout,
                                      @NonNull TextView commentCountText,
                                      @NonNull TextView contentDetailText,
                                      @NonNull TextView locationNameText,
                                      @NonNull TextView replyCountText,
                                      @NonNull TextView timeText,
                                      @NonNull TextView viewDetailText) {
        // The constructor is private and called only from bind after all nineteen lookups returned
        // non-null. Each field is final, so the binding always reflects the one layout instance it
        // was built from.
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.replyArea = replyArea;
        // A Guideline is stored like any other view. It is looked up and checked for presence the
        // same way, even though it only serves as a ConstraintLayout reference line.
        this.guideline = guideline;
        this.loadingBorder = loadingBorder;
        this.commentIcon = commentIcon;
        this.contentEndIcon = contentEndIcon;
        this.contentIcon = contentIcon;
        this.locationIcon = locationIcon;
        this.lockIcon = lockIcon;
        this.replyIcon = replyIcon;
        this.timeIcon = timeIcon;
        // This field is typed as the custom GradientAlphaImageView, so the view with id
        // iv_user_data_pic must be that class for bind to succeed.
        this.userDataPic = userDataPic;
        this.itemContentLayout = itemContentLayout;
        this.commentCountText = commentCountText;
        this.contentDetailText = contentDetailText;
        this.locationNameText = locationNameText;
        this.replyCountText = replyCountText;
        this.timeText = timeText;
        this.viewDetailText = viewDetailText;
    }

    /**
     * 获取根布局
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout given to bind; this is the view a list adapter or screen
        // would add to its container.
        return rootLayout;
    }

    /**
     * 使用给定的 LayoutInflater 填充布局并返回对应的 ViewBinding 对象
     * 功能流程：
     *   1. 调用 inflate（inflater、null、false）完成实际的布局填充
     *   2. 不将生成的视图附加到父容器
     * 参数说明：
     *   - inflater：LayoutInflater 实例，用于解析 XML 布局文件
     * 返回值：
     *   - ViewItemMapRecordBinding：填充完成的 ViewBinding 对象
     */
    @NonNull
    public static ViewItemMapRecordBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToRoot false. The inflated root has no parent
        // LayoutParams until the caller attaches it.
        return inflate(inflater, null, false);
    }

    /**
     * 使用 LayoutInflater 和可选的根容器填充布局
     * 功能流程：
     *   1. 调用 inflater.inflate() 解析 view_item_map_record.xml
     *   2. 如果 attachToRoot 为 true，将填充的视图添加到根容器
     *   3. 调用 bind() 方法获取 ViewBinding 对象
     * 参数说明：
     *   - inflater：LayoutInflater 实例
     *   - root：可选的父容器
     *   - attachToRoot：是否将填充的视图添加到 root 中
     * 返回值：
     *   - ViewItemMapRecordBinding：填充完成的 ViewBinding 对象
     */
    @NonNull
    public static ViewItemMapRecordBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root,
                                                    boolean attachToRoot) {
        // Attachment is always disabled in this call and done by hand just below. Root, when
        // non-null, only determines the LayoutParams of the inflated root, so bind always receives
        // the layout's own root view.
        View rootView = inflater.inflate(R.layout.view_item_map_record, root, false);
        if (attachToRoot) {
            // When attachToRoot is true, root must not be null, because addView is called on it.
            // The view is attached before validation and remains attached even if bind then
            // throws.
            root.addView(rootView);
        }
        // Runs all nineteen presence checks on the inflated view and returns the binding, or
        // throws on the first missing id.
        return bind(rootView);
    }

    /**
     * 将已创建的 View 绑定到 ViewItemMapRecordBinding
     * 功能流程：
     *   1. 使用 ViewBindings.findChildViewById（）定位各个 UI 组件
     *   2. 如果任何组件缺失，抛出 NullPointerException
     *   3. 创建并返回 ViewItemMapRecordBinding 对象
     * 关键步骤：
     *   1. findChildViewById（view、R.id.divider）→ dividerView
     *   2. findChildViewById（view、R.id.fl_reply_area）→ replyArea
     *   3. findChildViewById（view、R.id.guideline）→ guideline
     *   4. findChildViewById（view、R.id.item_loading_border）→ loadingBorder
     *   5. findChildViewById（view、R.id.iv_comment_icon）→ commentIcon
     *   6. findChildViewById（view、R.id.iv_content_end_icon）→ contentEndIcon
     *   7. findChildViewById（view、R.id.iv_content_icon）→ contentIcon
     *   8. findChildViewById（view、R.id.iv_location_icon）→ locationIcon
     *   9. findChildViewById（view、R.id.iv_lock_icon）→ lockIcon
     *  10. findChildViewById（view、R.id.iv_reply_icon）→ replyIcon
     *  11. findChildViewById（view、R.id.iv_time_icon）→ timeIcon
     *  12. findChildViewById（view、R.id.iv_user_data_pic）→ userDataPic
     *  13. findChildViewById（view、R.id.lo_item_content）→ itemContentLayout
     *  14. findChildViewById（view、R.id.tv_comment_count）→ commentCountText
     *  15. findChildViewById（view、R.id.tv_content_detail）→ contentDetailText
     *  16. findChildViewById（view、R.id.tv_location_name）→ locationNameText
     *  17. findChildViewById（view、R.id.tv_reply_count）→ replyCountText
     *  18. findChildViewById（view、R.id.tv_time）→ timeText
     *  19. findChildViewById（view、R.id.tv_view_detail）→ viewDetailText
     * 返回值：
     *   - ViewItemMapRecordBinding：绑定完成的 ViewBinding 对象
     */
    @NonNull
    public static ViewItemMapRecordBinding bind(@NonNull View rootView) {
        // 定位分割线
        int id = R.id.divider;
        // The search covers the views beneath rootView. The divider is declared as plain View, so
        // whatever view carries this id is accepted without a type check.
        View dividerView = ViewBindings.findChildViewById(rootView, id);
        if (dividerView == null) {
            // Throws immediately, so checking stops here. If divider and fl_reply_area were both
            // missing, only divider would be named, as a full resource name ending in id/divider.
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位回复区域
        id = R.id.fl_reply_area;
        // The assignment needs the view with this id to be a FrameLayout or a subclass; otherwise
        // it throws ClassCastException rather than NullPointerException.
        FrameLayout replyArea = ViewBindings.findChildViewById(rootView, id);
        if (replyArea == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位指南线
        id = R.id.guideline;
        // Assigned as a ConstraintLayout Guideline. Any other view type carrying this id fails the
        // implicit cast.
        Guideline guideline = ViewBindings.findChildViewById(rootView, id);
        if (guideline == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位加载边框
        id = R.id.item_loading_border;
        // Assigned to the custom LoadingBorderView type, so the view with this id must be that
        // class or a subclass.
        LoadingBorderView loadingBorder = ViewBindings.findChildViewById(rootView, id);
        if (loadingBorder == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位评论图标
        id = R.id.iv_comment_icon;
        // The next seven lookups all expect ImageView or a subclass. Each reuses the single id
        // variable, so a failure always reports the id just searched.
        ImageView commentIcon = ViewBindings.findChildViewById(rootView, id);
        if (commentIcon == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位内容结束图标
        id = R.id.iv_content_end_icon;
        ImageView contentEndIcon = ViewBindings.findChildViewById(rootView, id);
        if (contentEndIcon == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位内容图标
        id = R.id.iv_content_icon;
        ImageView contentIcon = ViewBindings.findChildViewById(rootView, id);
        if (contentIcon == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位位置图标
        id = R.id.iv_location_icon;
        ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
        if (locationIcon == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位锁定图标
        id = R.id.iv_lock_icon;
        ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
        if (lockIcon == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位回复图标
        id = R.id.iv_reply_icon;
        ImageView replyIcon = ViewBindings.findChildViewById(rootView, id);
        if (replyIcon == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位时间图标
        id = R.id.iv_time_icon;
        ImageView timeIcon = ViewBindings.findChildViewById(rootView, id);
        if (timeIcon == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位用户图片
        id = R.id.iv_user_data_pic;
        // Assigned to the custom GradientAlphaImageView type, so a plain ImageView with this id
        // would fail the cast.
        GradientAlphaImageView userDataPic = ViewBindings.findChildViewById(rootView, id);
        if (userDataPic == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位内容布局
        id = R.id.lo_item_content;
        // This container is a ConstraintLayout, unlike the RelativeLayout root. A view of another
        // layout class with this id causes ClassCastException.
        ConstraintLayout itemContentLayout = ViewBindings.findChildViewById(rootView, id);
        if (itemContentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位评论数量
        id = R.id.tv_comment_count;
        // The remaining six lookups all expect TextView or a subclass.
        TextView commentCountText = ViewBindings.findChildViewById(rootView, id);
        if (commentCountText == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位内容详情
        id = R.id.tv_content_detail;
        TextView contentDetailText = ViewBindings.findChildViewById(rootView, id);
        if (contentDetailText == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位位置名称
        id = R.id.tv_location_name;
        TextView locationNameText = ViewBindings.findChildViewById(rootView, id);
        if (locationNameText == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位回复数量
        id = R.id.tv_reply_count;
        TextView replyCountText = ViewBindings.findChildViewById(rootView, id);
        if (replyCountText == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位时间
        id = R.id.tv_time;
        // tv_time also appears in other layouts. The search is limited to this rootView, so only
        // this layout's view can match.
        TextView timeText = ViewBindings.findChildViewById(rootView, id);
        if (timeText == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位查看详情
        id = R.id.tv_view_detail;
        // Last of the nineteen lookups. Reaching the return below means every required child
        // exists.
        TextView viewDetailText = ViewBindings.findChildViewById(rootView, id);
        if (viewDetailText == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // Casting rootView to RelativeLayout is the last step that can fail. A root of another
        // type throws ClassCastException only after all nineteen children were found. The argument
        // order must match the constructor exactly, because several neighbouring parameters share
        // a type.
        return new ViewItemMapRecordBinding((RelativeLayout) rootView, dividerView, replyArea, guideline,
                                           loadingBorder, commentIcon, contentEndIcon, contentIcon,
                                           locationIcon, lockIcon, replyIcon, timeIcon, userDataPic,
                                           itemContentLayout, commentCountText, contentDetailText,
                                           locationNameText, replyCountText, timeText, viewDetailText);
    }
}
