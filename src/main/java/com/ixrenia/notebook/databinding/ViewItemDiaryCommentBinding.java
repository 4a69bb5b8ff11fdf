/*
 * Wraps an inflated view_item_diary_comment layout, exposing nine descendant views plus the root
 * itself under a second field name. Both inflate overloads pass the inflated view to bind. Bind
 * searches each id in turn, throws a NullPointerException at the first one missing, and casts the
 * root to RelativeLayout partway through the sequence. The resulting binding holds the same
 * RelativeLayout in two fields, so code may use either getRoot() or itemRoot to reach it. One
 * child is the custom LoadingBorderView type, and the matching view must be of that class.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.simiverse.view.LoadingBorderView;

/**
 * 日记评论数据项视图 ViewBinding 类
 * 功能：使用 ViewBinding 技术管理 view_item_diary_comment 布局中的所有 UI 组件
 */
public final class ViewItemDiaryCommentBinding implements ViewBinding {

    /** 
     * 根布局 RelativeLayout
     */
    @NonNull
    private final RelativeLayout rootLayout;

    /** 
     * 加载边框 LoadingBorderView（item_loading_border）
     */
    @NonNull
    public final LoadingBorderView loadingBorder;

    /** 
     * 展开图标 ImageView（iv_expand_icon）
     */
    @NonNull
    public final ImageView expandIcon;

    /** 
     * 用户头像 ImageView（iv_user_avatar）
     */
    @NonNull
    public final ImageView userAvatar;

    /** 
     * 评论信息布局 LinearLayout（ll_comment_info）
     */
    @NonNull
    public final LinearLayout commentInfoLayout;

    /** 
     * 评论项内容布局 RelativeLayout（lo_item_content）
     */
    @NonNull
    public final RelativeLayout itemContentLayout;

    /** 
     * 根布局本身，与 getRoot() 返回同一个 RelativeLayout
     */
    @NonNull
    public final RelativeLayout itemRoot;

    /** 
     * 评论内容 TextView（tv_comment_content）
     */
    @NonNull
    public final TextView commentContentText;

    /** 
     * 评论时间 TextView（tv_comment_time）
     */
    @NonNull
    public final TextView commentTimeText;

    /** 
     * 展开日记文字 TextView（tv_expand_diary）
     */
    @NonNull
    public final TextView expandDiaryText;

    /** 
     * 用户名 TextView（tv_user_name）
     */
    @NonNull
    public final TextView userNameText;

    /**
     * ViewItemDiaryCommentBinding 构造函数
     * 功能流程：
     *   1. 保存根布局引用
     *   2. 保存所有 UI 组件引用（加载边框、头像、文字等）
     * 参数传递：rootLayout（根布局）、loadingBorder（加载边框）、expandIcon（展开图标）、userAvatar（用户头像）、
     *           commentInfoLayout（评论信息布局）、itemContentLayout（评论项布局）、itemRoot（根布局）、
     *           commentContentText（评论内容）、commentTimeText（评论时间）、expandDiaryText（展开日记）、
     *           userNameText（用户名）
     */
    private ViewItemDiaryCommentBinding(@NonNull RelativeLayout rootLayout,
                                         @NonNull LoadingBorderView loadingBorder,
                                         @NonNull ImageView expandIcon,
                                         @NonNull ImageView userAvatar,
                                         @NonNull LinearLayout commentInfoLayout,
                                         @NonNull RelativeLayout itemContentLayout,
                                         @NonNull RelativeLayout itemRoot,
                                         @NonNull TextView commentContentText,
                                         @NonNull TextView commentTimeText,
                                         @NonNull TextView expandDiaryText,
                                         @NonNull TextView userNameText) {
        // Stores references only. Bind passes the same RelativeLayout for both rootLayout and
        // itemRoot, so the two fields always refer to one object.
        this.rootLayout = rootLayout;
        this.loadingBorder = loadingBorder;
        this.expandIcon = expandIcon;
        this.userAvatar = userAvatar;
        this.commentInfoLayout = commentInfoLayout;
        this.itemContentLayout = itemContentLayout;
        // Same object as rootLayout. Changes made through itemRoot, such as visibility or padding,
        // are changes to the view that getRoot returns.
        this.itemRoot = itemRoot;
        this.commentContentText = commentContentText;
        this.commentTimeText = commentTimeText;
        this.expandDiaryText = expandDiaryText;
        this.userNameText = userNameText;
    }

