/*
 * Holds typed references to the views of the activity_detail_result layout, so callers reach them
 * as fields instead of making repeated id lookups. Either inflate overload turns the layout
 * resource into a view tree and passes it to bind; a caller can also pass an already inflated tree
 * to bind directly. bind looks up every required view under the root in a fixed order, and calls
 * the private constructor only once all of them are found. The first lookup that returns null ends
 * the search, and its id becomes a resource name in a NullPointerException message. The root is
 * cast to RelativeLayout and stored twice: as the private rootView that getRoot returns, and as
 * the public rootContainer field.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hz.android.keyboardlayout.KeyboardLayout;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.MaxHeightRecyclerView;
import com.ixrenia.notebook.view.NoteAudioRecordBar;
import com.ixrenia.notebook.view.VoiceAttachmentActionView;
import com.ixrenia.notebook.view.VoicePlaybackBar;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Every public field is set once by the constructor and is non-null by the time a caller sees it,
 * because bind returns only after each lookup has succeeded. A new view id must be added to the
 * fields, the constructor parameters, the bind lookups and the constructor call together, or the
 * class will not compile or a field will stay unbound.
 */
public final class ActivityDetailResultBinding implements ViewBinding {
  /**
   * This is the same object as rootContainer, because bind passes its cast root for both
   * parameters; changes made through either reference act on one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView actionAlignCenter;

  @NonNull
  public final ImageView actionAlignLeft;

  @NonNull
  public final ImageView actionAlignRight;

  @NonNull
  public final ImageView actionCheck;

  /**
   * actionColor1 through actionColor6 are six separate ImageView lookups; nothing in this class
   * orders or groups them beyond their names.
   */
  @NonNull
  public final ImageView actionColor1;

  @NonNull
  public final ImageView actionColor2;

  @NonNull
  public final ImageView actionColor3;

  @NonNull
  public final ImageView actionColor4;

  @NonNull
  public final ImageView actionColor5;

  @NonNull
  public final ImageView actionColor6;

  /**
   * This is declared as TextView, while actionFont2 to actionFont5 are ImageView. bind assigns its
   * lookup to this type, so the layout view with id action_font1 must be a TextView or a subclass,
   * or the assignment throws ClassCastException.
   */
  @NonNull
  public final TextView actionFont1;

  @NonNull
  public final ImageView actionFont2;

  @NonNull
  public final ImageView actionFont3;

  @NonNull
  public final ImageView actionFont4;

  @NonNull
  public final ImageView actionFont5;

  @NonNull
  public final ImageView actionIndent;

  @NonNull
  public final ImageView actionInsertBullets;

  @NonNull
  public final ImageView actionInsertNumbers;

  @NonNull
  public final ImageView actionOutdent;

  /**
   * actionSize1 to actionSize6 are six entries, one more than the five font entries. bind checks
   * them in numeric order, so when several are missing the lowest-numbered one is reported.
   */
  @NonNull
  public final ImageView actionSize1;

  @NonNull
  public final ImageView actionSize2;

  @NonNull
  public final ImageView actionSize3;

  @NonNull
  public final ImageView actionSize4;

  @NonNull
  public final ImageView actionSize5;

  @NonNull
  public final ImageView actionSize6;

  @NonNull
  public final ImageView actionStrikethrough;

  @NonNull
  public final ImageView actionUnderline;

  @NonNull
  public final CardView cdvTopicList;

  /**
   * This field has no lookup by id. bind passes the cast root view here, so it is the same
   * RelativeLayout that getRoot returns, not a child of it.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  /**
   * This is typed as the library RichEditor, so the view with id ed_result must be that class or a
   * subclass for bind's assignment to succeed.
   */
  @NonNull
  public final RichEditor edResult;

  @NonNull
  public final EditText edResultTitle;

  @NonNull
  public final ImageView firstIndent;

  @NonNull
  public final HorizontalScrollView hvMenuMore;

  @NonNull
  public final LinearLayout hvTextMore;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBold;

  @NonNull
  public final ImageView ivColor;

  @NonNull
  public final ImageView ivFont;

  @NonNull
  public final ImageView ivForward;

  @NonNull
  public final ImageView ivItalic;

  @NonNull
  public final ImageView ivLinkMore;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final ImageView ivNoteRecord;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final ImageView ivTopic;

  @NonNull
  public final ImageView ivUndo;

  @NonNull
  public final ImageView ivWriteForRipple;

