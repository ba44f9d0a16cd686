/*
 * Bottom menu for one archive with six choices: detail, extract, rename, delete, share and all.
 * Each tap forwards to the EditListener method of the same name.
 */
package com.bralerix.decompressiontool.widget;

import android.content.Context;

import com.bralerix.decompressiontool.R;

/**
 * The archives screen's menu for one archive.
 */
public class DeDialog extends MenuDialog {
    private EditListener listener;

    public DeDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_de);
        // The taps never dismiss this dialog, so closing it is left to the listener.
        // setOnEditListener must come before the first tap.
        findViewById(R.id.tv_detail).setOnClickListener(v -> listener.detail());
        findViewById(R.id.tv_decom).setOnClickListener(v -> listener.decom());
        findViewById(R.id.tv_rename).setOnClickListener(v -> listener.rename());
        findViewById(R.id.tv_delete).setOnClickListener(v -> listener.delete());
        findViewById(R.id.tv_share).setOnClickListener(v -> listener.share());
        findViewById(R.id.tv_all).setOnClickListener(v -> listener.all());
    }

    public void setOnEditListener(EditListener listener) {
        this.listener = listener;
    }

    public interface EditListener {
        void detail();

        void decom();

        void rename();

        void delete();

        void share();

        void all();
    }
}
