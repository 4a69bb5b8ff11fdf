/*
 * Runs the login screen, where the user signs in by email, QQ or WeChat, or as a guest when the
 * server's inner controller config turns that on. Entry points are gated by checkAgreementChecked,
 * then set loginMode and call onStoragePermissionResult(true), which dispatches to the matching
 * method; that method validates or authorizes as needed and posts a LoginParam request through
 * LogicManager on mUiHandler. handleUiMessage takes the login reply (what 10000), merges and saves
 * the returned user and opens MainActivity, and takes the config reply (what 10049) to show or
 * hide guest login. The shared animating flag blocks overlapping transitions and repeated taps,
 * and emailFormExpanded records whether the email form or the method chooser is on screen.
 */
package com.ixrenia.notebook.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.logic.GetInnerControllerParam;
import com.ixrenia.notebook.logic.LoginParam;
import com.ixrenia.notebook.model.InnerController;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.DataCoverSaver;
import com.ixrenia.notebook.util.DeviceUtils;
import com.ixrenia.notebook.util.GuideStateStore;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.IdGenerator;
import com.ixrenia.notebook.util.OnboardingTracker;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.UserCache;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.common.AppManager;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate, so a recreated
     * activity reopens the email form and skips the first-time agreement toast.
     */
    private static final String STATE_EMAIL_FORM_EXPANDED = "state_email_form_expanded";
    private static final String STATE_AGREEMENT_REMINDER_SHOWN = "state_agreement_reminder_shown";
    /**
     * Mode codes stored in loginMode; onStoragePermissionResult dispatches on them and
     * loginModeName turns them into the tracking ids "email", "wechat", "qq" and "guest".
     */
    private static final int LOGIN_MODE_EMAIL = 1;
    private static final int LOGIN_MODE_WECHAT = 2;
    private static final int LOGIN_MODE_QQ = 3;
    private static final int LOGIN_MODE_GUEST = 4;
    /**
     * Minimum gap in milliseconds between config fetches in onResume: a resume at 0 ms fetches,
     * one at 8000 ms is skipped, and one at 12000 ms fetches again.
     */
    private static final long CONTROLLER_REFRESH_INTERVAL = 10_000L;

    private VelocityTracker velocityTracker;
    /**
     * Package-private so PressAnimationEndAction can set it before dispatching;
     * submitThirdPartyLogin, saveLoginUser and handleUiMessage read it later, so it must still
     * name the mode of the request in flight.
     */
    int loginMode;
    /**
     * Comes from the EXIT_ACCOUNT intent extra; when true, back from the method chooser asks to
     * quit the whole app instead of just closing this screen.
     */
    private boolean exitAccount;
    private ConfirmDialog2 exitDialog;
    private ConfirmDialog2 messageDialog;
    /**
     * True when the "authorize" extra is 1; after a successful login AuthorizeActivity is then
     * opened on top of MainActivity with authorizePackage as its "package" extra.
     */
    private boolean authorize;
    private String authorizePackage;
    private boolean emailFormExpanded;
    /**
     * Package-private so PressAnimationEndAction can clear it. It is set during form transitions,
     * the third-party press animation and a guest request, and cleared by their timers, end
     * actions or the login reply.
     */
    boolean animating;
    /**
     * False until the first unchecked attempt: that attempt gets a toast and a shake, and later
     * attempts open the agreement bottom sheet.
     */
    private boolean agreementReminderShown;
    private BottomSheetDialog agreementSheet;
    /**
     * Latest blocked login mode and tapped view, recorded by showAgreementSheet and replayed by
     * its confirm button.
     */
    private int pendingLoginMode;
    private View pendingLoginView;
    /**
     * Starts at 0, so the first onResume always fetches because now minus 0 exceeds the interval.
     */
    private long lastControllerFetchTime;
    /**
     * Written only by setGuestLoginVisible; the guest click, the guest reveal and resetOptions
     * read it.
     */
    private boolean guestLoginEnabled;
    /**
     * Built once per activity instance by submitGuestLogin and reused on retries, so a repeated
     * guest attempt sends the same ids and password; on success it is saved to HistoryStore before
     * the server user is merged in.
     */
    private User guestUser;

    @BindView(R.id.bt_LoginQQ)
    ImageView LoginQQBt;

    @BindView(R.id.bt_LoginWeChat)
    ImageView wechatBt;
    @BindView(R.id.lo_bottom)
    View agreementContainer;
    @BindView(R.id.cb_agree)
    CheckBox agreeCb;
    @BindView(R.id.bt_choose_email)
    View chooseEmailBt;
    @BindView(R.id.bt_choose_qq)
    View chooseQQBt;
    @BindView(R.id.bt_choose_wechat)
    View chooseWechatBt;
    @BindView(R.id.tv_choose_email)
    View chooseEmailLabel;
    @BindView(R.id.tv_choose_qq)
    View chooseQQLabel;
    @BindView(R.id.tv_choose_wechat)
    View chooseWechatLabel;
    @BindView(R.id.tv_guest_login)
    TextView guestLoginView;

    /**
     * The chooser panel and the email form plus its row of compact QQ/WeChat buttons take turns on
     * screen; expandEmailForm and collapseEmailForm swap them.
     */
    @BindView(R.id.login_method_panel)
    View loginMethodPanel;
    @BindView(R.id.email_login_form)
    View emailLoginForm;
    @BindView(R.id.other_login_container)
    View otherLoginContainer;
    @BindView(R.id.tl1)
    TextInputLayout tl1;
    @BindView(R.id.tl2)
    TextInputLayout tl2;
    @BindView(R.id.email)
    public AutoCompleteTextView mEmailView;
    @BindView(R.id.password)
    public EditText mPasswordView;
    @BindView(R.id.email_sign_in_button)
    public Button mEmailSignInButton;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;

    /**
     * Moves fromView so its center lands on toView's center and scales it to toView's size while
     * fading to 0.08 alpha. Example: a 40 px wide view centered at x=100 and a 80 px target
     * centered at x=300 give translationX 200 and scaleX 2. Both views must be laid out, because
     * the screen locations and widths are read directly.
     */
    private void morphIntoView(View fromView, View toView) {
        final int[] fromLocation = new int[2];
        final int[] toLocation = new int[2];

        fromView.getLocationOnScreen(fromLocation);
        toView.getLocationOnScreen(toLocation);

        final float fromCenterX = fromLocation[0] + fromView.getWidth() / 2f;
        final float fromCenterY = fromLocation[1] + fromView.getHeight() / 2f;
        final float toCenterX = toLocation[0] + toView.getWidth() / 2f;
        final float toCenterY = toLocation[1] + toView.getHeight() / 2f;
        final float scaleXValue = (float) toView.getWidth() / fromView.getWidth();
        final float scaleYValue = (float) toView.getHeight() / fromView.getHeight();

        // Cancelling first stops an earlier intro or reveal animation from fighting the new
        // targets.
        fromView.animate().cancel();
        fromView.animate()
                .translationX(toCenterX - fromCenterX)
                .translationY(toCenterY - fromCenterY)
                .scaleX(scaleXValue)
                .scaleY(scaleYValue)
                .alpha(0.08f)
                .setStartDelay(0)
                .setDuration(420)
                .setInterpolator(new OvershootInterpolator(0.65f))
                .start();
    }

    /**
     * Does nothing while guest login is disabled, so a reveal queued by the intro or a collapse
     * cannot bring back a button the config hid.
     */
    private void revealGuestLogin(long startDelay) {
        if (!guestLoginEnabled || guestLoginView == null) {
            return;
        }

        // Starts 6 dp low and transparent, then fades up into place after startDelay over 220 ms.
        guestLoginView.animate().cancel();
        guestLoginView.setVisibility(View.VISIBLE);
        guestLoginView.setAlpha(0f);
        guestLoginView.setTranslationY(dp(6));
        guestLoginView.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(startDelay)
                .setDuration(220)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    private void revealOption(View option, View label, long startDelay) {
        // Resets to the hidden pose first so the reveal looks the same whatever state an earlier
        // animation left behind.
        prepareOptionsHidden(option, label);

        option.animate()
                .alpha(1f)
                .translationY(0)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(startDelay)
                .setDuration(360)
                .setInterpolator(new OvershootInterpolator(0.7f))
                .start();
        // The label follows its button by 40 ms with no overshoot, so the icon settles first.
        label.animate()
                .alpha(1f)
                .translationY(0)
                .setStartDelay(startDelay + 40)
                .setDuration(260)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Validates both fields, then picks the identity to log in with: the HistoryStore user, else
     * the UserCache default user, else a new random one. It fills in email, password and fixed
     * profile values and posts the request; handleUiMessage treats what 10000 as the login reply.
     */
    private void attemptEmailLogin() {
        // Clears errors from the previous attempt so only the current problems show.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString().trim();
        // Both values are trimmed, so "  abcde " is checked and sent as the 5-character "abcde".
        String password = mPasswordView.getText().toString().trim();

        boolean cancel = false;

        // Each field is checked on its own without returning early, so an empty password and a bad
        // email can both show errors at once.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        // Check for a valid password
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            cancel = true;
        }

        // Check for a valid email
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            cancel = true;
        }

        // A failed check sends nothing to the server and only records a client validation error.
        if (cancel) {
            // There was an error; don't attempt login.
            OnboardingTracker.trackEventDetails(this, "registration_client_error", "email", "VALIDATION_ERROR");
        } else {
            // 先检测历史缓存上是否有记录，
            User user = HistoryStore.getInstance().getUser();
            // A user found in HistoryStore is used as is, keeping its openid and userId.
            if (user == null) {
                // 查询本地是否有缓存数据
                if (UserCache.getDefaultUserOrRemote() == null) {
                    //生成openid并且缓存
                    user = new User();
                    // A random UUID with its dashes removed gives 32 hex characters; the userId is
                    // its first 8.
                    user.openid = (UUID.randomUUID() + "").replace("-", "");
                    user.userId = user.openid.substring(0, 8);
                } else {
                    user = UserCache.getDefaultUserOrRemote();
                    user.openid =user.getOpenid();
                    user.userId =user.getUserId();

                }
            }
            // These fields are overwritten whichever source supplied the user, so an old username
            // or avatar is replaced by the email and the bundled asset avatar.
            user.email = email;
            user.username = email;
            user.password = password;
            user.avatar = "file:///android_asset/" + "avatar.png";
            user.sex = 1;
            user.userno = 1;
            user.accountType = "formal";

            final String channel = AppInfoUtils.getChannelName(this);
            // The loading dialog is shown before the request; the what 10000 reply dismisses it.
            showLoading();
            OnboardingTracker.trackEventDetails(this, "registration_submit", "email", "");
            // Username and password go through URLEncoder, so characters such as "+" or "&" reach
            // the server encoded.
            new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(LoginParam.class)
                    .setParam("userId", user.userId)
                    .setParam("username", URLEncoder.encode(user.username))
                    .setParam("password", URLEncoder.encode(user.password))
                    .setParam("email", user.email)
                    .setParam("phone", "android")
                    .setParam("from", "app_notebook")
                    .setParam("phone", URLEncoder.encode(Build.MODEL))
                    .setParam("phone_vserion", Build.VERSION.RELEASE)
                        .setParam("gender", user.sex)
                        .setParam("openid", user.openid)
                        .setParam("avatar", user.avatar)
                        .setParam("loginType", "email")
                        .setParam("deviceId", DeviceUtils.getDeviceId(this))
                        .setParam("channel", channel)
                        .setParam("installationId", OnboardingTracker.getCohortInstallationId())
                    .execute();
        }
    }

    /**
     * Ignored while guest login is disabled or another animation or request is running. On success
     * the button is disabled and animating is set until handleUiMessage receives the login reply.
     */
    private void onGuestLoginClick(View view) {
        if (!guestLoginEnabled || animating) {
            return;
        }
        hideSoftInput(this);
        if (!checkAgreementChecked(LOGIN_MODE_GUEST, view)) {
            return;
        }
        animating = true;
        guestLoginView.setEnabled(false);
        loginMode = LOGIN_MODE_GUEST;
        onStoragePermissionResult(true);
    }

    /**
     * Only checks for an "@", so "a@" passes and "user.example" fails.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * Needs at least 5 characters after trimming: "abcd" fails and "abcde" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    /**
     * --------------------------------qq登录处理开始----------------------------
     */

    private void startQqLogin() {
        // Asks UMShareAPI to authorize before fetching the profile, then gets the QQ profile
        // through the listener below.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                for (String key : data.keySet()) {
                    new StringBuilder().append("onComplete==key=").append(key).append("====value=").append(data.get(key));
                }
                String nickName = data.get("name");
                String headUrl = data.get("profile_image_url");
                String provinceName = data.get("province");
                String cityName = data.get("city");
                String sex = data.get("gender");
                String openid = data.get("openid");

                User user = new User();
                user.gender = sex.equals("男") ? 1 : 2;
                user.username = nickName;
                user.avatar = headUrl;
                user.openid = openid.toLowerCase();

                submitThirdPartyLogin(user);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                OnboardingTracker.trackEventDetails(LoginActivity.this, "registration_client_error", "qq", "AUTH_FAILED");
                Toast.makeText(getApplicationContext(), getString(R.string.author_failed), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                OnboardingTracker.trackEventDetails(LoginActivity.this, "registration_client_error", "qq", "AUTH_CANCEL");
                Toast.makeText(getApplicationContext(), getString(R.string.author_cancel), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * --------------------------------qq登录处理结束----------------------------
     */

    /**
     * --------------------------------微信登录处理开始----------------------------
     */
    private void startWechatLogin() {
        // Same flow as startQqLogin with the WeChat platform and "wechat" tracking ids.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                for (String key : data.keySet()) {
                    new StringBuilder().append("onComplete==key=").append(key).append("====value=").append(data.get(key));
                }
                String nickName = data.get("name");
                String headUrl = data.get("profile_image_url");
                String provinceName = data.get("province");
                String cityName = data.get("city");
                String sex = data.get("gender");
                String openid = data.get("openid");
                User user = new User();
                user.gender = sex.equals("男") ? 1 : 2;
                user.username = nickName;
                user.avatar = headUrl;
                user.openid = openid.toLowerCase();

                submitThirdPartyLogin(user);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                OnboardingTracker.trackEventDetails(LoginActivity.this, "registration_client_error", "wechat", "AUTH_FAILED");
                Toast.makeText(getApplicationContext(), getString(R.string.author_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                OnboardingTracker.trackEventDetails(LoginActivity.this, "registration_client_error", "wechat", "AUTH_CANCEL");
                Toast.makeText(getApplicationContext(), getString(R.string.author_cancel), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * --------------------------------微信登录处理结束----------------------------
     */

    /**
     * 初始化界面元素
     */
    private void initViews(boolean restoreLoginFormState) {
        // Inflates and binds the views, hides guest login until the config reply arrives, and
        // either restores the expanded email form with no animation or shows the chooser with its
        // staggered intro.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Also resets guestLoginEnabled to false, so the intro below skips the guest reveal until
        // what 10049 turns it on.
        setGuestLoginVisible(false, false);
        if (restoreLoginFormState) {
            emailFormExpanded = true;
            emailLoginForm.setVisibility(View.VISIBLE);
            otherLoginContainer.setVisibility(View.VISIBLE);
            loginMethodPanel.setVisibility(View.GONE);
            tvForgetPassword.setVisibility(View.VISIBLE);
        } else {
            emailLoginForm.setVisibility(View.GONE);
            otherLoginContainer.setVisibility(View.GONE);
            loginMethodPanel.setVisibility(View.VISIBLE);
            tvForgetPassword.setVisibility(View.GONE);
            animateInitialOptions();
        }

        // The IME login action and IME_NULL, sent for a hardware Enter key, start the email login
        // just like the sign-in button.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    if (!checkAgreementChecked(LOGIN_MODE_EMAIL, null)) {
                        return true;
                    }
                    loginMode = LOGIN_MODE_EMAIL;
                    onStoragePermissionResult(true);
                    return true;
                }
                return false;
            }
        });

        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput(LoginActivity.this);
                if (!checkAgreementChecked(LOGIN_MODE_EMAIL, null)) {
                    return;
                }
                loginMode = LOGIN_MODE_EMAIL;
                onStoragePermissionResult(true);
            }
        });


        hideHomeAsUp();
    }

    /**
     * Staggers the three options by 60 ms (40, 100, 160 ms) and reveals guest login last at 220 ms
     * when it is enabled.
     */
    private void animateInitialOptions() {
        prepareOptionsHidden(chooseEmailBt, chooseEmailLabel);
        prepareOptionsHidden(chooseQQBt, chooseQQLabel);
        prepareOptionsHidden(chooseWechatBt, chooseWechatLabel);

        revealOption(chooseEmailBt, chooseEmailLabel, 40);
        revealOption(chooseQQBt, chooseQQLabel, 100);
        revealOption(chooseWechatBt, chooseWechatLabel, 160);
        if (guestLoginEnabled) {
            revealGuestLogin(220);
        }
    }

    /**
     * Starting pose for springIn: transparent and 14 dp low.
     */
    private void prepareHidden(View view) {
        view.setAlpha(0f);
        view.setTranslationY(dp(14));
    }

    /**
     * Buttons start transparent, 14 dp low and at 97% size; labels start 8 dp low and only fade
     * and slide.
     */
    private void prepareOptionsHidden(View option, View label) {
        option.animate().cancel();
        option.setAlpha(0f);
        option.setTranslationY(dp(14));
        option.setScaleX(0.97f);
        option.setScaleY(0.97f);

        label.animate().cancel();
        label.setAlpha(0f);
        label.setTranslationY(dp(8));
    }

    /**
     * Hides guest login while the request runs, so the button shows only if the what 10049 reply
     * enables it.
     */
    private void fetchInnerController() {
        setGuestLoginVisible(false, false);
        new LogicManager(mUiHandler, InnerController.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetInnerControllerParam.class)
                .setParam("channel", AppInfoUtils.getChannelName(this))
                .setParam("versionCode", AppInfoUtils.getVersionCode(this))
                .setParam("history_size", 0)
                .setParam("userId", "")
                .execute();
    }

    /**
     * Clears every transform a morph or intro may have left, so a view used again starts from its
     * natural place.
     */
    private void resetView(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    /**
     * Called when the email form opens and again after the chooser is hidden, so the chooser is
     * back at rest before collapseEmailForm reveals it. Guest login goes INVISIBLE rather than
     * GONE, which keeps its space in the layout.
     */
    private void resetOptions() {
        resetView(chooseEmailBt);
        resetView(chooseQQBt);
        resetView(chooseWechatBt);
        resetLabel(chooseEmailLabel);
        resetLabel(chooseQQLabel);
        resetLabel(chooseWechatLabel);
        if (guestLoginView != null) {
            guestLoginView.animate().cancel();
            guestLoginView.setAlpha(1f);
            guestLoginView.setTranslationY(0f);
            guestLoginView.setVisibility(guestLoginEnabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void resetLabel(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationY(0f);
    }

    /**
     * Records the flag even when the view is not bound yet. Hidden means INVISIBLE and disabled;
     * visible without animate snaps into place; visible with animate fades up from 6 dp over 220
     * ms.
     */
    private void setGuestLoginVisible(boolean visible, boolean animate) {
        guestLoginEnabled = visible;
        if (guestLoginView == null) {
            return;
        }

        guestLoginView.animate().cancel();
        guestLoginView.setEnabled(visible);
        if (!visible) {
            guestLoginView.setAlpha(1f);
            guestLoginView.setTranslationY(0f);
            guestLoginView.setVisibility(View.INVISIBLE);
            return;
        }

        guestLoginView.setVisibility(View.VISIBLE);
        if (!animate) {
            guestLoginView.setAlpha(1f);
            guestLoginView.setTranslationY(0f);
            return;
        }

        guestLoginView.setAlpha(0f);
        guestLoginView.setTranslationY(dp(6));
        guestLoginView.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(220)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Always records the latest blocked mode and view; if the sheet is already showing, only these
     * pending values change, so confirm acts on the most recent tap. Otherwise a new sheet is
     * built each time.
     */
    private void showAgreementSheet(int clickedMode, View clickedView) {
        pendingLoginMode = clickedMode;
        pendingLoginView = clickedView;
        if (agreementSheet != null && agreementSheet.isShowing()) {
            return;
        }

        agreementSheet = new BottomSheetDialog(this);
        View content = LayoutInflater.from(this).inflate(R.layout.login_agreement_bottom_sheet, null);
        View closeView = content.findViewById(R.id.iv_agreement_sheet_close);
        View cancelView = content.findViewById(R.id.bt_agreement_cancel);
        View confirmView = content.findViewById(R.id.bt_agreement_confirm);
        View contentView = content.findViewById(R.id.tv_agreement_content);

        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementSheet.dismiss();
            }
        };
        closeView.setOnClickListener(dismissListener);
        cancelView.setOnClickListener(dismissListener);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ApplicationStatementWebActivity.class));
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending values are copied before dismissing, and the checkbox is ticked
                // first so the agreement check in the replayed login passes.
                int targetMode = pendingLoginMode;
                View targetView = pendingLoginView;
                agreeCb.setChecked(true);
                agreementSheet.dismiss();
                handleLoginMode(targetMode, targetView);
            }
        });

        agreementSheet.setContentView(content);
        agreementSheet.setCancelable(true);
        agreementSheet.setCanceledOnTouchOutside(true);
        agreementSheet.show();
    }

    /**
     * Replays a login the agreement sheet held back. Email dispatches directly; guest goes through
     * onGuestLoginClick, falling back to guestLoginView; QQ and WeChat need the tapped view for
     * the press animation and do nothing without one.
     */
    private void handleLoginMode(int mode, View view) {
        if (mode == LOGIN_MODE_EMAIL) {
            hideSoftInput(this);
            loginMode = LOGIN_MODE_EMAIL;
            onStoragePermissionResult(true);
            return;
        }
        if (mode == LOGIN_MODE_GUEST) {
            onGuestLoginClick(view == null ? guestLoginView : view);
            return;
        }
        if (view != null) {
            startThirdPartyLogin(mode, view);
        }
    }
    /**
     * Returns true only when the box is ticked. The first unchecked attempt shows a toast and
     * shakes the agreement row (0, -8, 8, -5, 5, 0 dp over 360 ms); later ones open the bottom
     * sheet.
     */
    private boolean checkAgreementChecked(final int loginMode, final View targetView) {
        if (agreeCb.isChecked()) {
            return true;
        }

        if (agreementReminderShown) {
            showAgreementSheet(loginMode, targetView);
            return false;
        }

        agreementReminderShown = true;
        showToast("请勾选已阅读相关条款和政策");
        ObjectAnimator animator = ObjectAnimator.ofFloat(agreementContainer,
                View.TRANSLATION_X, 0, -dp(8), dp(8), -dp(5), dp(5), 0);
        animator.setDuration(360);
        animator.start();
        return false;
    }

    /**
     * On a Harmony OS device, as reported by DeviceUtils, it records a start and an auth failure
     * and shows a message, before any agreement check. Otherwise, after the agreement and
     * animating checks, it shrinks the view to 96% over 90 ms; PressAnimationRunnable restores the
     * size and PressAnimationEndAction then dispatches the mode.
     */
    private void startThirdPartyLogin(int loginMode, View view) {
        hideSoftInput(this);
        if (DeviceUtils.isHarmonyOs()) {
            String harmonyEventId = loginModeName(loginMode);
            OnboardingTracker.trackEventDetails(this, "registration_start", harmonyEventId, "");
            OnboardingTracker.trackEventDetails(this, "registration_client_error", harmonyEventId, "AUTH_FAILED");
            showMessageDialog(getString(R.string.harmony_third_party_login_unsupported), true);
            return;
        }
        if (!checkAgreementChecked(loginMode, view) || animating) {
            return;
        }

        String eventId = loginModeName(loginMode);
        OnboardingTracker.trackEventDetails(this, "registration_start", eventId, "");
        OnboardingTracker.trackEventDetails(this, "registration_submit", eventId, "");
        // Set before the press animation starts so a second tap during the 200 ms press cannot
        // start a second login.
        animating = true;
        view.animate().cancel();
        view.animate()
                .scaleX(0.96f)
                .scaleY(0.96f)
                .setDuration(90)
                .withEndAction(new PressAnimationRunnable(this, view, loginMode))
                .start();
    }

    /**
     * Guards dialogs and reply handling, since showing a dialog on a finishing or destroyed
     * activity fails.
     */
    private boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * The dialog is built once and reused; it is not shown again while already showing or while
     * the activity is going away.
     */
    private void showExitConfirm() {
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog2(this, "提示", "确定退出应用吗?", "取消", "确定", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {
                    exitDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    exitDialog.dismiss();
                    exitApp();
                }
            });
        }
        if (exitDialog.isShowing() || isFinishing() || isDestroyed()) {
            return;
        }
        exitDialog.show();
    }

    /**
     * Finishes every activity tracked by AppManager, then ends the process one second later on the
     * UI handler.
     */
    private void exitApp() {
        AppManager.getAppManager().finishAllActivity();
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 1000);
    }

    /**
     * Opens the email form. Fields and buttons are put in their hidden pose, the compact QQ/WeChat
     * row is made visible, and the chooser icons morph onto the compact buttons on the next frame.
     * The fields spring in at 80 to 260 ms, and after 480 ms the chooser panel is hidden, reset
     * and animating cleared.
     */
    private void expandEmailForm() {
        if (emailFormExpanded || animating) {
            return;
        }
        emailFormExpanded = true;
        OnboardingTracker.trackEventDetails(this, "registration_start", "email", "");
        animating = true;
        // Clears any leftover intro transforms before the morph measures the chooser icons.
        resetOptions();

        emailLoginForm.setVisibility(View.VISIBLE);
        prepareHidden(tl1);
        prepareHidden(tl2);
        prepareHidden(mEmailSignInButton);
        tvForgetPassword.setVisibility(View.VISIBLE);
        prepareHidden(tvForgetPassword);
        otherLoginContainer.setVisibility(View.VISIBLE);
        otherLoginContainer.setAlpha(0f);
        otherLoginContainer.setTranslationY(dp(18));

        // The compact buttons were GONE until just now, so their screen position is only known
        // after layout; the pre-draw listener removes itself and runs the morph once, before that
        // frame draws.
        otherLoginContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                otherLoginContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                morphIntoView(chooseQQBt, LoginQQBt);
                morphIntoView(chooseWechatBt, wechatBt);
                chooseEmailBt.animate().cancel();
                chooseEmailBt.animate()
                        .alpha(0f)
                        .translationY(-dp(8))
                        .scaleX(0.96f)
                        .scaleY(0.96f)
                        .setStartDelay(0)
                        .setDuration(180)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                fadeOutLabels();
                return true;
            }
        });

        springIn(tl1, 80);
        springIn(tl2, 140);
        springIn(mEmailSignInButton, 200);
        springIn(tvForgetPassword, 260);

        otherLoginContainer.animate()
                .alpha(1f)
                .translationY(0)
                .setStartDelay(260)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        // The 480 ms delay outlasts the 420 ms morph, so the panel is hidden only after the icons
        // reach the compact buttons.
        loginMethodPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                loginMethodPanel.setVisibility(View.GONE);
                resetOptions();
                animating = false;
            }
        }, 480);
    }

    /**
     * Closes the email form. The form, the forgot-password link and the compact row fade down over
     * 180 ms, and their end actions hide them and restore their transforms so the next expand
     * starts clean. The chooser options are revealed at 70 to 230 ms, and animating is cleared
     * after 540 ms.
     */
    private void collapseEmailForm() {
        if (!emailFormExpanded || animating) {
            return;
        }
        emailFormExpanded = false;
        animating = true;
        hideSoftInput(this);

        emailLoginForm.animate().cancel();
        emailLoginForm.animate()
                .alpha(0f)
                .translationY(dp(12))
                .setDuration(180)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        emailLoginForm.setVisibility(View.GONE);
                        emailLoginForm.setAlpha(1f);
                        emailLoginForm.setTranslationY(0f);
                    }
                })
                .start();

        tvForgetPassword.animate().cancel();
        tvForgetPassword.animate()
                .alpha(0f)
                .translationY(dp(12))
                .setDuration(180)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        tvForgetPassword.setVisibility(View.GONE);
                        tvForgetPassword.setAlpha(1f);
                        tvForgetPassword.setTranslationY(0f);
                    }
                })
                .start();

        otherLoginContainer.animate().cancel();
        otherLoginContainer.animate()
                .alpha(0f)
                .translationY(dp(18))
                .setDuration(180)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        otherLoginContainer.setVisibility(View.GONE);
                        otherLoginContainer.setTranslationY(0f);
                    }
                })
                .start();

        loginMethodPanel.setVisibility(View.VISIBLE);
        revealOption(chooseEmailBt, chooseEmailLabel, 70);
        revealOption(chooseQQBt, chooseQQLabel, 120);
        revealOption(chooseWechatBt, chooseWechatLabel, 170);
        // Returns at once when guest login is disabled.
        revealGuestLogin(230);
        loginMethodPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }, 540);
    }

    /**
     * Guest login fades with the labels so nothing from the chooser stays visible over the email
     * form.
     */
    private void fadeOutLabels() {
        fadeOutLabel(chooseEmailLabel);
        fadeOutLabel(chooseQQLabel);
        fadeOutLabel(chooseWechatLabel);
        fadeOutLabel(guestLoginView);
    }

    private void fadeOutLabel(View label) {
        label.animate().cancel();
        label.animate()
                .alpha(0f)
                .translationY(-dp(6))
                .setDuration(160)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Delayed by startDelay; if the form was collapsed in the meantime it does nothing. Otherwise
     * alpha and translationY spring back to 1 and 0, with translation slightly stiffer and
     * bouncier than the fade.
     */
    private void springIn(final View target, long startDelay) {
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!emailFormExpanded) {
                    return;
                }
                SpringAnimation alpha = new SpringAnimation(target, DynamicAnimation.ALPHA, 1f);
                alpha.getSpring().setStiffness(220f);
                alpha.getSpring().setDampingRatio(0.86f);
                SpringAnimation translationY = new SpringAnimation(target, DynamicAnimation.TRANSLATION_Y, 0f);
                translationY.getSpring().setStiffness(260f);
                translationY.getSpring().setDampingRatio(0.78f);
                alpha.start();
                translationY.start();
            }
        }, startDelay);
    }
    /**
     * Converts dp to pixels using the screen density: at density 3, dp(14) is 42 px.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
    /**
     * 发起登录请求
     */
    private void submitThirdPartyLogin(User user) {
        User lastUser = HistoryStore.getInstance().getUser();
        if (lastUser == null) {
            //查询本地是否有缓存数据
            User guestUser = UserCache.getDefaultUserOrRemote();
            if (guestUser == null) {
                lastUser = new User();
                lastUser.password = UUID.randomUUID().toString().replace("-", "");
            } else {
                lastUser = UserCache.getDefaultUserOrRemote();
            }
        }
        lastUser.openid = user.openid;
        String eventId = "";
        if (loginMode == LOGIN_MODE_QQ) {
            // The QQ userId is the first 8 characters of the openid, lower-cased, so the openid
            // needs at least 8 characters or substring throws.
            lastUser.userId = user.openid.substring(0, 8).toLowerCase();
            eventId = "qq";
        } else if (loginMode == LOGIN_MODE_WECHAT) {
            // The WeChat userId is characters 6 to 13 of the openid with dashes removed,
            // lower-cased: "abcdef0123456789" gives "01234567". The dash-free openid needs at
            // least 14 characters.
            lastUser.userId = user.openid.replace("-", "").substring(6, 14).toLowerCase();
            eventId = "wechat";
        }
        lastUser.username = user.username;
        lastUser.avatar = user.avatar;
        lastUser.gender = user.gender;
        lastUser.accountType = "formal";
        lastUser.userno = 1;

        // 缓存当前用户信息
        HistoryStore.getInstance().saveUser(lastUser);

        //提交数据给后台发起登录请求
        final String channel = AppInfoUtils.getChannelName(this);
        LogUtils.info("model", Build.MODEL);
            new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(LoginParam.class)
                    .setParam("userId", lastUser.userId)
                    .setParam("username", URLEncoder.encode(lastUser.username))
                    .setParam("password", lastUser.password)
                    .setParam("email", lastUser.email)
                    .setParam("phone", URLEncoder.encode(Build.MODEL))
                    .setParam("phone_vserion", Build.VERSION.RELEASE)
                    .setParam("from", "app_notebook")
                    .setParam("gender", lastUser.gender)
                    .setParam("openid", lastUser.openid)
                    .setParam("avatar", lastUser.avatar)
                    .setParam("loginType", eventId)
                    .setParam("deviceId", DeviceUtils.getDeviceId(this))
                    .setParam("channel", channel)
                    .setParam("installationId", OnboardingTracker.getCohortInstallationId())
                    .execute();
            showLoading();
    }

    /**
     * The guest identity has a random openid whose first 8 hex characters become the userId, a
     * generated email that also serves as the username, a random password and accountType "guest".
     */
    private void submitGuestLogin() {
        OnboardingTracker.trackEventDetails(this, "registration_start", "guest", "");
        OnboardingTracker.trackEventDetails(this, "registration_submit", "guest", "");
        if (guestUser == null) {
            guestUser = new User();
            guestUser.openid = UUID.randomUUID().toString().replace("-", "");
            guestUser.userId = guestUser.openid.substring(0, 8);
            guestUser.email = IdGenerator.generateEmailAddress();
            guestUser.username = guestUser.email;
            guestUser.password = UUID.randomUUID().toString().replace("-", "");
            guestUser.avatar = "file:///android_asset/" + "avatar.png";
            guestUser.gender = 1;
            guestUser.userno = 1;
            guestUser.accountType = "guest";
        }

        final User user = guestUser;
        final String channel = AppInfoUtils.getChannelName(this);
        LogUtils.info("model", Build.MODEL);
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(LoginParam.class)
                .setParam("userId", user.userId)
                .setParam("username", URLEncoder.encode(user.username))
                .setParam("password", user.password)
                .setParam("email", user.email)
                .setParam("phone", URLEncoder.encode(Build.MODEL))
                .setParam("phone_vserion", Build.VERSION.RELEASE)
                .setParam("from", "app_notebook")
                .setParam("gender", user.gender)
                .setParam("openid", user.openid)
                .setParam("avatar", user.avatar)
                .setParam("loginType", "guest")
                .setParam("deviceId", DeviceUtils.getDeviceId(this))
                .setParam("channel", channel)
                .setParam("installationId", OnboardingTracker.getCohortInstallationId())
                .execute();
        showLoading();
    }

    /**
     * Maps a mode to its tracking id; any other value gives "".
     */
    private String loginModeName(int mode) {
        if (mode == LOGIN_MODE_EMAIL) {
            return "email";
        }
        if (mode == LOGIN_MODE_QQ) {
            return "qq";
        }
        if (mode == LOGIN_MODE_WECHAT) {
            return "wechat";
        }
        if (mode == LOGIN_MODE_GUEST) {
            return "guest";
        }
        return "";
    }

    /**
     * Merges the server's user into the stored one. Strings such as avatar, email, username,
     * password, openid and userId are copied only when non-empty, so blanks from the server keep
     * local values; counters and flags are always copied. The result goes to both HistoryStore and
     * UserCache.
     */
    private void saveLoginUser(User loginUser) {
        // 检查是否存在用户信息
        User lastUser = HistoryStore.getInstance().getUser();
        if (lastUser == null) {
            lastUser = new User();
        }
        lastUser.gender = loginUser.gender;
        if (!TextUtils.isEmpty(loginUser.avatar)) {
            lastUser.avatar = loginUser.avatar;
        }
        lastUser.age = loginUser.age;
        lastUser.defaultcount = loginUser.defaultcount;
        if (!TextUtils.isEmpty(loginUser.email)) {
            lastUser.email = loginUser.email;
        }
        if (!TextUtils.isEmpty(loginUser.username)) {
            lastUser.username = loginUser.username;
        }
        if (!TextUtils.isEmpty(loginUser.password)) {
            lastUser.password = loginUser.password;
        }
        lastUser.iscomment = loginUser.iscomment;
        lastUser.isverify = loginUser.isverify;
        if (!TextUtils.isEmpty(loginUser.openid)) {
            lastUser.openid = loginUser.openid;
        }
        lastUser.paycount = loginUser.paycount;
        lastUser.phone = loginUser.phone;
        lastUser.recognitioncount = loginUser.recognitioncount;
        lastUser.sex = loginUser.sex;
        lastUser.verifycode = loginUser.verifycode;
        lastUser.usercount = loginUser.usercount;
        if (!TextUtils.isEmpty(loginUser.userId)) {
            lastUser.userId = loginUser.userId;
        }
        lastUser.isNew = loginUser.isNew;
        lastUser.firstLogin = loginUser.firstLogin;
        // The account type follows the mode of this login, not the server reply.
        lastUser.accountType = loginMode == LOGIN_MODE_GUEST ? "guest" : "formal";
        // Only a first login of a formal account is tracked as a new account and resets its guide
        // state.
        if (loginUser.firstLogin == 1 && !lastUser.isGuestAccount()) {
            OnboardingTracker.markNewAccount();
            GuideStateStore.resetGuideState(loginUser.userId);
        }
        HistoryStore.getInstance().saveUser(lastUser);
        UserCache.saveDefaultUser(this, lastUser);
    }

    protected void showLoading() {
        if (!isActivityAlive()) {
            return;
        }
        // loadingDialog comes from BaseActivity; it is shown only if it exists and is not already
        // showing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Replaces any open message dialog with a new one that cannot be cancelled by back or an
     * outside tap. When hideCancel is true, null is passed as the left label.
     */
    private void showMessageDialog(String msg, final boolean hideCancel) {
        if (!isActivityAlive()) {
            return;
        }
        if (messageDialog != null) {
            dismissMessageDialog();
            messageDialog = null;
        }
        messageDialog = new ConfirmDialog2(this, "提示", msg, hideCancel ? null : "取消", "知道了", new ConfirmDialog2.OnConfirmButtonListener() {
            @Override
            public void onLeftClick() {
                dismissMessageDialog();
            }

            @Override
            public void onRightClick() {
                dismissMessageDialog();
            }
        });
        messageDialog.setCancelable(false);
        messageDialog.show();
    }

    private void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    /**
     * Ignores replies that arrive after the activity started finishing.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (!isActivityAlive()) {
            return;
        }
        switch (msg.what) {
            case 10000: //登录回调
                // Every login reply first ends the loading state and the animating lock and
                // re-enables guest login per the current flag, whatever the outcome.
                dismissLoading();
                animating = false;
                if (guestLoginView != null) {
                    guestLoginView.setEnabled(guestLoginEnabled);
                }
                Result result = (Result) msg.obj;
                if (result != null) {
                    if (result.success) {
                        // result.content is serialized back to JSON and parsed as a User, which
                        // turns the generic content into a typed User.
                        User loginUser = new Gson().fromJson(new Gson().toJson(result.content), User.class);
                        LogUtils.info("loginuser", loginUser != null ? loginUser.userId : "null");
                        if (loginUser != null) {
                            ToastHelper.showShortToast(this, getString(R.string.login_success));
                            // For a guest, the locally built guest user is stored first, so
                            // saveLoginUser merges the server fields onto it.
                            if (loginMode == LOGIN_MODE_GUEST && guestUser != null) {
                                HistoryStore.getInstance().saveUser(guestUser);
                            }
                            saveLoginUser(loginUser);
                            if (TextUtils.isEmpty(UserCache.getMeetTime())) {
                                UserCache.saveMeetTimeNow();
                            }
                            DataCoverSaver.initialized = false;
                            HistoryStore.getInstance().migrateData(getApplicationContext());

                            // startActivities stacks MainActivity under AuthorizeActivity, so
                            // leaving AuthorizeActivity returns to MainActivity.
                            if (authorize) {
                                Intent authorizeIntent = new Intent(this, AuthorizeActivity.class);
                                authorizeIntent.putExtra("package", authorizePackage);
                                startActivities(new Intent[]{new Intent(this, MainActivity.class), authorizeIntent});
                            } else {
                                startActivity(new Intent(this, MainActivity.class));
                            }
                            finish();
                        } else {
                            OnboardingTracker.trackEventDetails(this, "registration_client_error", loginModeName(loginMode), errorCodeFor(result.errorMsg));
                            if (!TextUtils.isEmpty(result.errorMsg)) {
                                HistoryStore.getInstance().clearAllData();
                                showMessageDialog(result.errorMsg, false);
                            } else {
                                ToastHelper.showLongToast(this, result.errorMsg != null ? result.errorMsg : "错误10000");
                            }
                        }
                    } else { // 登录失败
                        OnboardingTracker.trackEventDetails(this, "registration_client_error", loginModeName(loginMode), errorCodeFor(result.errorMsg));
                        ToastHelper.showLongToast(this, result.errorMsg != null ? result.errorMsg : "错误10000");
                    }
                } else { //未正常返回结果，弹出提示
                    OnboardingTracker.trackEventDetails(this, "registration_client_error", loginModeName(loginMode), "NETWORK_ERROR");
                    ToastHelper.showShortToast(this, "网络出错，请稍后再试");
                }
                break;
            case 10049: //获取内部开关配置回调
                // A null or non-InnerController reply hides guest login; it shows, with an
                // animation, only when showGuestLogin is 1.
                InnerController innerController = msg.obj instanceof InnerController ? (InnerController) msg.obj : null;
                setGuestLoginVisible(innerController != null && innerController.showGuestLogin == 1, true);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the two markers in order, so a message containing both maps to PASSWORD_ERROR; a
     * null, empty or unmatched message maps to SERVER_REJECTED.
     */
    private String errorCodeFor(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("密码")) {
            return "PASSWORD_ERROR";
        }
        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("已存在")) {
            return "ACCOUNT_EXISTS_LOGIN";
        }
        return "SERVER_REJECTED";
    }

    /**
     * Acts as the single dispatcher for the chosen login mode; every call in this class passes
     * true, and the branch does not read hasPermission. An unknown mode does nothing.
     */
    @Override
    protected void onStoragePermissionResult(boolean hasPermission) {
        super.onStoragePermissionResult(hasPermission);
        if (loginMode == LOGIN_MODE_EMAIL) {
            attemptEmailLogin();
        } else if (loginMode == LOGIN_MODE_QQ) {
            startQqLogin();
        } else if (loginMode == LOGIN_MODE_WECHAT) {
            startWechatLogin();
        } else if (loginMode == LOGIN_MODE_GUEST) {
            submitGuestLogin();
        }
    }

    @Override
    protected boolean isStatEnabled() {
        return false;
    }

    /**
     * The result is passed on so UMShareAPI can complete the authorization started by
     * getPlatformInfo and call its listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.infoF("requestCode:%s", requestCode);
        LogUtils.infoF("resultCode:%s", resultCode);
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * An open email form is collapsed first; if a transition is running, the collapse returns
     * early and this back press does nothing.
     */
    @Override
    public void onBackPressed() {
        if (emailFormExpanded) {
            collapseEmailForm();
            return;
        }
        if (exitAccount) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The chooser icons and the compact buttons in the email form share the same QQ and WeChat
     * handling.
     */
    @Override
    @OnClick({R.id.tv_forget_password, R.id.bt_LoginQQ, R.id.bt_LoginWeChat, R.id.bt_private, R.id.bt_choose_email, R.id.bt_choose_qq, R.id.bt_choose_wechat, R.id.tv_guest_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_choose_email:
                expandEmailForm();
                break;
            case R.id.bt_choose_wechat:
            case R.id.bt_LoginWeChat:
                startThirdPartyLogin(LOGIN_MODE_WECHAT, v);
                break;
            case R.id.bt_choose_qq:
            case R.id.bt_LoginQQ:
                startThirdPartyLogin(LOGIN_MODE_QQ, v);
                break;
            case R.id.tv_guest_login:
                onGuestLoginClick(v);
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            case R.id.bt_private: //用户协议与隐私政策
                startActivity(new Intent(this, ApplicationStatementWebActivity.class));
                break;
        }
    }

    /**
     * Intent extras and saved flags are read before initViews, which depends on the restored form
     * state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //从退出账号进入时，返回键需确认退出应用
        exitAccount = getIntent().getBooleanExtra("EXIT_ACCOUNT", false);
        authorize = getIntent().getIntExtra("authorize", 0) == 1;
        authorizePackage = getIntent().getStringExtra("package");
        // The expanded form is restored only from saved state, so a fresh launch always opens on
        // the chooser.
        boolean restoreLoginFormState = savedInstanceState != null && savedInstanceState.getBoolean(STATE_EMAIL_FORM_EXPANDED, false);
        agreementReminderShown = savedInstanceState != null && savedInstanceState.getBoolean(STATE_AGREEMENT_REMINDER_SHOWN, false);
        initViews(restoreLoginFormState);
        OnboardingTracker.trackEvent(this, "login_page_view");
    }

    /**
     * Open dialogs are dismissed before destruction so no window stays attached to the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        dismissLoading();
        dismissMessageDialog();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (agreementSheet != null && agreementSheet.isShowing()) {
            agreementSheet.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long now = System.currentTimeMillis();
        // Skipped before the views are bound and when the last fetch was under 10 seconds ago.
        if (guestLoginView == null || now - lastControllerFetchTime < CONTROLLER_REFRESH_INTERVAL) {
            return;
        }
        lastControllerFetchTime = now;
        fetchInnerController();
    }

    /**
     * Saves both UI flags and lets UMShareAPI keep its authorization state across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_EMAIL_FORM_EXPANDED, emailFormExpanded);
        outState.putBoolean(STATE_AGREEMENT_REMINDER_SHOWN, agreementReminderShown);
        UMShareAPI.get(this).onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * The persistable overload forwards to UMShareAPI as well.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }


}
