/*
 * Opens a companion reader app through an intent action, passing the user and a turnType with
 * type-specific extras, and reports the outcome through JumpCallback. When no activity answers the
 * action, it shows a toast and sends the user to a store page instead, choosing the target by a
 * device check.
 */
package com.ixrenia.notebook.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.AuthorizeJumpReader;

/**
 * 跳转到阅读器app
 */
public class ReaderJumper {

    public static final String TYPE_USER_CENTER = "user_center";
    public static final String TYPE_WRITING = "writing";
    public static final String TYPE_NOTEBOOK = "notebook";
    public static final String TYPE_SHORT_ARTICLE = "short_article";
    public static final String TYPE_SHORT_SENTENCE = "short_sentence";
    public static final String TYPE_PUBLISH_SHORT_SENTENCE = "publish_short_sentence";
    public static final String TYPE_AUTHORIZE = "authorize";

    /**
     * An authorize jump also finishes the calling activity, so isFinishing then reports true and
     * onJumped is skipped for that type; other types get onJumped. onNotFound is likewise withheld
     * when the activity is already finishing.
     */
    public static void jumpToReader(Activity activity, AuthorizeJumpReader authorizeJumpReader, JumpCallback jumpCallback) {
        Intent intent = buildJumpIntent(authorizeJumpReader);
        try {
            activity.startActivity(intent);
            if (authorizeJumpReader.turnType.equals(TYPE_AUTHORIZE)) {
                activity.finish();
            }
            if (!activity.isFinishing() && jumpCallback != null) {
                jumpCallback.onJumped();
            }
        } catch (ActivityNotFoundException activityNotFoundException) {

            // Reached when no installed app handles the action; the callback runs before the toast
            // and the store redirect.
            if (!activity.isFinishing() && jumpCallback != null) {
                jumpCallback.onNotFound();
            }

            ToastHelper.showLongToast(activity, "请先安装最新版《简阅读》app！");

            //阅读器未安装，引导到应用市场下载
            try {
                // When AppInfoUtils.isXiaomi is true, a non-empty deep link from GlobalState is
                // preferred, with a fixed web download page as fallback. Other devices open a
                // market: URI for the reader package.
                if (AppInfoUtils.isXiaomi(activity)) {
                    if (GlobalState.deepLink != null && !TextUtils.isEmpty(GlobalState.deepLink.deepLink)) {
                        Uri uri = Uri.parse(GlobalState.deepLink.deepLink);
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent2);
                    } else {
                        Uri uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.ixrenia.reader");
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent2);
                    }
                } else {
                    Uri uri = Uri.parse("market://details?id=com.ixrenia.reader");
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent2);
                }
            } catch (Exception ex) {
                // Failing to launch the store target ends with a toast only, so nothing escapes
                // jumpToReader.
                ToastHelper.showLongToast(activity, "无法启动应用市场");
            }

        }
    }

    @NonNull
    private static Intent buildJumpIntent(AuthorizeJumpReader authorizeJumpReader) {
        Intent intent = new Intent();
        intent.setAction("com.ixrenia.reader.BIND_JUMP");
        intent.putExtra("userId", authorizeJumpReader.userId);
        intent.putExtra("from", authorizeJumpReader.from);
        intent.putExtra("turnType", authorizeJumpReader.turnType);
        if (authorizeJumpReader.turnType.equals(TYPE_SHORT_ARTICLE)) {
            intent.putExtra("book_id", authorizeJumpReader.bookId);
        }
        if (authorizeJumpReader.turnType.equals(TYPE_SHORT_SENTENCE)) {
            intent.putExtra("sentence_id", authorizeJumpReader.sentenceId);
        }
        if (authorizeJumpReader.turnType.equals(TYPE_AUTHORIZE)) {
            intent.putExtra("confirm", authorizeJumpReader.confirm);
            if (authorizeJumpReader.confirm) {
                intent.putExtra("userInfo", authorizeJumpReader.userInfo);
            }
        } else {
            intent.putExtra("confirm", true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public interface JumpCallback {
        void onJumped();

        void onNotFound();
    }
}
