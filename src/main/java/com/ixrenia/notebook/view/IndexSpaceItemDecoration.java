/*
 * Adds fixed pixel gaps around each RecyclerView child. The top gap applies only to positions in
 * the first row of the grid's span count.
 */
package com.ixrenia.notebook.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for grid cells: every cell gets the space on its right and below, the first row
 * also above. The list's own left padding supplies the left gutter.
 */
public class IndexSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public IndexSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // This is NO_POSITION (-1) for a view being removed, which the index >= 0 check below
        // excludes.
        int index = parent.getChildAdapterPosition(view);
        // Any layout manager other than GridLayoutManager counts as one column, so only the first
        // item gets the top gap.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        outRect.right = space;
        outRect.bottom = space;
        // Example: with 3 spans, positions 0, 1 and 2 get the top gap and position 3 does not.
        if (index >= 0 && index < spanCount) {
            outRect.top = space;
        }
    }
}
