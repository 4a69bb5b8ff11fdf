/*
 * Wraps a bottom sheet with a single delete-history row. The constructor inflates the layout,
 * binds the row to a click listener and installs it as content, and show displays the sheet. A
 * click closes the sheet and, if a listener was set through setListener, reports onDeleteHistory.
 */
package com.ixrenia.notebook.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixrenia.notebook.R;

public class SearchMenuDialog {
    private BottomSheetDialog sheetDialog;
    private View contentView;
    private SearchMenuListener listener;
    private boolean pinned;

    /**
     * Dismisses before checking the id, so the sheet closes on any click routed here. Only the
     * delete-history id leads to a callback, and only when a listener is set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            sheetDialog.dismiss();
            switch (v.getId()){
                case R.id.lo_delete_history:
                    if (listener!=null){
                        listener.onDeleteHistory();
                    }
                    break;
            }
        }
    };

    public SearchMenuDialog(Activity activity){
        if (sheetDialog==null){
            sheetDialog = new BottomSheetDialog(activity);
        }
        sheetDialog.setCancelable(false);
        sheetDialog.setCanceledOnTouchOutside(true);

        //使用inflate函数导入layout
        contentView = LayoutInflater.from(activity).inflate(R.layout.search_bottom_menu_dialog, null);
        LinearLayout loDeleteHistory = contentView.findViewById(R.id.lo_delete_history);

        loDeleteHistory.setOnClickListener(itemClickListener);

        sheetDialog.setContentView(contentView);
    }

    public void setListener(SearchMenuListener listener) {
        this.listener = listener;
    }

    public void show(){
        if (sheetDialog!=null) {
            sheetDialog.show();
        }
    }

    public interface SearchMenuListener{
        void onDeleteHistory();
    }
}
