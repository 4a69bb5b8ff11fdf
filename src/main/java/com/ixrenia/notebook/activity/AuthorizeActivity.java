/*
 * Lets the signed-in user approve or refuse sharing their account with a calling app, which is
 * identified by the "package" extra of the launching intent. initViews shows the stored user's
 * avatar and name and wires both buttons to sendAuthorizeResult. sendAuthorizeResult builds an
 * AuthorizeJumpReader and hands it to ReaderJumper. On confirm, the reply carries the user id and
 * the user as JSON, with the openid replaced by a per-package hash. On cancel, it carries only an
 * empty user id.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.databinding.ActivityAuthorizeBinding;
import com.ixrenia.notebook.model.AuthorizeJumpReader;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.Md5Utils;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ReaderJumper;

/**
 * 授权页
 */

public class AuthorizeActivity extends BaseActivity {
    private String packageName;

    private ActivityAuthorizeBinding binding;

    /**
     * user may be null only when confirm is false. The openid is overwritten on the passed object:
     * with openid "abc" and package "com.x.y", the sent value is the md5 of "abccom.x.y", so each
     * calling package gets a different id for the same user. Without a package, a text asking for
     * the package name is sent in its place.
     */
    private void sendAuthorizeResult(boolean confirm, User user) {
        AuthorizeJumpReader jumpReader = new AuthorizeJumpReader();
        jumpReader.from = "notebook";
        jumpReader.confirm = confirm;
        jumpReader.turnType = "authorize";
        if (confirm) {
            jumpReader.userId = user.userId;
        } else {
            jumpReader.userId = "";
        }
        if (confirm) {
            if (TextUtils.isEmpty(packageName)) {
                user.openid = "请传递包名(package)";
            } else {
                user.openid = Md5Utils.md5(user.openid + packageName);
            }
            jumpReader.userInfo = new Gson().toJson(user);
        }
        ReaderJumper.jumpToReader(this, jumpReader, null);
    }

    private void initViews() {
        packageName = getIntent().getStringExtra("package");
        User user = HistoryStore.getInstance().getUser();
        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAuthorizeResult(false, null);
            }
        });
        // The avatar is shown circle-cropped; a missing user or an empty avatar falls back to
        // logo_round.
        if (user != null && !TextUtils.isEmpty(user.avatar)) {
            Glide.with(this).load(user.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(binding.ivAvatar);
        } else {
            binding.ivAvatar.setImageResource(R.drawable.logo_round);
        }
        binding.tvUsername.setText(user.username);
        binding.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAuthorizeResult(true, user);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAuthorizeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
    }
}