  @NonNull
  public final KeyboardLayout keyboardLayout;

  @NonNull
  public final LinearLayout loEdmenu;

  @NonNull
  public final LinearLayout loFontSelect;

  @NonNull
  public final RelativeLayout loTopMenu;

  @NonNull
  public final CardView menuContainer;

  /**
   * menuItemAudioFile through menuItemZuowen are seven TextViews, each looked up on its own. A
   * layout missing any one of them fails at bind time, even if no code ever touches that item.
   */
  @NonNull
  public final TextView menuItemAudioFile;

  @NonNull
  public final TextView menuItemDouyin;

  @NonNull
  public final TextView menuItemGzh;

  @NonNull
  public final TextView menuItemPic;

  @NonNull
  public final TextView menuItemVideoFile;

  @NonNull
  public final TextView menuItemXiaohonshu;

  @NonNull
  public final TextView menuItemZuowen;

  /**
   * The types here and below come from the app's own view package. bind needs the layout to
   * declare these exact classes, or subclasses, under the matching ids.
   */
  @NonNull
  public final NoteAudioRecordBar noteAudioRecordBar;

  @NonNull
  public final MaxHeightRecyclerView rvTopicList;

  @NonNull
  public final TextView tvWordCount;

  @NonNull
  public final RelativeLayout vHeader;

  @NonNull
  public final VoiceAttachmentActionView voiceAttachmentActions;

  @NonNull
  public final VoicePlaybackBar voicePlaybackBar;

