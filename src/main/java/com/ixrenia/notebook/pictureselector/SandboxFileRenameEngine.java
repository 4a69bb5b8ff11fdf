/*
 * Answers on the calling thread through the callback. The key is the path it received and the
 * value is the path of the sandbox copy.
 */
package com.ixrenia.notebook.pictureselector;

import android.content.Context;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.SandboxTransformUtils;

/**
 * Copies a picked file into the app's sandbox (needed to read it by path on Android 10+), under
 * a fresh time-stamped name so repeated picks never overwrite each other.
 */
public class SandboxFileRenameEngine implements UriToFileTransformEngine {

    @Override
    public void onUriToFileAsyncTransform(Context context, String srcPath, String mimeType,
                                          OnKeyValueResultCallbackListener call) {
        // Without a callback no one can receive the path, so no copy is made.
        if (call == null) {
            return;
        }
        // The extension is derived from mimeType, so the copy keeps a suffix matching its type;
        // the prefix and creation-time name keep copies apart.
        String fileName = DateUtils.getCreateFileName("CMP_") + PictureMimeType.getLastSourceSuffix(mimeType);
        call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mimeType, fileName));
    }
}
