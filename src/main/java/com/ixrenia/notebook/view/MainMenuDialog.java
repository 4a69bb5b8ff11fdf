/*
 * Wraps a bottom sheet holding an item's action menu: delete, pin or unpin, change date, a widget
 * row, move, and a cancel icon. The constructor inflates the layout, points every row at one
 * shared click listener and installs the content. showMenu records whether the item is pinned,
 * updates the pin row's label and shows the sheet. Each click closes the sheet first, then reports
 * the chosen action to the MainMenuListener if one has been set.
 */
package com.ixrenia.notebook.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixrenia.notebook.R;

public class MainMenuDialog {
    private BottomSheetDialog sheetDialog;
    private View contentView;
    private MainMenuListener listener;
    /**
     * Set by showMenu and read on click to decide whether the pin row means unpin or pin. Because
     * the sheet is reused, it must be refreshed on every show.
     */
    private boolean pinned;

    /**
     * One instance is shared by all six clickable views. Dismissing before the switch closes the
     * sheet whatever was tapped, including ids that no case matches.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            sheetDialog.dismiss();
            switch (v.getId()){
                // The cancel icon reports nothing to the listener; the sheet has already been
                // dismissed above.
                case R.id.iv_bottom_sheet_cancel:
                    sheetDialog.dismiss();
                    break;
                case R.id.lo_delete_history:
                    if (listener!=null){
                        listener.onDelete();
                    }
                    break;
                // Picks the callback from the pinned flag stored by the last showMenu call: true
                // sends onCancelTop, false sends onSetTop.
                case R.id.lo_set_or_cancel_top:
                    if (listener!=null){
                        if (pinned) {
                            listener.onCancelTop();
                        }else{
                            listener.onSetTop();
                        }
                    }
                    break;
                // The widget row reports onCheckDeletable to the listener.
                case R.id.lo_add_widget:
                    if (listener!=null){
                        listener.onCheckDeletable();
                    }
                    break;
                case R.id.lo_modify_time:
                    if (listener!=null){
                        listener.onChangeDate();
                    }
                    break;
                case R.id.lo_move:
                    if (listener!=null){
                        listener.onMoveCategory();
                    }
                    break;
            }
        }
    };

    public MainMenuDialog(Activity activity){
        if (sheetDialog==null){
            sheetDialog = new BottomSheetDialog(activity);
        }
        sheetDialog.setCancelable(false);
        sheetDialog.setCanceledOnTouchOutside(true);

        //使用inflate函数导入layout
        contentView = LayoutInflater.from(activity).inflate(R.layout.main_bottom_menu_dialog, null);
        LinearLayout loDeleteHistory = contentView.findViewById(R.id.lo_delete_history); //删除
        LinearLayout loSetOrCancelTop = contentView.findViewById(R.id.lo_set_or_cancel_top);//置顶
        LinearLayout loModifyTime = contentView.findViewById(R.id.lo_modify_time);//改时间
        LinearLayout loAddWidget = contentView.findViewById(R.id.lo_add_widget);//加桌面窗口
        LinearLayout loMove = contentView.findViewById(R.id.lo_move);//移动
        ImageView cancel = contentView.findViewById(R.id.iv_bottom_sheet_cancel);

        loDeleteHistory.setOnClickListener(itemClickListener);
        loSetOrCancelTop.setOnClickListener(itemClickListener);
        loModifyTime.setOnClickListener(itemClickListener);
        loAddWidget.setOnClickListener(itemClickListener);
        loMove.setOnClickListener(itemClickListener);
        cancel.setOnClickListener(itemClickListener);

        sheetDialog.setContentView(contentView);
    }

    /**
     * May be left unset; every case in the click listener checks for null before calling it.
     */
    public void setMenuListener(MainMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Call this for every display: it refreshes the pinned flag and the pin row's label before
     * showing the sheet. The label reads unpin when the item is pinned and pin otherwise.
     */
    public void showMenu(boolean pinned){
        this.pinned=pinned;

        TextView textView = contentView.findViewById(R.id.tv_set_top);
        if (pinned){
            textView.setText("取消置顶");
        }else{
            textView.setText("置顶");
        }
        if (sheetDialog!=null) {
            sheetDialog.show();
        }
    }

    public interface MainMenuListener {
        void onDelete();

        void onCancelTop();

        void onCheckDeletable();

        void onChangeDate();

        void onSetTop();

        void onMoveCategory();
    }
}
