/*
 * Prefills the name field from the stored user and checks the trimmed input and the login state.
 * It then sends a POST through LogicManager, whose reply arrives later as a Message in
 * handleUiMessage. Only a reply that carries a User is saved and closes the screen; anything else
 * leaves the user here to try again.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.logic.UpdateUsernameParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.pluto.logic.LogicManager;

/**
 * Edits the user's name and posts it to the server; the reply is the updated user, which is
 * stored before the screen closes. UpdatePersonActivity shows the new name in its onResume.
 */
public class UpdateUsernameActivity extends BaseActivity {

    private EditText edUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_username);
        edUsername = findViewById(R.id.ed_username);
        User user = HistoryStore.getInstance().getUser();
        // The cursor moves to the end so typing continues after the current name.
        if (user != null && !TextUtils.isEmpty(user.username)) {
            edUsername.setText(user.username);
            edUsername.setSelection(edUsername.getText().length());
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_save).setOnClickListener(v -> submitUsername());
    }

    private void submitUsername() {
        // The text is trimmed before the check, so input of only spaces counts as empty and sends
        // nothing.
        String username = edUsername.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showToast("请输入昵称");
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            showToast("请先登录");
            return;
        }
        // Keyboard and loading indicator are handled before the request; handleUiMessage takes the
        // indicator down when a reply comes.
        hideSoftInput(this);
        showLoading();
        // The reply is delivered through mUiHandler, which is why the result is handled in
        // handleUiMessage rather than here.
        new LogicManager(mUiHandler, User.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(UpdateUsernameParam.class)
                .setParam("userId", user.userId)
                .setParam("username", username)
                .execute();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // The indicator is dismissed on any message, not only this request's.
        hideLoading();
        if (msg.what == UpdateUsernameParam.WHAT) {
            // A reply whose obj is not a User counts as a failure; the screen stays open with the
            // typed name still in place.
            if (msg.obj instanceof User) {
                HistoryStore.getInstance().saveUser((User) msg.obj);
                showToast("修改成功");
                finish();
            } else {
                showToast("修改失败请稍后再试");
            }
        }
    }
}
