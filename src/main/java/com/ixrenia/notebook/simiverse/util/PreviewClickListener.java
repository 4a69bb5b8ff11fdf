/*
 * Click listener that keeps the views, source position and size captured when a preview overlay
 * opens. On a click it hands them, with the clicked view, to ImagePreviewHelper.dismissPreview,
 * which plays the collapse animation and removes the overlay.
 */
package com.ixrenia.notebook.simiverse.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;

public final class PreviewClickListener implements View.OnClickListener {
    public final FrameLayout layout;

    public final PhotoView imageView;

    public final View itemView;

    public final ViewGroup parentView;

    public final int[] location;

    public final int width;

    public final int height;

    @Override
    public final void onClick(View p1) {
        // The clicked view goes in as the source-view argument; the fields are fixed at
        // construction, so the collapse always targets the originally captured location.
        ImagePreviewHelper.dismissPreview(this.layout, this.imageView, this.itemView, this.parentView, this.location, this.width, this.height, p1);
    }

    public PreviewClickListener(FrameLayout layout, PhotoView imageView, View itemView, ViewGroup parentView, int[] location, int width, int height)
{
        this.layout = layout;
        this.imageView = imageView;
        this.itemView = itemView;
        this.parentView = parentView;
        this.location = location;
        this.width = width;
        this.height = height;
    }
}
