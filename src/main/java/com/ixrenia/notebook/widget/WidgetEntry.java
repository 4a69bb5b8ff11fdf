/*
 * Holds one widget's binding: its id, the owning user id, a content value (set to a note id by the
 * quick-note screen) and an instance tag.
 */
package com.ixrenia.notebook.widget;

public class WidgetEntry{
    public int widgetId;
    public String userId;
    public String content;
    public String noteTag;

    public WidgetEntry() {
    }

    public WidgetEntry(int widgetId, String userId, String content) {
        this(widgetId, userId, content, null);
    }

    public WidgetEntry(int widgetId, String userId, String content, String noteTag) {
        this.widgetId = widgetId;
        this.userId = userId;
        this.content = content;
        this.noteTag = noteTag;
    }
}