    /**
     * 获取根布局
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout given to bind, which is also exposed publicly as itemRoot.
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
     *   - ViewItemDiaryCommentBinding：填充完成的 ViewBinding 对象
     */
    @NonNull
    public static ViewItemDiaryCommentBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, so the caller is responsible for adding getRoot() to a
        // container.
        return inflate(inflater, null, false);
    }

    /**
     * 使用 LayoutInflater 和可选的根容器填充布局
     * 功能流程：
     *   1. 调用 inflater.inflate() 解析 view_item_diary_comment.xml
     *   2. 如果 attachToRoot 为 true，将填充的视图添加到根容器
     *   3. 调用 bind() 方法获取 ViewBinding 对象
     * 参数说明：
     *   - inflater：LayoutInflater 实例
     *   - root：可选的父容器
     *   - attachToRoot：是否将填充的视图添加到 root 中
     * 返回值：
     *   - ViewItemDiaryCommentBinding：填充完成的 ViewBinding 对象
     */
    @NonNull
    public static ViewItemDiaryCommentBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root,
                                                       boolean attachToRoot) {
        // False is always passed here. Root, if present, only supplies the LayoutParams of the
        // inflated root, and attaching is done explicitly below. This keeps rootView equal to the
        // layout's own root for bind.
        View rootView = inflater.inflate(R.layout.view_item_diary_comment, root, false);
        if (attachToRoot) {
            // A true attachToRoot requires a non-null root, since addView is called on it. The
            // view is attached before bind validates it and stays attached if bind throws.
            root.addView(rootView);
        }
        // Validates the children and builds the binding; throws if any required view is absent.
        return bind(rootView);
    }

    /**
     * 将已创建的 View 绑定到 ViewItemDiaryCommentBinding
     * 功能流程：
     *   1. 使用 ViewBindings.findChildViewById（）定位各个 UI 组件
     *   2. 如果任何组件缺失，抛出 NullPointerException
     *   3. 创建并返回 ViewItemDiaryCommentBinding 对象
     * 关键步骤：
     *   1. findChildViewById（view、R.id.item_loading_border）→ loadingBorder
     *   2. findChildViewById（view、R.id.iv_expand_icon）→ expandIcon
     *   3. findChildViewById（view、R.id.iv_user_avatar）→ userAvatar
     *   4. findChildViewById（view、R.id.ll_comment_info）→ commentInfoLayout
     *   5. findChildViewById（view、R.id.lo_item_content）→ itemContentLayout
     *   6. 根视图本身 → itemRoot
     *   7. findChildViewById（view、R.id.tv_comment_content）→ commentContentText
     *   8. findChildViewById（view、R.id.tv_comment_time）→ commentTimeText
     *   9. findChildViewById（view、R.id.tv_expand_diary）→ expandDiaryText
     *  10. findChildViewById（view、R.id.tv_user_name）→ userNameText
     * 返回值：
     *   - ViewItemDiaryCommentBinding：绑定完成的 ViewBinding 对象
     */
    @NonNull
    public static ViewItemDiaryCommentBinding bind(@NonNull View rootView) {
        // 定位加载边框
        int id = R.id.item_loading_border;
        // The result is assigned to the custom LoadingBorderView type, so the view with this id
        // must be that class or a subclass. Any other type gives ClassCastException instead of a
        // null result.
        LoadingBorderView loadingBorder = ViewBindings.findChildViewById(rootView, id);
        if (loadingBorder == null) {
            // Stops at the first missing view. If item_loading_border is absent, the message ends
            // with the full resource name of that id and no later id is checked.
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位展开图标
        id = R.id.iv_expand_icon;
        ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
        if (expandIcon == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位用户头像
        id = R.id.iv_user_avatar;
        ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
        if (userAvatar == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位评论信息布局
        id = R.id.ll_comment_info;
        LinearLayout commentInfoLayout = ViewBindings.findChildViewById(rootView, id);
        if (commentInfoLayout == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位评论项布局
        id = R.id.lo_item_content;
        // Fifth lookup. The root cast comes right after this step, so a root that is not a
        // RelativeLayout fails only after these five children have been found.
        RelativeLayout itemContentLayout = ViewBindings.findChildViewById(rootView, id);
        if (itemContentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 根布局即传入的视图本身
        RelativeLayout itemRoot = (RelativeLayout) rootView;

        // 定位评论内容
        id = R.id.tv_comment_content;
        // rootView has already been cast into itemRoot above, so only the remaining four text
        // lookups can still fail.
        TextView commentContentText = ViewBindings.findChildViewById(rootView, id);
        if (commentContentText == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位评论时间
        id = R.id.tv_comment_time;
        TextView commentTimeText = ViewBindings.findChildViewById(rootView, id);
        if (commentTimeText == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位展开日记
        id = R.id.tv_expand_diary;
        TextView expandDiaryText = ViewBindings.findChildViewById(rootView, id);
        if (expandDiaryText == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // 定位用户名称
        id = R.id.tv_user_name;
        // Final lookup. If it succeeds, all nine children exist and the constructor below receives
        // no null argument.
        TextView userNameText = ViewBindings.findChildViewById(rootView, id);
        if (userNameText == null) {
            throw new NullPointerException("Missing required view with ID: " +
                                                         rootView.getResources().getResourceName(id));
        }

        // itemRoot is passed twice, as rootLayout and as itemRoot, which is why both fields refer
        // to the same view.
        return new ViewItemDiaryCommentBinding(itemRoot, loadingBorder, expandIcon, userAvatar,
                                              commentInfoLayout, itemContentLayout, itemRoot, commentContentText,
                                              commentTimeText, expandDiaryText, userNameText);
    }
}
