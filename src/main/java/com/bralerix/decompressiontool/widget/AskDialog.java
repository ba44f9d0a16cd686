package com.bralerix.decompressiontool.widget;

import android.app.Dialog;
import android.content.Context;

import com.bralerix.decompressiontool.R;

/**
 * Tells the user that access to all files is needed. Confirm calls the listener, and both buttons
 * close the dialog.
 */
public class AskDialog extends Dialog {

    public AskDialog(Context context, DialogListener listener) {
        super(context, R.style.ShareDialog);
        setContentView(R.layout.dialog_ask);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            listener.onConfirmClick(this);
            dismiss();
        });
    }

    public interface DialogListener {
        void onConfirmClick(Dialog dialog);
    }
}
