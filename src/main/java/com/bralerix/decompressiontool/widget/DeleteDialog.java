/*
 * Confirmation dialog whose listener is fixed in the constructor, so both buttons always have one
 * to call.
 */
package com.bralerix.decompressiontool.widget;

import android.app.Dialog;
import android.content.Context;

import com.bralerix.decompressiontool.R;

/**
 * Asks to confirm a delete. Either button calls its listener method, then closes the dialog.
 */
public class DeleteDialog extends Dialog {

    public DeleteDialog(Context context, DialogListener listener) {
        super(context, R.style.ShareDialog);
        setContentView(R.layout.dialog_delete);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // The listener runs before dismiss, so it still gets the dialog while it is showing.
            // Either way, the dialog closes after.
            listener.onCancelClick(this);
            dismiss();
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            listener.onConfirmClick(this);
            dismiss();
        });
    }

    public interface DialogListener {
        void onConfirmClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }
}
