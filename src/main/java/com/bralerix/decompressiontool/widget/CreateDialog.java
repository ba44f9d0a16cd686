package com.bralerix.decompressiontool.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.bralerix.decompressiontool.R;

/**
 * Asks for a name. Confirm hands the typed name to the listener; the caller closes the dialog.
 */
public class CreateDialog extends Dialog {
    private ConfirmListener listener;

    public CreateDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_create);
        EditText etName = findViewById(R.id.et_name);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> listener.onConfirm(etName.getText().toString()));
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(String name);
    }
}
