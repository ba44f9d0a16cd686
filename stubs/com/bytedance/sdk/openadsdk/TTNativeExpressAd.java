/*
 * Stand-in for the ad SDK, which no registry here serves: only what the app calls, with plain
 * behaviour and no network. Not the SDK itself.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * An express ad. Its view is a placeholder: the word "广告" on a solid box, with a close mark
 * that reports a dislike choice.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final DislikeInfo dislikeInfo = new DislikeInfo(
            Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("重复出现")),
            new PersonalizationPrompt("管理个性化广告"));
    private ExpressAdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;
    private View view;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void render() {
        View rendered = getExpressAdView();
        if (interactionListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> interactionListener.onRenderSuccess(
                    rendered, rendered.getLayoutParams().width, rendered.getLayoutParams().height));
        }
    }

    public View getExpressAdView() {
        if (view == null) {
            float density = context.getResources().getDisplayMetrics().density;
            FrameLayout box = new FrameLayout(context);
            box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (80 * density)));
            box.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));

            TextView word = new TextView(context);
            word.setText("广告");
            word.setTextColor(Color.BLACK);
            word.setTextSize(20);
            box.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.BLACK);
            close.setTextSize(20);
            close.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
            close.setOnClickListener(v -> dislike());
            box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            view = box;
        }
        return view;
    }

    /**
     * The stand-in's ads open nothing when clicked.
     */
    public int getInteractionType() {
        return 0;
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * The close mark: the app's own dislike dialog where one is set, else the first reason is
     * reported to the dislike callback.
     */
    private void dislike() {
        if (dislikeDialog != null) {
            dislikeDialog.show();
        } else if (dislikeCallback != null) {
            dislikeCallback.onSelected(0, dislikeInfo.getFilterWords().get(0).getName(), false);
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
