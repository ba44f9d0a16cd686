package com.bralerix.decompressiontool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A menu of options across the bottom of the screen, laid out by layout.
 */
class MenuDialog extends Dialog {

    MenuDialog(Context context, int theme, int layout) {
        super(context, theme);
        setContentView(layout);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
