/*
 * Bottom menu for one extracted entry with three choices: rename, delete and share. Each one goes
 * straight to the EditListener.
 */
package com.bralerix.decompressiontool.widget;

import android.content.Context;

import com.bralerix.decompressiontool.R;

/**
 * The extracted-files screen's menu for one entry.
 */
public class UnDialog extends MenuDialog {
    private EditListener listener;

    public UnDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_un);
        // The listener must be set before a tap, and the menu does not close itself; the listener
        // has to dismiss it.
        findViewById(R.id.tv_rename).setOnClickListener(v -> listener.rename());
        findViewById(R.id.tv_delete).setOnClickListener(v -> listener.delete());
        findViewById(R.id.tv_share).setOnClickListener(v -> listener.share());
    }

    public void setOnEditListener(EditListener listener) {
        this.listener = listener;
    }

    public interface EditListener {
        void rename();

        void delete();

        void share();
    }
}
