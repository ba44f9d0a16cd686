package com.bralerix.decompressiontool.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bralerix.decompressiontool.R;

/**
 * Shows an archive's name, path, time and size.
 */
public class DetailDialog extends Dialog {

    /**
     * The content view is set here, so setData can find its text views on a dialog not yet shown.
     */
    public DetailDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_detail);
    }

    /**
     * Each field gets a fixed label in front of it and is shown as given, already formatted by the
     * caller. A null argument shows as the text "null" through string concatenation.
     */
    public void setData(String name, String path, String time, String size) {
        ((TextView) findViewById(R.id.tv_name)).setText("名称：" + name);
        ((TextView) findViewById(R.id.tv_path)).setText("路径：" + path);
        ((TextView) findViewById(R.id.tv_time)).setText("时间：" + time);
        ((TextView) findViewById(R.id.tv_size)).setText("大小：" + size);
    }
}
