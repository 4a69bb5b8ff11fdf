/*
 * Wraps an inflated view_index_fold_in layout and exposes nine of its descendant views as final
 * fields. Callers obtain an instance through one of the inflate overloads or through bind. Every
 * path ends in bind, which looks up each required id beneath the root and calls the private
 * constructor only when all nine are present. Once built, the instance only holds references and
 * keeps no other state. If any view is missing, bind throws a NullPointerException naming the
 * first absent id. The root view must be a RelativeLayout, because bind casts it.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

/**
 * view_index_fold_in 布局的 ViewBinding 类
 * 功能：使用 ViewBinding 技术管理该布局中的所有 UI 组件
 */
public final class ViewIndexFoldInBinding implements ViewBinding {

    /** 
     * 根布局 RelativeLayout
     */
    @NonNull
    private final RelativeLayout rootLayout;

    /** 
     * 创建按钮 Button（bt_fold_empty_create）
     */
    @NonNull
    public final Button createButton;

    /** 
     * 返回图标 ImageView（iv_back）
     */
    @NonNull
    public final ImageView backIcon;

    /** 
     * 空状态图标 ImageView（iv_fold_empty）
     */
    @NonNull
    public final ImageView foldEmptyIcon;

    /** 
     * 文件夹图标 ImageView（iv_fold_icon）
     */
    @NonNull
    public final ImageView foldIcon;

    /** 
     * 空状态布局 RelativeLayout（lo_fold_empty）
     */
    @NonNull
    public final RelativeLayout foldEmptyLayout;

    /** 
     * 标题布局 RelativeLayout（lo_title）
     */
    @NonNull
    public final RelativeLayout titleLayout;

    /** 
     * 历史记录列表 RecyclerView（rcy_fold_history）
     */
    @NonNull
    public final RecyclerView historyRecyclerView;

    /** 
     * 空状态文字 TextView（tv_fold_empty）
     */
    @NonNull
    public final TextView foldEmptyText;

    /** 
     * 文件夹名称 TextView（tv_folder_name）
     */
    @NonNull
    public final TextView folderNameText;

    /**
     * ViewIndexFoldInBinding 构造函数
     * 功能流程：
     *   1. 保存根布局引用
     *   2. 保存所有 UI 组件引用（按钮、文本框、列表等）
     * 参数传递：
     *   - rootLayout：根布局
     *   - createButton：创建按钮
     *   - backIcon：返回图标
     *   - foldEmptyIcon：空状态图标
     *   - foldIcon：文件夹图标
     *   - foldEmptyLayout：空状态布局
     *   - titleLayout：标题布局
     *   - historyRecyclerView：历史记录 RecyclerView
     *   - foldEmptyText：空状态文字
     *   - folderNameText：文件夹名称文字
     */
    private ViewIndexFoldInBinding(@NonNull RelativeLayout rootLayout,
                                   @NonNull Button createButton,
                                   @NonNull ImageView backIcon,
                                   @NonNull ImageView foldEmptyIcon,
                                   @NonNull ImageView foldIcon,
                                   @NonNull RelativeLayout foldEmptyLayout,
                                   @NonNull RelativeLayout titleLayout,
                                   @NonNull RecyclerView historyRecyclerView,
                                   @NonNull TextView foldEmptyText,
                                   @NonNull TextView folderNameText) {
        // Only bind calls this private constructor, and it does so after every lookup has returned
        // non-null. So every final field here refers to a live view for the life of the binding.
        // Because the fields are final, the binding cannot be pointed at a different layout later;
        // a fresh bind call is needed for that.
        this.rootLayout = rootLayout;
        this.createButton = createButton;
        this.backIcon = backIcon;
        this.foldEmptyIcon = foldEmptyIcon;
        this.foldIcon = foldIcon;
        this.foldEmptyLayout = foldEmptyLayout;
        this.titleLayout = titleLayout;
        this.historyRecyclerView = historyRecyclerView;
        this.foldEmptyText = foldEmptyText;
        this.folderNameText = folderNameText;
    }

