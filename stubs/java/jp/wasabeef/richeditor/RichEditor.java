// Stand-in for jp.wasabeef.richeditor.RichEditor (the app uses a customised fork: setFont, setCheckboxStyle,
// setEditorWebBackgroundColor, setHtmlWithRenderCallback, setOnHtmlRenderedListener,
// setOnOpenPreviewImageListener are not in the served 2.0.0). Only the members the app calls, written from its
// calls. The note's HTML is kept here and shown as a plain page; no editor script runs.
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

public class RichEditor extends WebView {
    private static final String IMAGE_SCHEME = "re-image://";
    /** The page reports its body after a change made in it (a ticked checkbox), as the editor's callback does. */
    private static final String CALLBACK_SCHEME = "re-callback://";

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public interface OnHtmlRenderedListener {
        void onHtmlRendered();
    }

    public interface OnOpenPreviewImageListener {
        void onOpenPreviewImage(String url);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String contents = "";
    private final Deque<String> undoStack = new ArrayDeque<>();
    private final Deque<String> redoStack = new ArrayDeque<>();
    private OnTextChangeListener textChangeListener;
    private OnHtmlRenderedListener htmlRenderedListener;
    private OnOpenPreviewImageListener previewImageListener;
    private String font;
    private String checkboxColor;
    private int fontColor = Color.BLACK;
    private int webBackgroundColor = Color.WHITE;
    private boolean inputEnabled = true;
    private final int[] cssPadding = new int[4];
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeThrough;
    private String align = "left";
    private int fontSize = 3;
    private int textColor = Color.BLACK;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(IMAGE_SCHEME)) {
                    if (previewImageListener != null) {
                        previewImageListener.onOpenPreviewImage(Uri.decode(url.substring(IMAGE_SCHEME.length())));
                    }
                    return true;
                }
                if (url != null && url.startsWith(CALLBACK_SCHEME)) {
                    contents = Uri.decode(url.substring(CALLBACK_SCHEME.length()));
                    notifyTextChange();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void setHtml(String html) {
        contents = html == null ? "" : html;
        undoStack.clear();
        redoStack.clear();
        render();
        notifyTextChange();
    }

    /** Like setHtml; the rendered listener hears when the page is shown. */
    public void setHtmlWithRenderCallback(String html) {
        setHtml(html);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (htmlRenderedListener != null) htmlRenderedListener.onHtmlRendered();
            }
        });
    }

    /**
     * Typing in the page never updates contents; only the calls here and checkbox clicks do,
     * whereas the library's page reports its HTML after every input.
     */
    public String getHtml() {
        return contents;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnHtmlRenderedListener(OnHtmlRenderedListener listener) {
        htmlRenderedListener = listener;
    }

    public void setOnOpenPreviewImageListener(OnOpenPreviewImageListener listener) {
        previewImageListener = listener;
    }

    public void setFont(String fontName) {
        font = fontName;
        render();
    }

    public void setCheckboxStyle(String color) {
        checkboxColor = color;
        render();
    }

    public void setEditorFontColor(int color) {
        fontColor = color;
        render();
    }

    public void setEditorWebBackgroundColor(int color) {
        webBackgroundColor = color;
        render();
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        render();
    }

    /** The padding goes into the page (in CSS pixels), as the editor does. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (cssPadding == null) return; // called by View's constructor before the fields exist
        cssPadding[0] = left;
        cssPadding[1] = top;
        cssPadding[2] = right;
        cssPadding[3] = bottom;
        render();
    }

    /** Takes the focus off the editor. */
    public void clearFocusEditor() {
        clearFocus();
    }

    /**
     * Only the view takes focus here; the library also focuses the editable page through its
     * script.
     */
    public void focusEditor() {
        requestFocus();
    }

    // Formatting calls of the editor screen. There is no caret here: styles are kept as the state
    // for what is typed next, and insertions go at the end of the note.

    public void setBold() {
        bold = !bold;
    }

    public void setItalic() {
        italic = !italic;
    }

    public void setUnderline() {
        underline = !underline;
    }

    public void setStrikeThrough() {
        strikeThrough = !strikeThrough;
    }

    public void setAlignLeft() {
        align = "left";
    }

    public void setAlignCenter() {
        align = "center";
    }

    public void setAlignRight() {
        align = "right";
    }

    /** Size 1..7 as in HTML's font size. */
    public void setFontSize(int size) {
        // Out-of-range sizes are clamped here, so 9 becomes 7 and 0 becomes 1, while the library
        // logs an error and passes the value to the page unchanged.
        fontSize = Math.max(1, Math.min(7, size));
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * The whole note gets one more indent level, and setOutdent strips only a wrapper that
     * encloses the entire note, whereas the library indents the text at the caret.
     */
    public void setIndent() {
        change("<blockquote style=\"margin:0 0 0 40px;border:none;padding:0\">" + contents + "</blockquote>");
    }

    public void setOutdent() {
        String open = "<blockquote style=\"margin:0 0 0 40px;border:none;padding:0\">";
        if (contents.startsWith(open) && contents.endsWith("</blockquote>")) {
            change(contents.substring(open.length(), contents.length() - "</blockquote>".length()));
        }
    }

    public void setBullets() {
        change(contents + "<ul><li>" + typing() + "</li></ul>");
    }

    public void setNumbers() {
        change(contents + "<ol><li>" + typing() + "</li></ol>");
    }

    public void insertTodo() {
        change(contents + "<div><input type=\"checkbox\" name=\"check\">&nbsp;" + typing() + "</div>");
    }

    public void insertImage(String url, String alt) {
        change(contents + "<img src=\"" + TextUtils.htmlEncode(url) + "\" alt=\"" + TextUtils.htmlEncode(
                alt == null ? "" : alt) + "\"><br>");
    }

    public void insertHtml(String html) {
        change(contents + (html == null ? "" : html));
    }

    /**
     * Undo steps back through whole-note snapshots pushed by change(), and setHtml empties them,
     * unlike the library, which runs the page's own undo command.
     */
    public void undo() {
        if (undoStack.isEmpty()) return;
        redoStack.push(contents);
        contents = undoStack.pop();
        render();
        notifyTextChange();
    }

    public void redo() {
        if (redoStack.isEmpty()) return;
        undoStack.push(contents);
        contents = redoStack.pop();
        render();
        notifyTextChange();
    }

    /** An empty run carrying the current styles, where typing continues. */
    private String typing() {
        String s = "<br>";
        if (bold) s = "<b>" + s + "</b>";
        if (italic) s = "<i>" + s + "</i>";
        if (underline) s = "<u>" + s + "</u>";
        if (strikeThrough) s = "<strike>" + s + "</strike>";
        return "<font size=\"" + fontSize + "\" color=\"" + css(textColor) + "\" style=\"text-align:" + align
                + "\">" + s + "</font>";
    }

    private void change(String html) {
        undoStack.push(contents);
        redoStack.clear();
        contents = html;
        render();
        notifyTextChange();
    }

    private void notifyTextChange() {
        final String text = contents;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (textChangeListener != null) textChangeListener.onTextChange(text);
            }
        });
    }

    /**
     * Every setter reloads the whole page from contents, so text typed into the page and not yet
     * reported by a checkbox click is lost; the library instead changes the loaded page through
     * its script.
     */
    private void render() {
        if (contents == null) return; // called by View's constructor before the fields exist
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>"
                + "body{margin:0;padding:" + cssPadding[1] + "px " + cssPadding[2] + "px " + cssPadding[3] + "px "
                + cssPadding[0] + "px;color:" + css(fontColor) + ";background:" + css(webBackgroundColor) + ";"
                + (font != null ? "font-family:'" + font + "';" : "") + "}"
                + (checkboxColor != null ? "input[type=checkbox]{accent-color:" + checkboxColor + ";}" : "")
                + "</style></head><body contenteditable=\"" + inputEnabled + "\"><div id=\"re\">" + contents
                + "</div><script>document.addEventListener('click',function(e){if(e.target.tagName=='IMG'){"
                + "location.href='" + IMAGE_SCHEME + "'+encodeURIComponent(e.target.src);}"
                + "else if(e.target.type=='checkbox'){if(e.target.checked)e.target.setAttribute('checked','checked');"
                + "else e.target.removeAttribute('checked');location.href='" + CALLBACK_SCHEME
                + "'+encodeURIComponent(document.getElementById('re').innerHTML);}});</script>"
                + "</body></html>";
        loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", null);
    }

    private static String css(int color) {
        return String.format(Locale.US, "rgba(%d,%d,%d,%.2f)", Color.red(color), Color.green(color),
                Color.blue(color), Color.alpha(color) / 255f);
    }
}
