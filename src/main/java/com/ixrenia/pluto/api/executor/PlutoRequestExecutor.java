/*
 * Lets callers fetch a bitmap, GET text, or POST parameters and files without knowing which HTTP
 * stack does the work.
 */
package com.ixrenia.pluto.api.executor;

import android.graphics.Bitmap;

import com.ixrenia.pluto.common.PlutoException;

public interface PlutoRequestExecutor {

    Bitmap executeBitmapGet(PlutoRequest request) throws PlutoException;

    String executeGet(PlutoRequest request) throws PlutoException;

    String executePost(PlutoRequest request) throws PlutoException;
}