    /**
     * 获取根布局
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the same RelativeLayout object that was passed to bind. Callers use it as the
        // view to show or to add to a container. With the one-argument inflate, this view has no
        // parent yet.
        return rootLayout;
    }

    /**
     * 使用给定的 LayoutInflater 填充布局并返回对应的 ViewBinding 对象
     * 功能流程：
     *   1. 调用 inflate(inflater, null, false) 完成实际的布局填充
     * 参数说明：
     *   - inflater：LayoutInflater 实例，用于解析 XML 布局文件
     * 返回值：
     *   - ViewIndexFoldInBinding：填充完成的 ViewBinding 对象
     */
    @NonNull
    public static ViewIndexFoldInBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToRoot false. The root view is therefore built
        // without LayoutParams from any container, and the caller must add getRoot() somewhere for
        // it to appear.
        return inflate(inflater, null, false);
    }

    /**
     * 使用 LayoutInflater 和可选的根容器填充布局
     * 功能流程：
     *   1. 调用 inflater.inflate() 解析 view_index_fold_in.xml
     *   2. 如果 attachToRoot 为 true，将填充的视图添加到根容器
     *   3. 调用 bind() 方法获取 ViewBinding 对象
     * 参数说明：
     *   - inflater：LayoutInflater 实例
     *   - root：可选的父容器
     *   - attachToRoot：是否将填充的视图添加到 root 中
     * 返回值：
     *   - ViewIndexFoldInBinding：填充完成的 ViewBinding 对象
     */
    @NonNull
    public static ViewIndexFoldInBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root,
                                                 boolean attachToRoot) {
        // The parent is passed with false on purpose. Root only supplies the LayoutParams type for
        // the inflated root, and attaching is done by hand just below. This way bind always
        // receives the layout's own root view rather than the parent.
        View rootView = inflater.inflate(R.layout.view_index_fold_in, root, false);
        if (attachToRoot) {
            // When attachToRoot is true, root must be non-null, because addView is called on it
            // directly. The view is added before bind runs, so if a lookup then fails, the view
            // stays in root even though an exception is thrown.
            root.addView(rootView);
        }
        // The binding is built from the detached or just-attached inflated view. Any missing child
        // surfaces here as a NullPointerException.
        return bind(rootView);
    }

    /**
     * 将已创建的 View 绑定到 ViewIndexFoldInBinding
     * 功能流程：
     *   1. 使用 ViewBindings.findChildViewById() 定位各个 UI 组件
     *   2. 如果任何组件缺失，抛出 NullPointerException
     *   3. 创建并返回 ViewIndexFoldInBinding 对象
     * 关键步骤：
     *   1. findChildViewById(view, R.id.bt_fold_empty_create) → createButton
     *   2. findChildViewById(view, R.id.iv_back) → backIcon
     *   3. findChildViewById(view, R.id.iv_fold_empty) → foldEmptyIcon
     *   4. findChildViewById(view, R.id.iv_fold_icon) → foldIcon
     *   5. findChildViewById(view, R.id.lo_fold_empty) → foldEmptyLayout
     *   6. findChildViewById(view, R.id.lo_title) → titleLayout
     *   7. findChildViewById(view, R.id.rcy_fold_history) → historyRecyclerView
     *   8. findChildViewById(view, R.id.tv_fold_empty) → foldEmptyText
     *   9. findChildViewById(view, R.id.tv_folder_name) → folderNameText
     * 返回值：
     *   - ViewIndexFoldInBinding：绑定完成的 ViewBinding 对象
     */
    @NonNull
    public static ViewIndexFoldInBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that it survives a break. After a break it still
        // holds the id of the view whose lookup failed, and that id is used to build the error
        // message.
        int id;
        // Each null lookup breaks out of this block to the throw at its end. The return inside the
        // block is reached only when all nine lookups succeed, so a partly built binding is never
        // returned.
        missingId:
        {
            id = R.id.bt_fold_empty_create;
            // Lookups run in a fixed order, and the first missing view ends the search. If several
            // views are absent, only the earliest in this sequence is reported. The generic result
            // is assigned to Button, so a view with this id of an unrelated type fails with
            // ClassCastException instead of returning null.
            Button createButton = ViewBindings.findChildViewById(rootView, id);
            if (createButton == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.iv_fold_empty;
            ImageView foldEmptyIcon = ViewBindings.findChildViewById(rootView, id);
            if (foldEmptyIcon == null) {
                break missingId;
            }

            id = R.id.iv_fold_icon;
            ImageView foldIcon = ViewBindings.findChildViewById(rootView, id);
            if (foldIcon == null) {
                break missingId;
            }

            id = R.id.lo_fold_empty;
            RelativeLayout foldEmptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (foldEmptyLayout == null) {
                break missingId;
            }

            id = R.id.lo_title;
            RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.rcy_fold_history;
            // RecyclerView comes from androidx, so the view with this id in the layout must be
            // that class or a subclass for the assignment to succeed.
            RecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (historyRecyclerView == null) {
                break missingId;
            }

            id = R.id.tv_fold_empty;
            TextView foldEmptyText = ViewBindings.findChildViewById(rootView, id);
            if (foldEmptyText == null) {
                break missingId;
            }

            id = R.id.tv_folder_name;
            TextView folderNameText = ViewBindings.findChildViewById(rootView, id);
            if (folderNameText == null) {
                break missingId;
            }

            // rootView is cast to RelativeLayout here. Passing a view of another type to bind
            // fails with ClassCastException, but only after all nine children have been found.
            return new ViewIndexFoldInBinding((RelativeLayout) rootView, createButton, backIcon, foldEmptyIcon,
                    foldIcon, foldEmptyLayout, titleLayout, historyRecyclerView, foldEmptyText, folderNameText);
        }
        // Worked case: if bt_fold_empty_create exists but iv_back does not, the second check
        // breaks with id equal to R.id.iv_back. getResourceName turns that into the full resource
        // name ending in id/iv_back, which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
