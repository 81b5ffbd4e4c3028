/*
 * Builds an AlertDialog whose content is a title and a ListView inflated from a layout.
 * createDialog must run before the public fields are used, because they stay null until then.
 */
package com.taldera.o2o.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.m.viper.R;

import java.util.List;

//自定义弹出一个list选择框
public class MCDialog {
    public Dialog dialog;
    public View rootView;
    public TextView title;
    public ListView lv;


    public void createDialog(Context mContext) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied.
        // setView below attaches the view to the dialog.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.mcdialog_contentview, null);
        dialog = new AlertDialog.Builder(mContext).create();
        ((AlertDialog) dialog).setView(rootView);

        title = (TextView) rootView.findViewById(R.id.mcdialog_title);
        lv = (ListView) rootView.findViewById(R.id.mcdialog_lv);


    }

    class MCDialogAdapter extends SDBaseAdapter {
        /**
         * Passes the list and activity straight to SDBaseAdapter and adds no behaviour of its own.
         */
        public MCDialogAdapter(List mListModel, Activity act) {
            super(mListModel, act);
        }

    }


}
