package com.bralerix.decompressiontool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bralerix.decompressiontool.R;

/**
 * The extracted-files screen's menu for one entry.
 */
public class UnDialog extends Dialog {
    private EditListener listener;

    public UnDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_un);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
