/*
 * Finds ShortArticleActivity's views by id under a root view, assigns them to the activity's
 * fields and routes the bottom-bar taps to a single onClick, which must tell the views apart by
 * id. The clickable views are also kept here so that unbind can detach their listeners and null
 * the activity's fields. A binding can be unbound only once.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;
import jp.wasabeef.richeditor.RichEditor;

/**
 * Binds ShortArticleActivity's reader views and bottom bar; taps on back, like, collect, share
 * and read aloud go to onClick.
 */
public class ShortArticleActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which checks it on entry.
     */
    private ShortArticleActivity target;

    /**
     * Kept only for unbind. Back, approve and collect have no activity field, so these are the
     * only references through which their listeners can be removed.
     */
    private View viewIvBack;
    private View viewLoApprove;
    private View viewLoCollect;
    private View viewIvShare;
    private View viewBtnReadAloud;

    @UiThread
    public ShortArticleActivity_ViewBinding(ShortArticleActivity target) {
        // The window's decor view is the root, so the lookups search the whole activity layout and
        // only succeed after setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShortArticleActivity_ViewBinding(final ShortArticleActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the quoted description names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.btn_read_aloud, "field 'audioBtn' and method 'onClick'");
        target.audioBtn = view;
        viewBtnReadAloud = view;
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances
        // and re-arms it with a post to the main thread, so a second tap in the same frame on any
        // of these views is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // loJumpReader is taken as a plain View with no cast, so any widget type may sit under
        // that id.
        target.loJumpReader = Utils.findRequiredView(source, R.id.lo_jump_reader, "field 'loJumpReader'");
        target.tvReaderJump = Utils.findRequiredViewAsType(source, R.id.tv_reader_jump, "field 'tvReaderJump'", TextView.class);
        // The cast requires the RichEditor widget from the jp.wasabeef library under this id;
        // another widget type fails here with the quoted description.
        target.edShortArticle = Utils.findRequiredViewAsType(source, R.id.ed_short_article, "field 'edShortArticle'", RichEditor.class);
        target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
        target.tvApprove = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvApprove'", TextView.class);
        target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
        target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvPageTitle'", TextView.class);
        target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
        target.loSr = Utils.findRequiredViewAsType(source, R.id.lo_sr, "field 'loSr'", SwipeRefreshLayout.class);
        target.loMain = Utils.findRequiredViewAsType(source, R.id.lo_main_content, "field 'loMain'", CardView.class);
        target.loSnapshotBottom = Utils.findRequiredViewAsType(source, R.id.lo_snapshot_bottom, "field 'loSnapshotBottom'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivTop' and method 'onClick'");
        // The iv_share view both fills ivTop and forwards its taps, so the share button and the
        // ivTop field are the same object.
        target.ivTop = Utils.castView(view, R.id.iv_share, "field 'ivTop'", ImageView.class);
        viewIvShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivLikeAnim = Utils.findRequiredViewAsType(source, R.id.iv_like_anim, "field 'ivLikeAnim'", ImageView.class);
        // vCoverNight is another uncast View; like the other display-only fields it gets no
        // listener, so unbind only nulls it.
        target.vCoverNight = Utils.findRequiredView(source, R.id.v_cover_night, "field 'vCoverNight'");
        // Back, approve and collect bind a click handler only; no activity field receives these
        // views.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lo_approve, "method 'onClick'");
        viewLoApprove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lo_collect, "method 'onClick'");
        viewLoCollect = view;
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
        ShortArticleActivity target = this.target;
        // A second call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are touched, so even an unbind that fails partway can't be
        // repeated.
        this.target = null;

        // Nulling the fields releases the views from the activity, and any later use of them fails
        // with a NullPointerException instead of acting on a stale layout.
        target.audioBtn = null;
        target.loJumpReader = null;
        target.tvReaderJump = null;
        target.edShortArticle = null;
        target.ivLike = null;
        target.tvApprove = null;
        target.ivCollect = null;
        target.tvPageTitle = null;
        target.tvCollect = null;
        target.loSr = null;
        target.loMain = null;
        target.loSnapshotBottom = null;
        target.ivTop = null;
        target.ivLikeAnim = null;
        target.vCoverNight = null;

        // The listeners are anonymous classes that capture target, so removing them drops the
        // views' references back to the activity.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewLoApprove.setOnClickListener(null);
        viewLoApprove = null;
        viewLoCollect.setOnClickListener(null);
        viewLoCollect = null;
        viewIvShare.setOnClickListener(null);
        viewIvShare = null;
        viewBtnReadAloud.setOnClickListener(null);
        viewBtnReadAloud = null;
    }
}
