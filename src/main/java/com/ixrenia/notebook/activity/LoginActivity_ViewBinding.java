/*
 * Binds LoginActivity's views and click handlers to that activity's fields, and later undoes the
 * binding. The constructor looks up each view by id under a root view, casts it where the field
 * has a specific type, stores it into the target, and routes clicks on eight views to
 * target.onClick. Each clickable view is also kept in a field of its own, so unbind can detach its
 * listener after the target's fields are cleared. unbind may run once; after it, every bound field
 * of the target is null, and a second call throws.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.ixrenia.notebook.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; a null value marks the binding as already
     * cleared.
     */
    private LoginActivity target;

    /**
     * References held here rather than read back from the target, because unbind nulls the target
     * fields before detaching these listeners; viewPrivate has no target field at all.
     */
    private View viewLoginQq;
    private View viewLoginWechat;
    private View viewForgetPassword;
    private View viewChooseEmail;
    private View viewChooseQq;
    private View viewChooseWechat;
    private View viewGuestLogin;
    private View viewPrivate;

    /**
     * Uses the window's decor view as the root, so ids are searched across the whole activity
     * window; the content view should already be set.
     */
    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.bt_LoginQQ, "field 'LoginQQBt' and method 'onClick'");
        // castView throws, naming the field, if the view found is not an ImageView.
        target.LoginQQBt = Utils.castView(view, R.id.bt_LoginQQ, "field 'LoginQQBt'", ImageView.class);
        viewLoginQq = view;
        // The debouncing listener ignores a click that arrives before an earlier click has been
        // handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every click handler forwards to the same target.onClick, which must tell views
                // apart by the id of v.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_LoginWeChat, "field 'wechatBt' and method 'onClick'");
        target.wechatBt = Utils.castView(view, R.id.bt_LoginWeChat, "field 'wechatBt'", ImageView.class);
        viewLoginWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onClick'");
        target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
        viewForgetPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views with no click handler are found and cast in one step.
        target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailView'", AutoCompleteTextView.class);
        target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
        target.mEmailSignInButton = Utils.findRequiredViewAsType(source, R.id.email_sign_in_button, "field 'mEmailSignInButton'", Button.class);
        target.tl1 = Utils.findRequiredViewAsType(source, R.id.tl1, "field 'tl1'", TextInputLayout.class);
        target.tl2 = Utils.findRequiredViewAsType(source, R.id.tl2, "field 'tl2'", TextInputLayout.class);
        target.agreeCb = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'agreeCb'", CheckBox.class);
        target.emailLoginForm = Utils.findRequiredView(source, R.id.email_login_form, "field 'emailLoginForm'");
        target.loginMethodPanel = Utils.findRequiredView(source, R.id.login_method_panel, "field 'loginMethodPanel'");
        target.otherLoginContainer = Utils.findRequiredView(source, R.id.other_login_container, "field 'otherLoginContainer'");

        view = Utils.findRequiredView(source, R.id.bt_choose_email, "field 'chooseEmailBt' and method 'onClick'");
        // The field is typed as plain View, so no cast is needed, unlike the ImageView and
        // TextView fields above.
        target.chooseEmailBt = view;
        viewChooseEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.bt_choose_qq, "field 'chooseQQBt' and method 'onClick'");
        target.chooseQQBt = view;
        viewChooseQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.bt_choose_wechat, "field 'chooseWechatBt' and method 'onClick'");
        target.chooseWechatBt = view;
        viewChooseWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.chooseEmailLabel = Utils.findRequiredView(source, R.id.tv_choose_email, "field 'chooseEmailLabel'");
        target.chooseQQLabel = Utils.findRequiredView(source, R.id.tv_choose_qq, "field 'chooseQQLabel'");
        target.chooseWechatLabel = Utils.findRequiredView(source, R.id.tv_choose_wechat, "field 'chooseWechatLabel'");

        view = Utils.findRequiredView(source, R.id.tv_guest_login, "field 'guestLoginView' and method 'onClick'");
        target.guestLoginView = Utils.castView(view, R.id.tv_guest_login, "field 'guestLoginView'", TextView.class);
        viewGuestLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.agreementContainer = Utils.findRequiredView(source, R.id.lo_bottom, "field 'agreementContainer'");

        // This view has only a click handler and no target field; viewPrivate is the sole
        // reference kept.
        view = Utils.findRequiredView(source, R.id.bt_private, "method 'onClick'");
        viewPrivate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind, or one after a cleared binding, fails here instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every target field, so the activity no longer holds its views after unbinding.
        target.LoginQQBt = null;
        target.wechatBt = null;
        target.tvForgetPassword = null;
        target.mEmailView = null;
        target.mPasswordView = null;
        target.mEmailSignInButton = null;
        target.tl1 = null;
        target.tl2 = null;
        target.agreeCb = null;
        target.emailLoginForm = null;
        target.loginMethodPanel = null;
        target.otherLoginContainer = null;
        target.chooseEmailBt = null;
        target.chooseQQBt = null;
        target.chooseWechatBt = null;
        target.chooseEmailLabel = null;
        target.chooseQQLabel = null;
        target.chooseWechatLabel = null;
        target.guestLoginView = null;
        target.agreementContainer = null;

        // Removing each listener drops the anonymous handler, which holds a reference to the
        // target activity.
        viewLoginQq.setOnClickListener(null);
        viewLoginQq = null;
        viewLoginWechat.setOnClickListener(null);
        viewLoginWechat = null;
        viewForgetPassword.setOnClickListener(null);
        viewForgetPassword = null;
        viewChooseEmail.setOnClickListener(null);
        viewChooseEmail = null;
        viewChooseQq.setOnClickListener(null);
        viewChooseQq = null;
        viewChooseWechat.setOnClickListener(null);
        viewChooseWechat = null;
        viewGuestLogin.setOnClickListener(null);
        viewGuestLogin = null;
        viewPrivate.setOnClickListener(null);
        viewPrivate = null;
    }
}
