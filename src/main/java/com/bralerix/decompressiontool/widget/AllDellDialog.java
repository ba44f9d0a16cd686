/*
 * Bottom menu with two choices, extract and delete, each passed straight to the EditListener.
 */
package com.bralerix.decompressiontool.widget;

import android.content.Context;

import com.bralerix.decompressiontool.R;

/**
 * The archives screen's batch menu.
 */
public class AllDellDialog extends MenuDialog {
    private EditListener listener;

    public AllDellDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_all_dell);
        // The listener is read only at click time, so setOnEditListener must run before a tap.
        // Neither choice closes the dialog.
        findViewById(R.id.tv_decom).setOnClickListener(v -> listener.decom());
        findViewById(R.id.tv_delete).setOnClickListener(v -> listener.delete());
    }

    public void setOnEditListener(EditListener listener) {
        this.listener = listener;
    }

    public interface EditListener {
        void decom();

        void delete();
    }
}
