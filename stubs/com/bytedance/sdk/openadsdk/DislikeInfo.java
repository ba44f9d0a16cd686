/*
 * Stand-in for the ad SDK, which no registry here serves: only what the app calls, with plain
 * behaviour and no network. Not the SDK itself.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * The reasons an ad offers for disliking it.
 */
public class DislikeInfo {
    private final List<FilterWord> filterWords;
    private final PersonalizationPrompt personalizationPrompt;

    public DislikeInfo(List<FilterWord> filterWords, PersonalizationPrompt personalizationPrompt) {
        this.filterWords = filterWords;
        this.personalizationPrompt = personalizationPrompt;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public PersonalizationPrompt getPersonalizationPrompt() {
        return personalizationPrompt;
    }
}
