package com.bralerix.decompressiontool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bralerix.decompressiontool.R;

/**
 * The archives screen's batch menu. compress() is its extract item.
 */
public class AllDellDialog extends Dialog {
    private EditListener listener;

    public AllDellDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_all_dell);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_decom).setOnClickListener(v -> listener.compress());
        findViewById(R.id.tv_delete).setOnClickListener(v -> listener.delete());
    }

    public void setOnEditListener(EditListener listener) {
        this.listener = listener;
    }

    public interface EditListener {
        void compress();

        void delete();
    }
}