  /**
   * The constructor is private, so instances come only from bind, which has already null-checked
   * every argument. Parameters are matched by position and many share the ImageView type, so a
   * call that swaps two of them still compiles and binds fields to the wrong views.
   */
  private ActivityDetailResultBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView actionAlignCenter, @NonNull ImageView actionAlignLeft,
      @NonNull ImageView actionAlignRight, @NonNull ImageView actionCheck,
      @NonNull ImageView actionColor1, @NonNull ImageView actionColor2,
      @NonNull ImageView actionColor3, @NonNull ImageView actionColor4,
      @NonNull ImageView actionColor5, @NonNull ImageView actionColor6,
      @NonNull TextView actionFont1, @NonNull ImageView actionFont2,
      @NonNull ImageView actionFont3, @NonNull ImageView actionFont4,
      @NonNull ImageView actionFont5, @NonNull ImageView actionIndent,
      @NonNull ImageView actionInsertBullets, @NonNull ImageView actionInsertNumbers,
      @NonNull ImageView actionOutdent, @NonNull ImageView actionSize1,
      @NonNull ImageView actionSize2, @NonNull ImageView actionSize3,
      @NonNull ImageView actionSize4, @NonNull ImageView actionSize5,
      @NonNull ImageView actionSize6, @NonNull ImageView actionStrikethrough,
      @NonNull ImageView actionUnderline, @NonNull CardView cdvTopicList,
      @NonNull RelativeLayout rootContainer, @NonNull RichEditor edResult,
      @NonNull EditText edResultTitle, @NonNull ImageView firstIndent,
      @NonNull HorizontalScrollView hvMenuMore, @NonNull LinearLayout hvTextMore,
      @NonNull ImageView ivBack, @NonNull ImageView ivBold, @NonNull ImageView ivColor,
      @NonNull ImageView ivFont, @NonNull ImageView ivForward, @NonNull ImageView ivItalic,
      @NonNull ImageView ivLinkMore, @NonNull ImageView ivList, @NonNull ImageView ivNoteRecord,
      @NonNull ImageView ivPic, @NonNull ImageView ivSave, @NonNull ImageView ivTopic,
      @NonNull ImageView ivUndo, @NonNull ImageView ivWriteForRipple,
      @NonNull KeyboardLayout keyboardLayout, @NonNull LinearLayout loEdmenu,
      @NonNull LinearLayout loFontSelect, @NonNull RelativeLayout loTopMenu,
      @NonNull CardView menuContainer, @NonNull TextView menuItemAudioFile,
      @NonNull TextView menuItemDouyin, @NonNull TextView menuItemGzh,
      @NonNull TextView menuItemPic, @NonNull TextView menuItemVideoFile,
      @NonNull TextView menuItemXiaohonshu, @NonNull TextView menuItemZuowen,
      @NonNull NoteAudioRecordBar noteAudioRecordBar, @NonNull MaxHeightRecyclerView rvTopicList,
      @NonNull TextView tvWordCount, @NonNull RelativeLayout vHeader,
      @NonNull VoiceAttachmentActionView voiceAttachmentActions,
      @NonNull VoicePlaybackBar voicePlaybackBar) {
    // Each argument is stored as a reference, not a copy, so anything read later through a field
    // reflects the live view at that moment.
    this.rootView = rootView;
    this.actionAlignCenter = actionAlignCenter;
    this.actionAlignLeft = actionAlignLeft;
    this.actionAlignRight = actionAlignRight;
    this.actionCheck = actionCheck;
    this.actionColor1 = actionColor1;
    this.actionColor2 = actionColor2;
    this.actionColor3 = actionColor3;
    this.actionColor4 = actionColor4;
    this.actionColor5 = actionColor5;
    this.actionColor6 = actionColor6;
    this.actionFont1 = actionFont1;
    this.actionFont2 = actionFont2;
    this.actionFont3 = actionFont3;
    this.actionFont4 = actionFont4;
    this.actionFont5 = actionFont5;
    this.actionIndent = actionIndent;
    this.actionInsertBullets = actionInsertBullets;
    this.actionInsertNumbers = actionInsertNumbers;
    this.actionOutdent = actionOutdent;
    this.actionSize1 = actionSize1;
    this.actionSize2 = actionSize2;
    this.actionSize3 = actionSize3;
    this.actionSize4 = actionSize4;
    this.actionSize5 = actionSize5;
    this.actionSize6 = actionSize6;
    this.actionStrikethrough = actionStrikethrough;
    this.actionUnderline = actionUnderline;
    this.cdvTopicList = cdvTopicList;
    this.rootContainer = rootContainer;
    this.edResult = edResult;
    this.edResultTitle = edResultTitle;
    this.firstIndent = firstIndent;
    this.hvMenuMore = hvMenuMore;
    this.hvTextMore = hvTextMore;
    this.ivBack = ivBack;
    this.ivBold = ivBold;
    this.ivColor = ivColor;
    this.ivFont = ivFont;
    this.ivForward = ivForward;
    this.ivItalic = ivItalic;
    this.ivLinkMore = ivLinkMore;
    this.ivList = ivList;
    this.ivNoteRecord = ivNoteRecord;
    this.ivPic = ivPic;
    this.ivSave = ivSave;
    this.ivTopic = ivTopic;
    this.ivUndo = ivUndo;
    this.ivWriteForRipple = ivWriteForRipple;
    this.keyboardLayout = keyboardLayout;
    this.loEdmenu = loEdmenu;
    this.loFontSelect = loFontSelect;
    this.loTopMenu = loTopMenu;
    this.menuContainer = menuContainer;
    this.menuItemAudioFile = menuItemAudioFile;
    this.menuItemDouyin = menuItemDouyin;
    this.menuItemGzh = menuItemGzh;
    this.menuItemPic = menuItemPic;
    this.menuItemVideoFile = menuItemVideoFile;
    this.menuItemXiaohonshu = menuItemXiaohonshu;
    this.menuItemZuowen = menuItemZuowen;
    this.noteAudioRecordBar = noteAudioRecordBar;
    this.rvTopicList = rvTopicList;
    this.tvWordCount = tvWordCount;
    this.vHeader = vHeader;
    this.voiceAttachmentActions = voiceAttachmentActions;
    this.voicePlaybackBar = voicePlaybackBar;
  }

  /**
   * This method meets the ViewBinding contract and returns the RelativeLayout given to bind,
   * narrowed from View so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container from which to build layout params for the root.
   * Sizes set on the root element in XML are therefore not applied until the view is added
   * somewhere, and the result is not attached to anything.
   */
  @NonNull
  public static ActivityDetailResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attachToRoot false, so it returns the layout's own root
    // rather than the parent. Passing parent still lets the inflater create layout params suited
    // to that container.
    View root = inflater.inflate(R.layout.activity_detail_result, parent, false);
    // Attaching is done by hand after inflation. With attachToParent true and a null parent,
    // addView is called on null and throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built after addView, so with attachToParent true the view is already in
    // parent when bind checks it. A failed bind then leaves that view attached.
    return bind(root);
  }

  /**
   * This works on any view tree, not only one inflated here, and looks among rootView's
   * descendants for each id. The root must be a RelativeLayout and must contain every listed id,
   * or this method throws.
   */
  @NonNull
  public static ActivityDetailResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    // A labeled block lets every check jump to one shared error path with a plain break, instead
    // of repeating the exception code for each view.
    missingId: {
      id = R.id.action_align_center;
      ImageView actionAlignCenter = ViewBindings.findChildViewById(rootView, id);
      if (actionAlignCenter == null) {
        break missingId;
      }

      id = R.id.action_align_left;
      ImageView actionAlignLeft = ViewBindings.findChildViewById(rootView, id);
      if (actionAlignLeft == null) {
        break missingId;
      }

      id = R.id.action_align_right;
      ImageView actionAlignRight = ViewBindings.findChildViewById(rootView, id);
      if (actionAlignRight == null) {
        break missingId;
      }

      id = R.id.action_check;
      ImageView actionCheck = ViewBindings.findChildViewById(rootView, id);
      if (actionCheck == null) {
        break missingId;
      }

      id = R.id.action_color1;
      ImageView actionColor1 = ViewBindings.findChildViewById(rootView, id);
      if (actionColor1 == null) {
        break missingId;
      }

      id = R.id.action_color2;
      ImageView actionColor2 = ViewBindings.findChildViewById(rootView, id);
      if (actionColor2 == null) {
        break missingId;
      }

      id = R.id.action_color3;
      ImageView actionColor3 = ViewBindings.findChildViewById(rootView, id);
      if (actionColor3 == null) {
        break missingId;
      }

      id = R.id.action_color4;
      ImageView actionColor4 = ViewBindings.findChildViewById(rootView, id);
      if (actionColor4 == null) {
        break missingId;
      }

      id = R.id.action_color5;
      ImageView actionColor5 = ViewBindings.findChildViewById(rootView, id);
      if (actionColor5 == null) {
        break missingId;
      }

      id = R.id.action_color6;
      ImageView actionColor6 = ViewBindings.findChildViewById(rootView, id);
      if (actionColor6 == null) {
        break missingId;
      }

      // The generic lookup result is taken as TextView here. If the view with this id is some
      // other View type, the unchecked cast fails with ClassCastException at this assignment, not
      // with the missing-view exception below.
      id = R.id.action_font1;
      TextView actionFont1 = ViewBindings.findChildViewById(rootView, id);
      if (actionFont1 == null) {
        break missingId;
      }

      id = R.id.action_font2;
      ImageView actionFont2 = ViewBindings.findChildViewById(rootView, id);
      if (actionFont2 == null) {
        break missingId;
      }

      id = R.id.action_font3;
      ImageView actionFont3 = ViewBindings.findChildViewById(rootView, id);
      if (actionFont3 == null) {
        break missingId;
      }

      id = R.id.action_font4;
      ImageView actionFont4 = ViewBindings.findChildViewById(rootView, id);
      if (actionFont4 == null) {
        break missingId;
      }

      id = R.id.action_font5;
      ImageView actionFont5 = ViewBindings.findChildViewById(rootView, id);
      if (actionFont5 == null) {
        break missingId;
      }

      id = R.id.action_indent;
      ImageView actionIndent = ViewBindings.findChildViewById(rootView, id);
      if (actionIndent == null) {
        break missingId;
      }

      id = R.id.action_insert_bullets;
      ImageView actionInsertBullets = ViewBindings.findChildViewById(rootView, id);
      if (actionInsertBullets == null) {
        break missingId;
      }

      id = R.id.action_insert_numbers;
      ImageView actionInsertNumbers = ViewBindings.findChildViewById(rootView, id);
      if (actionInsertNumbers == null) {
        break missingId;
      }

      id = R.id.action_outdent;
      ImageView actionOutdent = ViewBindings.findChildViewById(rootView, id);
      if (actionOutdent == null) {
        break missingId;
      }

      id = R.id.action_size1;
      ImageView actionSize1 = ViewBindings.findChildViewById(rootView, id);
      if (actionSize1 == null) {
        break missingId;
      }

      id = R.id.action_size2;
      ImageView actionSize2 = ViewBindings.findChildViewById(rootView, id);
      if (actionSize2 == null) {
        break missingId;
      }

      id = R.id.action_size3;
      ImageView actionSize3 = ViewBindings.findChildViewById(rootView, id);
      if (actionSize3 == null) {
        break missingId;
      }

      id = R.id.action_size4;
      ImageView actionSize4 = ViewBindings.findChildViewById(rootView, id);
      if (actionSize4 == null) {
        break missingId;
      }

      id = R.id.action_size5;
      ImageView actionSize5 = ViewBindings.findChildViewById(rootView, id);
      if (actionSize5 == null) {
        break missingId;
      }

      // Checks run top to bottom and stop at the first null. If action_size3 and action_size5 were
      // both absent, id would hold R.id.action_size3 at the break, the later sizes would never be
      // searched, and only action_size3 would appear in the error.
      id = R.id.action_size6;
      ImageView actionSize6 = ViewBindings.findChildViewById(rootView, id);
      if (actionSize6 == null) {
        break missingId;
      }

      id = R.id.action_strikethrough;
      ImageView actionStrikethrough = ViewBindings.findChildViewById(rootView, id);
      if (actionStrikethrough == null) {
        break missingId;
      }

      id = R.id.action_underline;
      ImageView actionUnderline = ViewBindings.findChildViewById(rootView, id);
      if (actionUnderline == null) {
        break missingId;
      }

      id = R.id.cdv_topic_list;
      CardView cdvTopicList = ViewBindings.findChildViewById(rootView, id);
      if (cdvTopicList == null) {
        break missingId;
      }

      // The cast comes after the cdv_topic_list check, so a layout missing any earlier view fails
      // with the missing-view exception first. From here on, a root that is not a RelativeLayout
      // throws ClassCastException, which does not pass through the missingId path.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.ed_result;
      RichEditor edResult = ViewBindings.findChildViewById(rootView, id);
      if (edResult == null) {
        break missingId;
      }

      id = R.id.ed_result_title;
      EditText edResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (edResultTitle == null) {
        break missingId;
      }

      id = R.id.first_indent;
      ImageView firstIndent = ViewBindings.findChildViewById(rootView, id);
      if (firstIndent == null) {
        break missingId;
      }

      id = R.id.hv_menu_more;
      HorizontalScrollView hvMenuMore = ViewBindings.findChildViewById(rootView, id);
      if (hvMenuMore == null) {
        break missingId;
      }

      id = R.id.hv_text_more;
      LinearLayout hvTextMore = ViewBindings.findChildViewById(rootView, id);
      if (hvTextMore == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bold;
      ImageView ivBold = ViewBindings.findChildViewById(rootView, id);
      if (ivBold == null) {
        break missingId;
      }

      id = R.id.iv_color;
      ImageView ivColor = ViewBindings.findChildViewById(rootView, id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.iv_font;
      ImageView ivFont = ViewBindings.findChildViewById(rootView, id);
      if (ivFont == null) {
        break missingId;
      }

      id = R.id.iv_forward;
      ImageView ivForward = ViewBindings.findChildViewById(rootView, id);
      if (ivForward == null) {
        break missingId;
      }

      id = R.id.iv_italic;
      ImageView ivItalic = ViewBindings.findChildViewById(rootView, id);
      if (ivItalic == null) {
        break missingId;
      }

      id = R.id.iv_link_more;
      ImageView ivLinkMore = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkMore == null) {
        break missingId;
      }

      id = R.id.iv_list;
      ImageView ivList = ViewBindings.findChildViewById(rootView, id);
      if (ivList == null) {
        break missingId;
      }

      id = R.id.iv_note_record;
      ImageView ivNoteRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteRecord == null) {
        break missingId;
      }

      id = R.id.iv_pic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.iv_save;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.iv_topic;
      ImageView ivTopic = ViewBindings.findChildViewById(rootView, id);
      if (ivTopic == null) {
        break missingId;
      }

      id = R.id.iv_undo;
      ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      id = R.id.iv_write_for_ripple;
      ImageView ivWriteForRipple = ViewBindings.findChildViewById(rootView, id);
      if (ivWriteForRipple == null) {
        break missingId;
      }

      id = R.id.keyboard_layout;
      KeyboardLayout keyboardLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyboardLayout == null) {
        break missingId;
      }

      id = R.id.lo_edmenu;
      LinearLayout loEdmenu = ViewBindings.findChildViewById(rootView, id);
      if (loEdmenu == null) {
        break missingId;
      }

      id = R.id.lo_font_select;
      LinearLayout loFontSelect = ViewBindings.findChildViewById(rootView, id);
      if (loFontSelect == null) {
        break missingId;
      }

      id = R.id.lo_top_menu;
      RelativeLayout loTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (loTopMenu == null) {
        break missingId;
      }

      id = R.id.menu_container;
      CardView menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.menu_item_audio_file;
      TextView menuItemAudioFile = ViewBindings.findChildViewById(rootView, id);
      if (menuItemAudioFile == null) {
        break missingId;
      }

      id = R.id.menu_item_douyin;
      TextView menuItemDouyin = ViewBindings.findChildViewById(rootView, id);
      if (menuItemDouyin == null) {
        break missingId;
      }

      id = R.id.menu_item_gzh;
      TextView menuItemGzh = ViewBindings.findChildViewById(rootView, id);
      if (menuItemGzh == null) {
        break missingId;
      }

      id = R.id.menu_item_pic;
      TextView menuItemPic = ViewBindings.findChildViewById(rootView, id);
      if (menuItemPic == null) {
        break missingId;
      }

      id = R.id.menu_item_video_file;
      TextView menuItemVideoFile = ViewBindings.findChildViewById(rootView, id);
      if (menuItemVideoFile == null) {
        break missingId;
      }

      id = R.id.menu_item_xiaohonshu;
      TextView menuItemXiaohonshu = ViewBindings.findChildViewById(rootView, id);
      if (menuItemXiaohonshu == null) {
        break missingId;
      }

      id = R.id.menu_item_zuowen;
      TextView menuItemZuowen = ViewBindings.findChildViewById(rootView, id);
      if (menuItemZuowen == null) {
        break missingId;
      }

      id = R.id.note_audio_record_bar;
      NoteAudioRecordBar noteAudioRecordBar = ViewBindings.findChildViewById(rootView, id);
      if (noteAudioRecordBar == null) {
        break missingId;
      }

      id = R.id.rv_topic_list;
      MaxHeightRecyclerView rvTopicList = ViewBindings.findChildViewById(rootView, id);
      if (rvTopicList == null) {
        break missingId;
      }

      id = R.id.tv_word_count;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      id = R.id.v_header;
      RelativeLayout vHeader = ViewBindings.findChildViewById(rootView, id);
      if (vHeader == null) {
        break missingId;
      }

      id = R.id.voice_attachment_actions;
      VoiceAttachmentActionView voiceAttachmentActions = ViewBindings.findChildViewById(rootView, id);
      if (voiceAttachmentActions == null) {
        break missingId;
      }

      // This is the last required view; once it is found, every local above has passed its null
      // check.
      id = R.id.voice_playback_bar;
      VoicePlaybackBar voicePlaybackBar = ViewBindings.findChildViewById(rootView, id);
      if (voicePlaybackBar == null) {
        break missingId;
      }

      // root fills both the rootView and rootContainer parameters. Arguments are matched only by
      // position, so this list must follow the constructor's parameter order exactly.
      return new ActivityDetailResultBinding(root, actionAlignCenter, actionAlignLeft,
          actionAlignRight, actionCheck, actionColor1, actionColor2, actionColor3, actionColor4,
          actionColor5, actionColor6, actionFont1, actionFont2, actionFont3, actionFont4, actionFont5,
          actionIndent, actionInsertBullets, actionInsertNumbers, actionOutdent, actionSize1,
          actionSize2, actionSize3, actionSize4, actionSize5, actionSize6, actionStrikethrough,
          actionUnderline, cdvTopicList, root, edResult, edResultTitle, firstIndent, hvMenuMore,
          hvTextMore, ivBack, ivBold, ivColor, ivFont, ivForward, ivItalic, ivLinkMore, ivList,
          ivNoteRecord, ivPic, ivSave, ivTopic, ivUndo, ivWriteForRipple, keyboardLayout, loEdmenu,
          loFontSelect, loTopMenu, menuContainer, menuItemAudioFile, menuItemDouyin, menuItemGzh,
          menuItemPic, menuItemVideoFile, menuItemXiaohonshu, menuItemZuowen, noteAudioRecordBar,
          rvTopicList, tvWordCount, vHeader, voiceAttachmentActions, voicePlaybackBar);
    }
    // This line is reached only through a break, with id holding the failed lookup's id.
    // getResourceName turns it into the package:type/entry form; for example, a name ending in
    // id/ed_result when ed_result is absent. If the id has no resource entry, it throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException, an unchecked exception, so callers of bind and
    // inflate need no throws clause. The message is the fixed prefix followed by the resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
