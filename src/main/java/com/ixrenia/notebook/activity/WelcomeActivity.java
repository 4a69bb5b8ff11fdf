/*
 * Runs the splash screen and sends the user on to the right screen. It first plays a logo
 * animation, which is a path drawing, or a plain fade when the device check asks to skip animation
 * or night mode is on. With no stored user, a privacy dialog must be accepted before startup
 * continues. Acceptance, or an existing user, leads to initServicesAndProceed, which records
 * consent and starts SDKs and stats. If the app lock is on, it detours through
 * PasswordLockActivity, whose result comes back in onActivityResult. navigateToNextScreen builds
 * an activity stack from the stored user and the authorize extras, launches it after 300 ms and
 * finishes.
 */
package com.ixrenia.notebook.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.eftimoff.androipathview.PathView;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.common.NoteBookApplication;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.DeviceCheck;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.OnboardingTracker;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.UserAuthStore;
import com.ixrenia.notebook.view.PrivacyDialog;

public class WelcomeActivity extends BaseActivity {

  @BindView(R.id.pathView)
  PathView pathView;
  @BindView(R.id.iv_name)
  ImageView ivName;
  @BindView(R.id.iv_logo)
  ImageView ivLogo;
  @BindView(R.id.tv_copyright)
  TextView tvCopyright;

  /**
   * Created on first use in showPrivacyDialog and reused after that, so repeated calls never stack
   * two dialogs; it is nulled on accept or destroy.
   */
  private PrivacyDialog privacyDialog;
  /**
   * Both fields come from the launch intent in readIntentExtras and are forwarded to the login or
   * authorize screen.
   */
  private boolean authorizeMode;
  private String authorizePackage;
  private boolean firstResume = true;

