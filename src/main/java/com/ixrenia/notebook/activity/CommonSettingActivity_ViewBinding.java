/*
 * Connects CommonSettingActivity to its layout on construction and disconnects it in unbind. Each
 * view is looked up once: 16 are both stored into an activity field and made clickable, 8 are only
 * stored, and 21 are only made clickable. That makes 24 activity fields and 37 views with a
 * debouncing listener, every one forwarding to the single onViewClicked(v), which therefore has to
 * branch on v's id. The 37 clickable views are also held here so unbind can detach them; unbind
 * clears everything once and throws on a second call.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

/**
 * Binds CommonSettingActivity's switch rows, status labels and the text size panel; every
 * listed tap goes to onViewClicked, which tells the views apart by id.
 */
public class CommonSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set once in the constructor and cleared first in unbind; being null is how unbind detects
     * that it already ran.
     */
    private CommonSettingActivity target;

    /**
     * One slot per clickable view, 37 in all, used only by unbind to remove the listener. Views
     * that are never made clickable, such as the seek bar, have no slot.
     */
    private View viewBtModifyPassword;
    private View viewBtOutput;
    private View viewBtOpenPassword;
    private View viewBtOpenEditDefault;
    private View viewBtOpenCategoryAddNote;
    private View viewBtOpenCalendarBackfill;
    private View viewBtOpenPush;
    private View viewBtPermission;
    private View viewBtOpenWordCount;
    private View viewBtPicSync;
    private View viewBtContentSync;
    private View viewIvBack;
    private View viewBtUpdatePersonInfo;
    private View viewBtUpdatePassword;
    private View viewTvVersion;
    private View viewBtOpenSearch;
    private View viewBtOpenScrollBottom;
    private View viewBtThirdSdkList;
    private View viewBtPrivate;
    private View viewBtService;
    private View viewBtZhuxiao;
    private View viewBtVerifyEmail;
    private View viewBtShowHomeFish;
    private View viewBtUserInfoList;
    private View viewTvId;
    private View viewBtNight;
    private View viewBtMainPageTextSize;
    private View viewBtLogout;
    private View viewTvMainPageSizeBig;
    private View viewTvMainPageSizeSmall;
    private View viewLoSetMainPageSize;
    private View viewLoSetMainPageSizeBg;
    private View viewBtBackgroundMusic;
    private View viewLoDesktopWidget;
    private View viewBtHourlyChime;
    private View viewBtTestChime;
    private View viewLoWeeklyReviewSetting;

    /**
     * Both constructors are marked for the main thread, where view lookups and listener setup have
     * to run.
     */
    @UiThread
    public CommonSettingActivity_ViewBinding(CommonSettingActivity target) {
        // Searches the window's decor view, which only holds the layout after setContentView;
        // called earlier, findRequiredView throws at the first id it cannot find.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Lookups run top to bottom, and the first absent or wrongly typed view aborts construction
     * with an exception, leaving the activity fields assigned so far in place.
     */
    @UiThread
    public CommonSettingActivity_ViewBinding(final CommonSettingActivity target, View source) {
        this.target = target;

        // Reused for each lookup; the anonymous listeners capture target, not view, so reassigning
        // it does not change earlier listeners.
        View view;
        // A field-and-click view: the description passed in names both uses and appears in the
        // exception message if the id is missing.
        view = Utils.findRequiredView(source, R.id.tv_id, "field 'tvId' and method 'onViewClicked'");
        target.tvId = Utils.castView(view, R.id.tv_id, "field 'tvId'", TextView.class);
        viewTvId = view;
        // The debouncing listener ignores a tap that arrives while another debounced tap, on this
        // or any other view, is still inside the same main-thread pass; only the first reaches
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The row is stored as a plain View in both the activity field and its listener slot, so
        // no castView is needed and any view type in the layout is accepted.
        view = Utils.findRequiredView(source, R.id.lo_set_main_page_size, "field 'vSetMainPageTextSize' and method 'onViewClicked'");
        target.vSetMainPageTextSize = view;
        viewLoSetMainPageSize = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Looked up and type-checked as a SeekBar but given no click listener here, so unbind only
        // nulls the field; any listener the activity sets on it itself is left untouched.
        target.sbMainPageTextSize = Utils.findRequiredViewAsType(source, R.id.sb_main_page_size, "field 'sbMainPageTextSize'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.bt_open_category_add_note, "field 'btOpenCategoryAddNote' and method 'onViewClicked'");
        // castView throws an IllegalStateException naming the field if the view with this id is
        // not a Button.
        target.btOpenCategoryAddNote = Utils.castView(view, R.id.bt_open_category_add_note, "field 'btOpenCategoryAddNote'", Button.class);
        viewBtOpenCategoryAddNote = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_open_calendar_backfill, "field 'btOpenCalendarBackfill' and method 'onViewClicked'");
        target.btOpenCalendarBackfill = Utils.castView(view, R.id.bt_open_calendar_backfill, "field 'btOpenCalendarBackfill'", Button.class);
        viewBtOpenCalendarBackfill = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_open_edit_default, "field 'btOpenEditDefault' and method 'onViewClicked'");
        target.btOpenEditDefault = Utils.castView(view, R.id.bt_open_edit_default, "field 'btOpenEditDefault'", Button.class);
        viewBtOpenEditDefault = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The buttons from here through bt_open_password repeat that pattern: a Button field, a
        // slot holding the same object, and a listener forwarding to onViewClicked.
        view = Utils.findRequiredView(source, R.id.bt_open_push, "field 'btOpenPush' and method 'onViewClicked'");
        target.btOpenPush = Utils.castView(view, R.id.bt_open_push, "field 'btOpenPush'", Button.class);
        viewBtOpenPush = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_open_word_count, "field 'btOpenWordCount' and method 'onViewClicked'");
        target.btOpenWordCount = Utils.castView(view, R.id.bt_open_word_count, "field 'btOpenWordCount'", Button.class);
        viewBtOpenWordCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_open_password, "field 'btOpenPassword' and method 'onViewClicked'");
        target.btOpenPassword = Utils.castView(view, R.id.bt_open_password, "field 'btOpenPassword'", Button.class);
        viewBtOpenPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Two layout views kept by the activity without any listener. Nothing in this class reacts
        // to taps on them, and unbind only nulls the fields.
        target.vPicSync = Utils.findRequiredView(source, R.id.lo_pic_sync, "field 'vPicSync'");
        target.vBindEmail = Utils.findRequiredView(source, R.id.lo_bind_email, "field 'vBindEmail'");
        view = Utils.findRequiredView(source, R.id.bt_open_search, "field 'btOpenSearch' and method 'onViewClicked'");
        target.btOpenSearch = Utils.castView(view, R.id.bt_open_search, "field 'btOpenSearch'", Button.class);
        viewBtOpenSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Field and slot refer to the same object, so the activity can restyle this button through
        // btOpenScrollBottom while its clicks still arrive at onViewClicked.
        view = Utils.findRequiredView(source, R.id.bt_open_scroll_bottom, "field 'btOpenScrollBottom' and method 'onViewClicked'");
        target.btOpenScrollBottom = Utils.castView(view, R.id.bt_open_scroll_bottom, "field 'btOpenScrollBottom'", Button.class);
        viewBtOpenScrollBottom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Only stored; the separate bt_third_sdk_list id further down is the one given a listener.
        target.vThirdSdkList = Utils.findRequiredView(source, R.id.lo_third_sdk_list, "field 'vThirdSdkList'");
        view = Utils.findRequiredView(source, R.id.bt_night, "field 'btNight' and method 'onViewClicked'");
        target.btNight = Utils.castView(view, R.id.bt_night, "field 'btNight'", Button.class);
        viewBtNight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Each castView result is the same object as view, so the typed field and the untyped slot
        // are two references to one button.
        view = Utils.findRequiredView(source, R.id.bt_show_home_fish, "field 'btShowHomeFish' and method 'onViewClicked'");
        target.btShowHomeFish = Utils.castView(view, R.id.bt_show_home_fish, "field 'btShowHomeFish'", Button.class);
        viewBtShowHomeFish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_background_music, "field 'btBackgroundMusic' and method 'onViewClicked'");
        target.btBackgroundMusic = Utils.castView(view, R.id.bt_background_music, "field 'btBackgroundMusic'", Button.class);
        viewBtBackgroundMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // bt_hourly_chime and bt_test_chime are two different views, each with its own field, slot
        // and listener, so onViewClicked sees two distinct ids.
        view = Utils.findRequiredView(source, R.id.bt_hourly_chime, "field 'btHourlyChime' and method 'onViewClicked'");
        target.btHourlyChime = Utils.castView(view, R.id.bt_hourly_chime, "field 'btHourlyChime'", Button.class);
        viewBtHourlyChime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_test_chime, "field 'btTestChime' and method 'onViewClicked'");
        target.btTestChime = Utils.castView(view, R.id.bt_test_chime, "field 'btTestChime'", Button.class);
        viewBtTestChime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // A label only: taps for this area are bound not on this view but on lo_desktop_widget,
        // registered at the end of the constructor.
        target.desktopWidgetStatus = Utils.findRequiredViewAsType(source, R.id.tv_desktop_widget_status, "field 'desktopWidgetStatus'", TextView.class);
        // Like lo_set_main_page_size, the row is stored untyped in both the field and the slot, so
        // the field is a View rather than a layout class.
        view = Utils.findRequiredView(source, R.id.lo_weekly_review_setting, "field 'weeklyReviewSetting' and method 'onViewClicked'");
        target.weeklyReviewSetting = view;
        viewLoWeeklyReviewSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // weeklyReviewStatus and weeklyReviewState are display-only: they get fields but no
        // listeners, and therefore no slots.
        target.weeklyReviewStatus = Utils.findRequiredViewAsType(source, R.id.tv_weekly_review_status, "field 'weeklyReviewStatus'", TextView.class);
        target.weeklyReviewState = Utils.findRequiredViewAsType(source, R.id.iv_weekly_review_state, "field 'weeklyReviewState'", ImageView.class);
        // The only ScrollView here; it is just stored, and the binding never scrolls it.
        target.settingsScrollView = Utils.findRequiredViewAsType(source, R.id.sv_settings, "field 'settingsScrollView'", ScrollView.class);
        // From here on every view is click-only. The activity has no field for it, so
        // onViewClicked can only recognise it through v.getId(), and the slot is the sole
        // reference kept.
        view = Utils.findRequiredView(source, R.id.bt_modify_password, "method 'onViewClicked'");
        viewBtModifyPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // bt_output, bt_permission, bt_pic_sync and bt_content_sync are separate ids, so their
        // four actions arrive at onViewClicked as four different v.getId() values.
        view = Utils.findRequiredView(source, R.id.bt_output, "method 'onViewClicked'");
        viewBtOutput = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_permission, "method 'onViewClicked'");
        viewBtPermission = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_pic_sync, "method 'onViewClicked'");
        viewBtPicSync = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_content_sync, "method 'onViewClicked'");
        viewBtContentSync = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // iv_back gets the same onViewClicked as every other view here, so what the back arrow
        // does is decided entirely by that method's branch for this id.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_update_person_info, "method 'onViewClicked'");
        viewBtUpdatePersonInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_update_password, "method 'onViewClicked'");
        viewBtUpdatePassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_version is a text view but is bound only for clicks; no field set in this class
        // reaches it.
        view = Utils.findRequiredView(source, R.id.tv_version, "method 'onViewClicked'");
        viewTvVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_third_sdk_list, "method 'onViewClicked'");
        viewBtThirdSdkList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_private, "method 'onViewClicked'");
        viewBtPrivate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_service, "method 'onViewClicked'");
        viewBtService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_zhuxiao, "method 'onViewClicked'");
        viewBtZhuxiao = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_verify_email, "method 'onViewClicked'");
        viewBtVerifyEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_user_info_list, "method 'onViewClicked'");
        viewBtUserInfoList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The text-size controls span five ids: lo_set_main_page_size earlier, then
        // bt_main_page_text_size, tv_main_page_size_big, tv_main_page_size_small and
        // lo_set_main_page_size_bg here. All are routed to the same method, so onViewClicked must
        // branch on each of the five.
        view = Utils.findRequiredView(source, R.id.bt_main_page_text_size, "method 'onViewClicked'");
        viewBtMainPageTextSize = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_logout, "method 'onViewClicked'");
        viewBtLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The big and small labels are separate views with separate ids, so onViewClicked needs
        // one branch per label to tell the two sizes apart.
        view = Utils.findRequiredView(source, R.id.tv_main_page_size_big, "method 'onViewClicked'");
        viewTvMainPageSizeBig = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_main_page_size_small, "method 'onViewClicked'");
        viewTvMainPageSizeSmall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lo_set_main_page_size_bg, "method 'onViewClicked'");
        viewLoSetMainPageSizeBg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Last lookup. Once it succeeds all 37 slots are non-null, which unbind below relies on
        // when it calls setOnClickListener on each without a null check.
        view = Utils.findRequiredView(source, R.id.lo_desktop_widget, "method 'onViewClicked'");
        viewLoDesktopWidget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local before clearing the field, so the nulling below still has the
        // activity while a second call finds null and throws.
        CommonSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls all 24 activity fields, including the 8 that never got a listener; afterwards the
        // activity must not use any of them.
        target.tvId = null;
        target.vSetMainPageTextSize = null;
        target.sbMainPageTextSize = null;
        target.btOpenCategoryAddNote = null;
        target.btOpenCalendarBackfill = null;
        target.btOpenEditDefault = null;
        target.btOpenPush = null;
        target.btOpenWordCount = null;
        target.btOpenPassword = null;
        target.vPicSync = null;
        target.vBindEmail = null;
        target.btOpenSearch = null;
        target.btOpenScrollBottom = null;
        target.vThirdSdkList = null;
        target.btNight = null;
        target.btShowHomeFish = null;
        target.btBackgroundMusic = null;
        target.btHourlyChime = null;
        target.btTestChime = null;
        target.desktopWidgetStatus = null;
        target.weeklyReviewSetting = null;
        target.weeklyReviewStatus = null;
        target.weeklyReviewState = null;
        target.settingsScrollView = null;

        // Removing each listener drops the anonymous DebouncingOnClickListener, and with it the
        // captured reference to the activity, from the view.
        viewBtModifyPassword.setOnClickListener(null);
        viewBtModifyPassword = null;
        viewBtOutput.setOnClickListener(null);
        viewBtOutput = null;
        viewBtOpenPassword.setOnClickListener(null);
        viewBtOpenPassword = null;
        viewBtOpenEditDefault.setOnClickListener(null);
        viewBtOpenEditDefault = null;
        viewBtOpenCategoryAddNote.setOnClickListener(null);
        viewBtOpenCategoryAddNote = null;
        viewBtOpenCalendarBackfill.setOnClickListener(null);
        viewBtOpenCalendarBackfill = null;
        viewBtOpenPush.setOnClickListener(null);
        viewBtOpenPush = null;
        viewBtPermission.setOnClickListener(null);
        viewBtPermission = null;
        viewBtOpenWordCount.setOnClickListener(null);
        viewBtOpenWordCount = null;
        viewBtPicSync.setOnClickListener(null);
        viewBtPicSync = null;
        viewBtContentSync.setOnClickListener(null);
        viewBtContentSync = null;
        // Views bound both as a field and for clicks appear twice in unbind: their field was
        // nulled above, and their listener is removed here through the slot.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewBtUpdatePersonInfo.setOnClickListener(null);
        viewBtUpdatePersonInfo = null;
        viewBtUpdatePassword.setOnClickListener(null);
        viewBtUpdatePassword = null;
        viewTvVersion.setOnClickListener(null);
        viewTvVersion = null;
        viewBtOpenSearch.setOnClickListener(null);
        viewBtOpenSearch = null;
        viewBtOpenScrollBottom.setOnClickListener(null);
        viewBtOpenScrollBottom = null;
        viewBtThirdSdkList.setOnClickListener(null);
        viewBtThirdSdkList = null;
        viewBtPrivate.setOnClickListener(null);
        viewBtPrivate = null;
        viewBtService.setOnClickListener(null);
        viewBtService = null;
        viewBtZhuxiao.setOnClickListener(null);
        viewBtZhuxiao = null;
        viewBtVerifyEmail.setOnClickListener(null);
        viewBtVerifyEmail = null;
        viewBtShowHomeFish.setOnClickListener(null);
        viewBtShowHomeFish = null;
        viewBtUserInfoList.setOnClickListener(null);
        viewBtUserInfoList = null;
        viewTvId.setOnClickListener(null);
        viewTvId = null;
        viewBtNight.setOnClickListener(null);
        viewBtNight = null;
        viewBtMainPageTextSize.setOnClickListener(null);
        viewBtMainPageTextSize = null;
        viewBtLogout.setOnClickListener(null);
        viewBtLogout = null;
        viewTvMainPageSizeBig.setOnClickListener(null);
        viewTvMainPageSizeBig = null;
        viewTvMainPageSizeSmall.setOnClickListener(null);
        viewTvMainPageSizeSmall = null;
        // After these, none of the five text-size ids reaches onViewClicked any more.
        viewLoSetMainPageSize.setOnClickListener(null);
        viewLoSetMainPageSize = null;
        viewLoSetMainPageSizeBg.setOnClickListener(null);
        viewLoSetMainPageSizeBg = null;
        viewBtBackgroundMusic.setOnClickListener(null);
        viewBtBackgroundMusic = null;
        viewLoDesktopWidget.setOnClickListener(null);
        viewLoDesktopWidget = null;
        viewBtHourlyChime.setOnClickListener(null);
        viewBtHourlyChime = null;
        viewBtTestChime.setOnClickListener(null);
        viewBtTestChime = null;
        // The last of the 37 slots. A new clickable view needs its own slot, its
        // setOnClickListener(null) here and, if it has a field, its nulling above.
        viewLoWeeklyReviewSetting.setOnClickListener(null);
        viewLoWeeklyReviewSetting = null;
    }
}
