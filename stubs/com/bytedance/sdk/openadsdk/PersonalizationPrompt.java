/*
 * Stand-in for the ad SDK, which no registry here serves: only what the app calls, with plain
 * behaviour and no network. Not the SDK itself.
 */
package com.bytedance.sdk.openadsdk;

/**
 * The entry that leads to the ad personalisation settings.
 */
public class PersonalizationPrompt {
    private final String name;

    public PersonalizationPrompt(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
