/*
 * Stand-in for the ad SDK, which no registry here serves: only what the app calls, with plain
 * behaviour and no network. Not the SDK itself.
 */
package com.bytedance.sdk.openadsdk;

/**
 * A reason the user may give for not wanting an ad.
 */
public class FilterWord {
    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
