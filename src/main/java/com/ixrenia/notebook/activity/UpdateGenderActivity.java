/*
 * Lets the user pick a gender with two radio buttons and submit it. onCreate registers a listener
 * that maps the checked button to 1 or 2, then seeds the buttons and the gender field from the
 * user in HistoryStore. A save click posts userId and gender through LogicManager with
 * UpdateGenderParam. The reply arrives on mUiHandler in handleUiMessage, which stores the returned
 * User in HistoryStore, shows a toast and goes back.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.logic.UpdateGenderParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.pluto.logic.LogicManager;

public class UpdateGenderActivity extends BaseActivity {

    @BindView(R.id.rg_gender)
    RadioGroup fgGender;
    @BindView(R.id.rb_male)
    RadioButton rbMale;
    @BindView(R.id.rb_female)
    RadioButton rbFemale;

    /**
     * Holds the value to submit; onCreate overwrites it with the stored user's gender, so the
     * initial 1 lasts only until then.
     */
    private int gender = 1;

    private void submitGender(){
        // Shown only if not already showing; handleUiMessage dismisses it when the reply arrives.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        User user = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler, User.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(UpdateGenderParam.class)
                .setParam("userId", user.userId)
                .setParam("gender", gender)
                .execute();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Dismissed for every message, including codes other than 10041 and a null obj, so the
        // dialog does not stay up after any reply.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (msg != null) {
            if (msg.what == 10041) {
                try {
                    // A null obj leaves the screen open with no toast, while an obj that is not a
                    // User fails the cast and reaches the catch, which shows the failure toast.
                    if (msg.obj != null) {
                        User user = (User) msg.obj;
                        HistoryStore.getInstance().saveUser(user);
                        showToast("修改成功");
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("修改失败请稍后再试");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_gender);
        ButterKnife.bind(this);

        // Registered before the setChecked calls below, so those calls fire it too; the assignment
        // after them then settles gender.
        fgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_male) {
                    gender = 1;
                } else if (checkedId == R.id.rb_female) {
                    gender = 2;
                }
            }
        });

        User user = HistoryStore.getInstance().getUser();
        rbMale.setChecked(user.gender == 1);
        rbFemale.setChecked(user.gender == 2);

        // Copies the stored value as is, so a gender other than 1 or 2 checks neither button and
        // is submitted unchanged unless the user picks one.
        gender = user.gender;

    }

    @OnClick({R.id.iv_back, R.id.iv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_save:
                submitGender();
                break;
        }
    }
}
