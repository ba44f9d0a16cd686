/*
 * Stand-in for the ad SDK, which no registry here serves: only what the app calls, with plain
 * behaviour and no network. Not the SDK itself.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /**
     * An ad whose click downloads an app.
     */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    /**
     * Where in the app a reward video is shown.
     */
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
