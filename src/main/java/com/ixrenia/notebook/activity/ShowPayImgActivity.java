/*
 * Shows a fixed image (R.drawable.reward) with two buttons whose behavior depends on the "from"
 * intent extra. onCreate binds the views, sets the image and reads "from", and then refreshButtons
 * decides whether the tips text and the second button appear. A bt_do click snapshots the image
 * view through ViewSnapshotter, hands the saved file to ShareUtil.shareImage and logs a
 * StatService event. A bt_kefu click copies the stored user's userId to the clipboard, then calls
 * ServiceContactHelper.openCustomerService.
 */
package com.ixrenia.notebook.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ServiceContactHelper;
import com.ixrenia.notebook.util.ShareUtil;
import com.ixrenia.notebook.util.ViewSnapshotter;

import java.io.File;

public class ShowPayImgActivity extends BaseActivity {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final String QR_URL_9_8 = "https://ocr.notes.example/user/9.8.png";
    public static final String QR_URL_50 = "https://ocr.notes.example/user/50.png";
    public static final String QR_URL_96 = "https://ocr.notes.example/user/96.png";
    @BindView(R.id.iv_show)
    ImageView ivShow;
    @BindView(R.id.bt_do)
    Button btDo;
    private int statValue = 0;

    @BindView(R.id.tv_recharge_tips)
    TextView tvTips;
    @BindView(R.id.bt_kefu)
    Button btKefu;

    private String from;

    /**
     * Only the exact extra "pay" shows both views, and a missing extra (null) takes the else
     * branch. The button turns INVISIBLE rather than GONE, so it keeps its layout space while the
     * tips text collapses.
     */
    private void refreshButtons(){
        if ("pay".equals(from)) {
            tvTips.setVisibility(View.VISIBLE);
            btKefu.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
            btKefu.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pay_img);
        ButterKnife.bind(this);
        ivShow.setImageResource(R.drawable.reward);

        // Must be read before refreshButtons, which branches on it.
        from = getIntent().getStringExtra("from");
        refreshButtons();
    }

    @OnClick({R.id.bt_do, R.id.bt_kefu})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.bt_do) {
            // The button and the home-as-up indicator are hidden only while the synchronous
            // snapshot and share calls run, and both are restored at the end of the same click.
            btDo.setVisibility(View.GONE);
            hideHomeAsUp();
            ViewSnapshotter viewSnapshotter = new ViewSnapshotter(ivShow);
            // The returned path is wrapped in a File directly, so saveShareImage has to return a
            // non-null path.
            String path = viewSnapshotter.saveShareImage(this);
            ShareUtil.shareImage(this, "长按识别二维码", new File(path));
            btDo.setVisibility(View.VISIBLE);
            showHomeAsUp();

            StatService.onEvent(this, "show_img_shot", statValue + "");

        } else if (view.getId() == R.id.bt_kefu) {
            // A user must already be stored in HistoryStore, because userId is read with no null
            // check.
            User user = HistoryStore.getInstance().getUser();
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", user.userId);
            cmb.setPrimaryClip(clipData);
            showToast("简记事号:" + user.userId + "已复制！");

            ServiceContactHelper.openCustomerService(this);
        }
    }
}
