/*
 * Popup with four sort choices. Each tap calls the SortListener method of the same name. Whatever
 * way the popup closes, its dismiss listener sets the activity window's alpha back to 1, undoing
 * the caller's dimming.
 */
package com.bralerix.decompressiontool.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bralerix.decompressiontool.R;

/**
 * The file manager's sort menu: name, time, type, size. The caller dims the activity's window
 * before showing it; closing it makes the window bright again.
 */
public class SortPopWindow extends PopupWindow {
    private SortListener listener;

    /**
     * The activity's window is the one made bright again on dismiss, while context only inflates
     * the layout.
     */
    public SortPopWindow(Activity activity, Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_sort, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background set just before, a touch outside the popup closes it and so also runs
        // the dismiss listener.
        setOutsideTouchable(true);
        View view = getContentView();
        // A sort tap does not close the popup; the listener has to dismiss it for the window to be
        // made bright again.
        view.findViewById(R.id.tv_name).setOnClickListener(v -> listener.name());
        view.findViewById(R.id.tv_time).setOnClickListener(v -> listener.time());
        view.findViewById(R.id.tv_type).setOnClickListener(v -> listener.type());
        view.findViewById(R.id.tv_size).setOnClickListener(v -> listener.size());
        setOnDismissListener(() -> {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Alpha goes back to 1 whatever the caller set; for example, a window dimmed to 0.5
            // returns to full brightness.
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        });
    }

    public void setOnEditListener(SortListener listener) {
        this.listener = listener;
    }

    public interface SortListener {
        void name();

        void time();

        void type();

        void size();
    }
}
