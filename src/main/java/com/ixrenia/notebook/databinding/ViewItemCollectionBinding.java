/*
 * Wraps an inflated view_item_collection layout and holds eleven of its descendant views as final
 * fields, including a CardView and two plain divider Views. Both inflate overloads funnel into
 * bind. Bind checks each id in a fixed order and throws at the first missing view, without looking
 * at the rest. The instance is built only when all eleven are found, and its constructor just
 * stores the references. The root passed to bind must be a RelativeLayout.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

/**
 * view_item_collection 布局的 ViewBinding 类
 * 功能：使用 ViewBinding 技术管理该布局中的所有 UI 组件
 */
public final class ViewItemCollectionBinding implements ViewBinding {

    /** 
     * 根布局 RelativeLayout
     */
    @NonNull
    private final RelativeLayout rootLayout;

    /** 
     * 内容卡片 CardView（cv_content）
     */
    @NonNull
    public final CardView contentCard;

    /** 
     * 文章置顶图标 ImageView（iv_article_top）
     */
    @NonNull
    public final ImageView articleTopIcon;

    /** 
     * 二维码图片 ImageView（iv_qr）
     */
    @NonNull
    public final ImageView qrIcon;

    /** 
     * 卡片内容布局 RelativeLayout（lo_card_content）
     */
    @NonNull
    public final RelativeLayout cardContentLayout;

    /** 
     * 文章内容 TextView（tv_article_content）
     */
    @NonNull
    public final TextView contentText;

    /** 
     * 作者 TextView（tv_author）
     */
    @NonNull
    public final TextView authorText;

    /** 
     * 主题 TextView（tv_theme）
     */
    @NonNull
    public final TextView themeText;

    /** 
     * 时间 TextView（tv_time）
     */
    @NonNull
    public final TextView timeText;

    /** 
     * 标题 TextView（tv_title）
     */
    @NonNull
    public final TextView titleText;

    /** 
     * 第一个分割线 View（v_divider）
     */
    @NonNull
    public final View firstDivider;

    /** 
     * 第二个分割线 View（v_divider2）
     */
    @NonNull
    public final View secondDivider;

    /**
     * ViewItemCollectionBinding 构造函数
     * 功能流程：
     *   1. 保存根布局引用
     *   2. 保存所有 UI 组件引用（卡片、图标、文字、分割线等）
     * 参数传递：rootLayout（根布局）、contentCard（内容卡片）、articleTopIcon（置顶图标）、
     *           qrIcon（二维码）、cardContentLayout（卡片布局）、contentText（文章内容）、authorText（作者）、
     *           themeText（主题）、timeText（时间）、titleText（标题）、firstDivider、secondDivider
     */
    private ViewItemCollectionBinding(@NonNull RelativeLayout rootLayout,
                                       @NonNull CardView contentCard,
                                       @NonNull ImageView articleTopIcon,
                                       @NonNull ImageView qrIcon,
                                       @NonNull RelativeLayout cardContentLayout,
                                       @NonNull TextView contentText,
                                       @NonNull TextView authorText,
                                       @NonNull TextView themeText,
                                       @NonNull TextView timeText,
                                       @NonNull TextView titleText,
                                       @NonNull View firstDivider,
                                       @NonNull View secondDivider) {
        // Reached only from bind after all eleven lookups returned non-null. No field can be null,
        // and none can be reassigned afterwards.
        this.rootLayout = rootLayout;
        this.contentCard = contentCard;
        this.articleTopIcon = articleTopIcon;
        this.qrIcon = qrIcon;
        this.cardContentLayout = cardContentLayout;
        this.contentText = contentText;
        this.authorText = authorText;
        this.themeText = themeText;
        this.timeText = timeText;
        this.titleText = titleText;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
    }

