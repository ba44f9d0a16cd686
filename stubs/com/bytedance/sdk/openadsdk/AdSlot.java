/*
 * Stand-in for the ad SDK, which no registry here serves: only what the app calls, with plain
 * behaviour and no network. Not the SDK itself.
 */
package com.bytedance.sdk.openadsdk;

/**
 * What an ad request asks for. The stand-in serves one ad whatever is asked.
 */
public class AdSlot {

    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
