/*
 * Dislike dialog for an ad, built from a DislikeInfo. Its filter words become a list of names
 * whose row positions match the words list one to one. A tapped row hands back the FilterWord at
 * that position. A personalisation prompt, when present, fills a separate text view, and otherwise
 * that view is hidden. Both listeners are optional, and a tap closes the dialog whether or not a
 * listener is set.
 */
package com.bralerix.decompressiontool.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.decompressiontool.R;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own dislike dialog for an express ad: lists the ad's reasons, and its
 * personalisation entry where it has one. A choice calls the listener and closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    /**
     * Both listeners may stay unset; each click checks for null before calling.
     */
    private OnDislikeItemClick onDislikeItemClick;
    private OnPersonalizationPromptClick onPersonalizationPromptClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        setContentView(R.layout.dialog_dislike);
        // names is filled in the same order as words, so a row position picks the matching
        // FilterWord at 901. For example, row 2 gives words.get(2).
        List<FilterWord> words = dislikeInfo.getFilterWords();
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView lvDislike = findViewById(R.id.lv_dislike);
        // simple_list_item_1 shows one line of text per row, here the word's name.
        lvDislike.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        lvDislike.setOnItemClickListener((parent, view, position, id) -> {
            if (onDislikeItemClick != null) {
                onDislikeItemClick.onItemClick(words.get(position));
            }
            // The dialog closes even when no listener is set, so a tap always ends it.
            dismiss();
        });
        PersonalizationPrompt prompt = dislikeInfo.getPersonalizationPrompt();
        TextView tvPersonalize = findViewById(R.id.tv_personalize);
        // With no prompt the view is GONE and gets no click listener, so the personalisation
        // choice cannot be tapped.
        if (prompt == null) {
            tvPersonalize.setVisibility(TextView.GONE);
        } else {
            tvPersonalize.setText(prompt.getName());
            // The captured prompt is the one read when the dialog was built, not re-read on click.
            tvPersonalize.setOnClickListener(v -> {
                if (onPersonalizationPromptClick != null) {
                    onPersonalizationPromptClick.onClick(prompt);
                }
                dismiss();
            });
        }
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        this.onPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