  private void navigateToNextScreen() {
    // Migration runs before getUser so the user read on the next line sees the migrated data.
    HistoryStore.getInstance().migrateData(getApplicationContext());
    final User user = HistoryStore.getInstance().getUser();
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        Intent intent2Login = new Intent(WelcomeActivity.this, LoginActivity.class);
        if (authorizeMode) {
          intent2Login.putExtra("authorize", 1);
          intent2Login.putExtra("package", authorizePackage);
        }
        // The default stack is the login screen alone, which is what a missing user gets.
        Intent[] intentgroup = {intent2Login};
        if (user != null) {
          Intent intentHome = new Intent(WelcomeActivity.this, MainActivity.class);
          if (authorizeMode) {
            Intent intentAuthorize = new Intent(WelcomeActivity.this, AuthorizeActivity.class);
            intentAuthorize.putExtra("package", authorizePackage);
            // With a user in authorize mode, AuthorizeActivity sits on top of MainActivity, so
            // backing out of it lands on the home screen.
            Intent[] intentAuthorizegroup = {intentHome, intentAuthorize};
            intentgroup = intentAuthorizegroup;
          } else if (user.isverify > 0 &&
                  CommonSettingManager.getInstance().isDefaultEditPage()) {
            Intent intentDetail = new Intent(WelcomeActivity.this, DetailResultActivity.class);
            Intent[] intent = {intentHome, intentDetail};
            intentgroup = intent;
          } else {
            // The default-edit-page flag is switched off whenever that branch is not taken, for
            // example for an unverified user.
            CommonSettingManager.getInstance().setDefaultEditPage(false);
            Intent[] intentHomeGroup = {intentHome};
            intentgroup = intentHomeGroup;
          }
          String userId = user.userId;
          // A user id holding the literal text "null" shows a toast and returns without starting
          // anything or finishing, so the splash stays open.
          if (userId != null && userId.equals("null")) {
            ToastHelper.showShortToast(WelcomeActivity.this, "你的账号缓存异常,请卸载重装");
            return;
          }
        }

        // Warm up WebView once the main thread is idle
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
          @Override
          public boolean queueIdle() {
            try {
              new WebView(WelcomeActivity.this);
            } catch (Exception e) {
              e.printStackTrace();
            }
            return false;
          }
        });
        // startActivities stacks the array with the last intent on top.
        startActivities(intentgroup);
        finish();
        overridePendingTransition(R.anim.just_in, R.anim.alpha_out);

      }
    }, 300);
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    if (intent == null) return;
    // Only the value 1 turns on authorize mode, while the package extra is read regardless.
    int authorize = intent.getIntExtra("authorize", 0);
    authorizePackage = intent.getStringExtra("package");
    if (authorize == 1) {
      authorizeMode = true;
    }
  }

  private void showPrivacyDialog() {
    if (privacyDialog == null) {
      privacyDialog = new PrivacyDialog(this, new PrivacyDialog.PrivacyDialogListener() {
        @Override
        public void onLeftClick() {
          // Rejecting consent records the event and closes the splash without starting any
          // services.
          OnboardingTracker.trackPrivacyReject(WelcomeActivity.this);
          finish();
        }

        @Override
        public void onRightClick() {
          // The dismiss happens only while the activity is alive and the dialog is showing, which
          // avoids dismissing against a dead window.
          if (!WelcomeActivity.this.isFinishing() && !WelcomeActivity.this.isDestroyed()
                  && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
            privacyDialog = null;
          }
          OnboardingTracker.ensureInstallationId(WelcomeActivity.this);
          initServicesAndProceed();
        }

        @Override
        public void onPrivacyClick() {
          Intent intent = new Intent(WelcomeActivity.this, ApplicationStatementWebActivity.class);
          intent.putExtra("initial_tab", "privacy");
          startActivity(intent);
          overridePendingTransition(R.anim.page_slide_in_right, R.anim.page_slide_out_left);
        }

        @Override
        public void onUserAgreementClick() {
          Intent intent = new Intent(WelcomeActivity.this, ApplicationStatementWebActivity.class);
          intent.putExtra("initial_tab", "service");
          startActivity(intent);
          overridePendingTransition(R.anim.page_slide_in_right, R.anim.page_slide_out_left);
        }
      });
      privacyDialog.setCanceledOnTouchOutside(false);
    }
    // Both onResume and the animation end can call this method, and this check makes sure the
    // dialog is shown and reported only once.
    if (!isFinishing() && !isDestroyed() && !privacyDialog.isShowing()) {
      privacyDialog.show();
      OnboardingTracker.reportPrivacyShow(this);
    }
  }

  private void animateAppName() {
    // The spring animates alpha toward 1, which fades the name image in.
    SpringAnimation anim = new SpringAnimation(ivName,
            DynamicAnimation.ALPHA, 1);
    anim.start();
    ivName.setVisibility(View.VISIBLE);
  }

  private void initServicesAndProceed() {
    // The consent flag persists, and isStatEnabled reads it afterwards.
    if (!UserAuthStore.isUserAuthed()) {
      UserAuthStore.setUserAuth(true);
    }
    ((NoteBookApplication) getApplication()).initSdksAfterAgreement();
    // A failure to start StatService is printed and ignored, so startup still goes on.
    try {
      StatService.start(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // With the app lock on, the PIN screen answers in onActivityResult before navigation.
    if (CommonSettingManager.getInstance().isPasswordEnabled()) {
      // The result is handled in onActivityResult: OK navigates on and CANCELED finishes.
      startActivityForResult(new Intent(this, PasswordLockActivity.class), 0);
      return;
    }
    navigateToNextScreen();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only resultCode is examined, so any other code leaves the splash open with no navigation.
    switch (resultCode) {
      case Activity.RESULT_OK:
        navigateToNextScreen();
        break;
      case Activity.RESULT_CANCELED:
        finish();
        break;
      default:
        break;
    }
  }

  @Override
  protected boolean isStatEnabled() {
    // Stats stay off until the user has accepted the privacy dialog.
    return UserAuthStore.isUserAuthed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    ButterKnife.bind(this);
    OnboardingTracker.flushEvents(this);
    readIntentExtras();

    // This fast path hides the path view, fades the logo in and continues after 300 ms instead of
    // waiting for the 1200 ms drawing.
    if (DeviceCheck.shouldSkipAnimation() || CommonSettingManager.getInstance().isNightOpen()) {
      pathView.setVisibility(View.GONE);
      SpringAnimation anim = new SpringAnimation(ivLogo,
              DynamicAnimation.ALPHA, 1);
      anim.start();
      ivLogo.setVisibility(View.VISIBLE);
      ivLogo.postDelayed(new Runnable() {
        @Override
        public void run() {
          final User user = HistoryStore.getInstance().getUser();
          if (user == null) {
            showPrivacyDialog();
          } else {
            initServicesAndProceed();
          }
        }
      }, 300);
    } else {
      // The path starts drawing after 10 ms and takes 1200 ms, and the next step runs when it
      // ends.
      pathView.getPathAnimator().delay(10).duration(1200).listenerEnd(new PathView.AnimatorBuilder.ListenerEnd() {
        @Override
        public void onAnimationEnd() {
          // The end listener is cleared right away so a later end event cannot trigger the dialog
          // or navigation a second time.
          pathView.getPathAnimator().listenerEnd(null);
          final User user = HistoryStore.getInstance().getUser();
          if (user == null) {
            showPrivacyDialog();
          } else {
            initServicesAndProceed();
          }
        }
      }).interpolator(new AccelerateDecelerateInterpolator()).start();
    }

    animateAppName();
    tvCopyright.setText(getString(R.string.copyright, DateUtils2.getCurrentYear()));
    firstResume = false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing the dialog on destroy keeps it from outliving its window.
    Dialog dialog = privacyDialog;
    if (dialog != null) {
      dialog.dismiss();
      privacyDialog = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (firstResume && HistoryStore.getInstance().getUser() == null) {
      showPrivacyDialog();
    }
  }
}
