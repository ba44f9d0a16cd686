/*
 * Bottom menu for one file-manager item with five choices: extract, compress, rename, delete and
 * share. Each tap calls the matching EditListener method and nothing more.
 */
package com.bralerix.decompressiontool.widget;

import android.content.Context;

import com.bralerix.decompressiontool.R;

/**
 * The file manager's item menu, at the bottom of the screen.
 */
public class BottomDialog extends MenuDialog {
    private EditListener listener;

    public BottomDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_bottom);
        // The listener must be set before the first tap, since each click calls it directly. The
        // menu stays open unless the listener dismisses it.
        findViewById(R.id.tv_decom).setOnClickListener(v -> listener.decom());
        findViewById(R.id.tv_compress).setOnClickListener(v -> listener.compress());
        findViewById(R.id.tv_rename).setOnClickListener(v -> listener.rename());
        findViewById(R.id.tv_delete).setOnClickListener(v -> listener.delete());
        findViewById(R.id.tv_share).setOnClickListener(v -> listener.share());
    }

    public void setOnEditListener(EditListener listener) {
        this.listener = listener;
    }

    public interface EditListener {
        void decom();

        void compress();

        void rename();

        void delete();

        void share();
    }
}
