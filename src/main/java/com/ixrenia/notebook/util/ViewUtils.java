/*
 * Inflates a layout for use as a child of a given parent.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /** 按 parent 的布局参数填充，但不加入 parent（RecyclerView 的条目由它自己添加）。 */
    public static View inflate2(Context context, int layoutId, ViewGroup parent) {
        // With attachToRoot false, the inflated root is returned, not parent.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
