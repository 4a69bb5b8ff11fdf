/*
 * Extends the map SDK's TextureMapView so that after the first global layout pass, whatever child
 * sits at index 1 is set to GONE. Each of the six constructors passes its arguments to the
 * matching super constructor and then registers the same one-shot layout listener. The listener
 * removes itself on its first call. A child added or shown again at index 1 later is therefore
 * left as it is, and if no second child exists at that moment nothing is hidden.
 */
package com.ixrenia.notebook.simiverse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;

public class TextureTMapView extends TextureMapView {

    /**
     * The child is looked up only when the layout callback runs, not during construction.
     */
    public TextureTMapView(@NonNull Context context) {
        super(context);

        // 首次布局后隐藏第二个子视图
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // getChildAt() returns null when there are fewer than two children, so the
                        // check keeps the callback from failing on a bare map.
                        View view = TextureTMapView.this.getChildAt(1);
                        if (view != null) {
                            view.setVisibility(GONE);
                        }
                        // Unregistering inside the callback makes this a one-time action; later
                        // layout passes do not touch the child.
                        TextureTMapView.this.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * For maps built in code with options; the listener is the same as in the first constructor.
     */
    public TextureTMapView(@NonNull Context context, TencentMapOptions options) {
        super(context, options);

        // 首次布局后隐藏第二个子视图
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View view = TextureTMapView.this.getChildAt(1);
                        if (view != null) {
                            view.setVisibility(GONE);
                        }
                        TextureTMapView.this.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * The constructor that LayoutInflater calls when the view is declared in XML; the listener is
     * the same.
     */
    public TextureTMapView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);

        // 首次布局后隐藏第二个子视图
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View view = TextureTMapView.this.getChildAt(1);
                        if (view != null) {
                            view.setVisibility(GONE);
                        }
                        TextureTMapView.this.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Combines XML attributes with options; the listener is the same.
     */
    public TextureTMapView(@NonNull Context context, @Nullable AttributeSet attributeSet,
                           TencentMapOptions options) {
        super(context, attributeSet, options);

        // 首次布局后隐藏第二个子视图
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View view = TextureTMapView.this.getChildAt(1);
                        if (view != null) {
                            view.setVisibility(GONE);
                        }
                        TextureTMapView.this.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Adds a default style attribute; the listener is the same.
     */
    public TextureTMapView(@NonNull Context context, @Nullable AttributeSet attributeSet,
                           int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // 首次布局后隐藏第二个子视图
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View view = TextureTMapView.this.getChildAt(1);
                        if (view != null) {
                            view.setVisibility(GONE);
                        }
                        TextureTMapView.this.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Takes all arguments; the listener is the same.
     */
    public TextureTMapView(@NonNull Context context, @Nullable AttributeSet attributeSet,
                           int defStyleAttr,
                           TencentMapOptions options) {
        super(context, attributeSet, defStyleAttr, options);

        // 首次布局后隐藏第二个子视图
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View view = TextureTMapView.this.getChildAt(1);
                        if (view != null) {
                            view.setVisibility(GONE);
                        }
                        TextureTMapView.this.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }
}
