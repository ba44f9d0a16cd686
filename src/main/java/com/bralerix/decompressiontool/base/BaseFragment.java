package com.bralerix.decompressiontool.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens: holds the host activity as mContext and mActivity once attached.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (Activity) context;
    }

    /**
     * Gives the view with viewId the height of the system status bar and the colour color.
     */
    protected void setStatusBarColor(View view, int viewId, int color) {
        View bar = view.findViewById(viewId);
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        params.height = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        bar.setLayoutParams(params);
        bar.setBackgroundColor(color);
    }
}
