/*
 * Drives one launch under Robolectric on a fixed 360x640 dp xhdpi screen. It starts the StubServer
 * once and opens WelcomeActivity. If a dialog with the agree button is showing, it taps agree and
 * builds whichever activity the welcome screen started next. It then gathers the text of every
 * visible TextView in the final screen and in any dialog over it. That text and a PNG of both
 * drawn together are written under target/app-run/.
 */
package com.ixrenia.notebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrenia.notebook.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The run command (not part of `mvn test`): starts the stand-in server and opens the app from its launcher
 * screen as a new user does, then writes the visible text and a picture of the screen to target/app-run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Test
    public void run() throws Exception {
        TestHost.setUp();
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestHost.idle(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The agree button is looked up only on a dialog that is still showing; with no dialog,
        // the run records the welcome screen as it stands.
        View agree = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.bt_dialog_right) : null;
        if (agree != null) {
            agree.performClick();
            TestHost.idle(1000);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // The next activity is built from the class named in its intent, so the run
                // follows whatever screen the app chose without naming it here.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                TestHost.idle(2000);
            }
        }
        dialog = ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        View decor = screen.getWindow().getDecorView();

        File dir = new File("target/app-run");
        dir.mkdirs();
        StringBuilder text = new StringBuilder("screen: " + screen.getClass().getSimpleName() + "\n");
        collectText(decor, text);
        if (top != null) {
            text.append("dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
            collectText(top, text);
        }
        Files.write(new File(dir, "screen.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));

        // The bitmap takes the decor view's laid-out size, and native graphics mode makes the draw
        // call below fill it with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (top != null) {
            int[] at = new int[2];
            top.getLocationOnScreen(at);
            // A dialog lives in its own window, so the canvas is shifted to the dialog's on-screen
            // position before the dialog is drawn over the screen.
            canvas.translate(at[0], at[1]);
            top.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.print(text);
    }

    private static void collectText(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with its whole subtree; visible groups are
        // walked depth-first in child order, so the text follows view order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
