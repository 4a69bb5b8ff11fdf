/*
 * A widget configuration screen that always requires the password check.
 */
package com.ixrenia.notebook.widget;

public class NoteWidgetSystemConfigActivity extends NoteWidgetConfigActivity {
    @Override
    protected boolean isPasswordCheckNeeded() {
        return true;
    }
}
