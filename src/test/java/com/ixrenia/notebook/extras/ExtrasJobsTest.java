/*
 * Drives four extra screens end to end under Robolectric: the AI chat, the letter to the future,
 * link import in the editor, and scene-image upload. Each test signs a user in through TestHost,
 * builds the activity with Robolectric and clicks its views. It then checks toasts, started
 * intents, the clipboard, or the server's own records reached through TestHost.server(). Server
 * replies arrive on other threads, so results are polled with waitFor or given looper time with
 * TestHost.idle rather than asserted right after a click.
 */
package com.ixrenia.notebook.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.AIChatActivity;
import com.ixrenia.notebook.activity.AddSceneImageActivity;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.FutureEmailActivity;
import com.ixrenia.notebook.activity.ReportActivity;
import com.ixrenia.notebook.view.LinkParseDialog;
import com.ixrenia.stubserver.Mailbox;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** AI chat, letter to the future, scene images, link import. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasJobsTest {

    @BeforeClass
    public static void startServer() {
        // Only the call's effect matters here and its result is dropped; tests call
        // TestHost.server() again when they need the mailbox, the users or the base URL.
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** Idles the main looper until done, up to 10 s of real time (replies come from other threads). */
    private static void waitFor(BooleanSupplier done) {
        // The deadline is wall-clock time, 10000 ms from now. The loop never fails on its own, so
        // every caller asserts its condition again afterwards to get a real failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round gives the main looper 100 ms so callbacks posted by replies get
            // delivered, then sleeps 20 ms of real time so worker threads can progress.
            TestHost.idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it; the loop still runs until
                // the condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static String lastMessage(RecyclerView list) {
        // Reads the row at the adapter's last position. The holder is null when that row has no
        // view yet, and then an empty string comes back so a polling caller just keeps waiting.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        if (holder == null) {
            return "";
        }
        TextView text = holder.itemView.findViewById(R.id.tv_ai_msg);
        // AI rows carry tv_ai_msg and user rows tv_user_msg. Trying the AI id first and falling
        // back lets one helper read whichever kind the last row is.
        text = text != null ? text : holder.itemView.findViewById(R.id.tv_user_msg);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void aiChatGreetsEachUserByTheirOwnName() {
        TestHost.signIn("u-ai-first");
        // The first user's chat is opened and finished before the second user signs in, so the
        // greeting check below proves the text follows the current user and not an earlier one.
        Robolectric.buildActivity(AIChatActivity.class).setup().get().finish();
        TestHost.signIn("u-ai-second");
        RecyclerView list = Robolectric.buildActivity(AIChatActivity.class).setup().get().findViewById(R.id.rcv_chat);
        TestHost.idle(200);
        String greeting = lastMessage(list);
        assertTrue(greeting, greeting.contains("u-ai-second") && !greeting.contains("u-ai-first"));
    }

    @Test
    public void aiChatAnswersKeepsHistoryCopiesClearsAndReports() {
        TestHost.signIn("u-ai");
        AIChatActivity chat = Robolectric.buildActivity(AIChatActivity.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.rcv_chat);
        ((EditText) chat.findViewById(R.id.ed_question)).setText("今天的云很好看");
        chat.findViewById(R.id.iv_send).performClick();
        // One exchange should leave three rows: the greeting the screen starts with (the clear
        // step below leaves exactly one), the question and the answer. The last row must also
        // contain the question text.
        waitFor(() -> lastMessage(list).contains("今天的云很好看") && list.getAdapter().getItemCount() == 3);
        int count = list.getAdapter().getItemCount();
        String answer = lastMessage(list);
        // The reply must begin with the signed-in user id followed by the question, which tells
        // the server's answer apart from the user's own question row.
        assertTrue(answer, answer.startsWith("u-ai，你说：今天的云很好看"));

        // History is kept and reloaded on the next visit.
        chat.finish();
        AIChatActivity again = Robolectric.buildActivity(AIChatActivity.class).setup().get();
        RecyclerView reloaded = again.findViewById(R.id.rcv_chat);
        TestHost.idle(200);
        // A new activity must rebuild the same row count and the same last text, showing the
        // history outlived finish().
        assertEquals(count, reloaded.getAdapter().getItemCount());
        assertEquals(answer, lastMessage(reloaded));

        // Copy a message by long-pressing it.
        reloaded.findViewHolderForAdapterPosition(count - 1).itemView.performLongClick();
        // The long-press puts the row's text on the clipboard, and reading the primary clip back
        // checks that the text is exact.
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(answer, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Report opens the report screen.
        again.findViewById(R.id.iv_report).performClick();
        // getNextStartedActivity consumes the recorded intent, so the report click must be the
        // only start since the previous check.
        assertEquals(ReportActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Clear history: long-press the title and confirm; only the greeting is left.
        again.findViewById(R.id.tv_title).performLongClick();
        // The clear prompt uses the app's dialog layout, and bt_dialog_right confirms it; the idle
        // afterwards lets the clear and its toast run.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        TestHost.idle(200);
        assertEquals("聊天记录已清除", ShadowToast.getTextOfLatestToast());
        AIChatActivity cleared = Robolectric.buildActivity(AIChatActivity.class).setup().get();
        // After the clear, a freshly built chat holds only the greeting, a single row.
        assertEquals(1, ((RecyclerView) cleared.findViewById(R.id.rcv_chat)).getAdapter().getItemCount());
    }

    @Test
    public void futureLetterIsRefusedWhenEmptyAndSentWithDate() {
        TestHost.signIn("u-future");
        FutureEmailActivity letter = Robolectric.buildActivity(FutureEmailActivity.class).setup().get();
        // With every field empty, the send is refused with the content toast before any date check
        // is made.
        letter.findViewById(R.id.iv_send).performClick();
        assertEquals("请输入信件内容", ShadowToast.getTextOfLatestToast());

        ((EditText) letter.findViewById(R.id.ed_to_name)).setText("一年后的我");
        ((EditText) letter.findViewById(R.id.ed_title)).setText("你好");
        ((EditText) letter.findViewById(R.id.ed_content)).setText("记得今天的决定");
        letter.findViewById(R.id.iv_send).performClick();
        // With recipient, title and content filled but no date, the refusal moves on to the date
        // toast, so content is checked first and the date second.
        assertEquals("请选择寄送日期", ShadowToast.getTextOfLatestToast());

        letter.findViewById(R.id.tv_date).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is confirmed on whatever date it opens with. The sendAt assertion below
        // requires the app to turn that choice into a time later than now.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        letter.findViewById(R.id.iv_send).performClick();
        // A successful send finishes the activity, so isFinishing marks completion; the latest
        // toast serves as the failure message if it never does.
        waitFor(letter::isFinishing);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), letter.isFinishing());
        // The test expects the letter at the address built from the user id, and exactly one mail
        // there.
        List<Mailbox.Mail> mails = TestHost.server().mail.mailsTo("u-future@example.com");
        assertEquals(1, mails.size());
        assertEquals("记得今天的决定", mails.get(0).body);
        // sendAt is compared with the millisecond clock, so the letter must be scheduled for later
        // rather than due now.
        assertTrue(mails.get(0).sendAt > System.currentTimeMillis());
    }

    @Test
    public void linkImportRefusesTextAndImportsLink() {
        TestHost.signIn("u-link");
        // The user is marked paid on the server before the editor opens; the rest of the test
        // relies on the import being allowed.
        TestHost.server().users.setPaid("u-link", true);
        DetailResultActivity editor = Robolectric.buildActivity(DetailResultActivity.class).setup().get();
        editor.findViewById(R.id.menu_item_xiaohonshu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The menu item must open a LinkParseDialog; its input is ed_dialog_message and its
        // confirm button is bt_dialog_right.
        assertTrue(dialog instanceof LinkParseDialog);
        EditText input = dialog.findViewById(R.id.ed_dialog_message);
        input.setText("只是一段文字");
        dialog.findViewById(R.id.bt_dialog_right).performClick();
        TestHost.idle(100);
        assertEquals("内容不链接地址，不能解析", ShadowToast.getTextOfLatestToast());
        // Text without a link is refused with a toast, and the dialog stays open for another try.
        assertTrue(dialog.isShowing());

        String link = "https://www.xiaohongshu.example/explore/42";
        // The link sits after other words, so the URL has to be picked out of surrounding text;
        // the editor body must then contain it verbatim.
        input.setText("看看这篇 " + link);
        dialog.findViewById(R.id.bt_dialog_right).performClick();
        jp.wasabeef.richeditor.RichEditor body = editor.findViewById(R.id.ed_result);
        // getHtml can be null before content loads. String.valueOf turns that into the text
        // "null", so contains returns false and polling simply continues.
        waitFor(() -> String.valueOf(body.getHtml()).contains(link));
        assertTrue(String.valueOf(body.getHtml()).contains(link));
    }

    @Test
    public void sceneImageIsUploadedAndListedByTheServer() throws Exception {
        TestHost.signIn("u-scene");
        AddSceneImageActivity scene = Robolectric.buildActivity(AddSceneImageActivity.class).setup().get();
        TestHost.idle(1000); // the picker ignores taps within its double-tap window
        scene.findViewById(R.id.bt_select_pic).performClick();
        TestHost.idle(100);
        // The select button starts the image picker. Its intent is kept so the result can be
        // delivered back as if the picker had answered.
        Intent pick = shadowOf(scene).getNextStartedActivity();
        assertNotNull(pick);

        File image = new File(scene.getCacheDir(), "sky.png");
        // A real 4x4 PNG is written to the cache dir so the upload has an actual file. Its name,
        // sky.png, is what the server listing is searched for later.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(image.getAbsolutePath(), "image/png"));
        // receiveResult hands the activity a RESULT_OK reply to the pick intent, carrying the
        // LocalMedia list under the picture library's selection key.
        shadowOf(scene).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        TextView tips = scene.findViewById(R.id.tv_upload_tips);
        // The upload reply arrives off the main thread, and completion shows only in the tips
        // text, so that text is polled.
        waitFor(() -> "上传成功".equals(tips.getText().toString()));
        assertEquals("上传成功", tips.getText().toString());

        String listed;
        // Queries the server directly over HTTP. The \A delimiter makes next() return the whole
        // response body as one token.
        try (Scanner in = new Scanner(new URL(TestHost.server().baseUrl()
                + "notebook/queryRadomSceneImage.action").openStream(), "UTF-8")) {
            listed = in.useDelimiter("\\A").next();
        }
        // The listing must name the uploaded file, which proves the server stored it and not
        // merely that the screen reported success.
        assertTrue(listed, listed.contains("sky.png"));
    }
}
