/*
 * Image view that clears a linked text view when clicked and hides itself while that text is
 * empty. Nothing is wired until setClearView is called.
 */
package com.taldera.o2o.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ClearEdittextImageView extends ImageView {

    private TextView clearView;


    public TextView getClearView() {
        return clearView;
    }

    /**
     * Each call sets a new click handler and adds a new text watcher to the given view. With a
     * null view, clicking does nothing and no watcher is added.
     */
    public void setClearView(TextView clearView) {
        this.clearView = clearView;
        init();
    }

    public ClearEdittextImageView(Context context) {
        super(context);

    }

    public ClearEdittextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ClearEdittextImageView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);

    }


    private void init() {
        // Clearing the text fires the watcher below, which then hides this view.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clearView != null)
                    clearView.setText("");
            }
        });

        if (clearView != null)
            clearView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                // Visibility changes only on edits, so the view keeps its laid-out visibility
                // until the text first changes.
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(clearView.getText().toString())) {
                        setVisibility(View.GONE);
                    } else {
                        setVisibility(View.VISIBLE);
                    }

                }
            });
    }
}