    /**
     * 获取根布局
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout that bind received; this is the view a caller shows or
        // attaches.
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
     *   - ViewItemCollectionBinding：填充完成的 ViewBinding 对象
     */
    @NonNull
    public static ViewItemCollectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment. The root gets no parent-derived LayoutParams
        // until the caller adds it to a container.
        return inflate(inflater, null, false);
    }

    /**
     * 使用 LayoutInflater 和可选的根容器填充布局
     * 功能流程：
     *   1. 调用 inflater.inflate() 解析 view_item_collection.xml
     *   2. 如果 attachToRoot 为 true，将填充的视图添加到根容器
     *   3. 调用 bind() 方法获取 ViewBinding 对象
     * 参数说明：
     *   - inflater：LayoutInflater 实例
     *   - root：可选的父容器
     *   - attachToRoot：是否将填充的视图添加到 root 中
     * 返回值：
     *   - ViewItemCollectionBinding：填充完成的 ViewBinding 对象
     */
    @NonNull
    public static ViewItemCollectionBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root,
                                                     boolean attachToRoot) {
        // Attachment is always refused here and handled by the explicit addView below. Root, when
        // given, only shapes the LayoutParams of the inflated root, and bind always gets the
        // layout's own root view.
        View rootView = inflater.inflate(R.layout.view_item_collection, root, false);
        if (attachToRoot) {
            // attachToRoot true requires a non-null root, since addView is invoked on it. The view
            // is attached before bind validates it, so a failing bind leaves the view already in
            // root.
            root.addView(rootView);
        }
        // Validates and wraps the inflated view. A missing required child makes this throw instead
        // of returning.
        return bind(rootView);
    }

    /**
     * 将已创建的 View 绑定到 ViewItemCollectionBinding
     * 功能流程：
     *   1. 使用 ViewBindings.findChildViewById（）定位各个 UI 组件
     *   2. 如果任何组件缺失，抛出 NullPointerException
     *   3. 创建并返回 ViewItemCollectionBinding 对象
     * 关键步骤：
     *   1. findChildViewById（view、R.id.cv_content）→ contentCard
     *   2. findChildViewById（view、R.id.iv_article_top）→ articleTopIcon
     *   3. findChildViewById（view、R.id.iv_qr）→ qrIcon
     *   4. findChildViewById（view、R.id.lo_card_content）→ cardContentLayout
     *   5. findChildViewById（view、R.id.tv_article_content）→ contentText
     *   6. findChildViewById（view、R.id.tv_author）→ authorText
     *   7. findChildViewById（view、R.id.tv_theme）→ themeText
     *   8. findChildViewById（view、R.id.tv_time）→ timeText
     *   9. findChildViewById（view、R.id.tv_title）→ titleText
     *  10. findChildViewById（view、R.id.v_divider）→ firstDivider
     *  11. findChildViewById（view、R.id.v_divider2）→ secondDivider
     * 返回值：
     *   - ViewItemCollectionBinding：绑定完成的 ViewBinding 对象
     */
    @NonNull
    public static ViewItemCollectionBinding bind(@NonNull View rootView) {
        // 定位内容卡片
        int id = R.id.cv_content;
        // Each lookup searches the views beneath rootView for the id. A null result means no view
        // there carries it. The generic result is assigned to CardView, so a match of an unrelated
        // type throws ClassCastException rather than reaching the null check.
        CardView contentCard = ViewBindings.findChildViewById(rootView, id);
        if (contentCard == null) {
            // Throws at once rather than continuing. Only the first missing id in the order below
            // is ever reported, in a message ending with its full resource name, for example one
            // ending in id/cv_content.
            throw new NullPointerException("Missing required view with ID: " + 
                         rootView.getResources().getResourceName(id));
        }

        // 定位置顶图标
        id = R.id.iv_article_top;
        // The local id is reused for every lookup, so each throw names exactly the id that was
        // just searched.
        ImageView articleTopIcon = ViewBindings.findChildViewById(rootView, id);
        if (articleTopIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                         rootView.getResources().getResourceName(id));
        }

        // 定位二维码
        id = R.id.iv_qr;
        ImageView qrIcon = ViewBindings.findChildViewById(rootView, id);
        if (qrIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                         rootView.getResources().getResourceName(id));
        }

        // 定位卡片内容布局
        id = R.id.lo_card_content;
        // The assignment requires this id to resolve to a RelativeLayout or a subclass of it;
        // otherwise it throws ClassCastException.
        RelativeLayout cardContentLayout = ViewBindings.findChildViewById(rootView, id);
        if (cardContentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                         rootView.getResources().getResourceName(id));
        }

        // 定位文章内容
        id = R.id.tv_article_content;
        // The id is tv_article_content, but the field it fills is named contentText.
        TextView contentText = ViewBindings.findChildViewById(rootView, id);
        if (contentText == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                         rootView.getResources().getResourceName(id));
        }

        // 定位作者名称
        id = R.id.tv_author;
        TextView authorText = ViewBindings.findChildViewById(rootView, id);
        if (authorText == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                         rootView.getResources().getResourceName(id));
        }

        // 定位主题
        id = R.id.tv_theme;
        TextView themeText = ViewBindings.findChildViewById(rootView, id);
        if (themeText == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                         rootView.getResources().getResourceName(id));
        }

        // 定位时间
        id = R.id.tv_time;
        TextView timeText = ViewBindings.findChildViewById(rootView, id);
        if (timeText == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                         rootView.getResources().getResourceName(id));
        }

        // 定位标题
        id = R.id.tv_title;
        // Ids such as tv_time and tv_title are looked up only beneath this rootView, so views with
        // the same ids in other layouts never match.
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                         rootView.getResources().getResourceName(id));
        }

        // 定位第一个分割线
        id = R.id.v_divider;
        // Declared as plain View, so any view type with this id is accepted and no cast can fail
        // for it.
        View firstDivider = ViewBindings.findChildViewById(rootView, id);
        if (firstDivider == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                         rootView.getResources().getResourceName(id));
        }

        // 定位第二个分割线
        id = R.id.v_divider2;
        // Last lookup. If it succeeds, every required child exists and construction below cannot
        // fail on a missing view.
        View secondDivider = ViewBindings.findChildViewById(rootView, id);
        if (secondDivider == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                         rootView.getResources().getResourceName(id));
        }

        // The cast to RelativeLayout is the final check. A root of another type fails with
        // ClassCastException after all eleven children have been found.
        return new ViewItemCollectionBinding((RelativeLayout) rootView, contentCard, articleTopIcon, qrIcon, 
                cardContentLayout, contentText, authorText, themeText, timeText, 
                titleText, firstDivider, secondDivider);
    }
}
