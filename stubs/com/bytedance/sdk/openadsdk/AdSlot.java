/* Stand-in for the TT (Pangle) ad SDK's AdSlot (stubs/): the request a load is built from (code id,
 * ad count, accepted image and express sizes). */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    final String codeId;
    final int imageWidth;
    final int imageHeight;
    final float expressWidth;
    final float expressHeight;
    final int adCount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
        adCount = Math.max(1, builder.adCount);
    }

    /** "Ad <code id>", numbered when the slot asks for several ads. */
    String title(int index) {
        return "Ad " + codeId + (adCount > 1 ? " #" + (index + 1) : "");
    }

    public static class Builder {

        private String codeId;
        private int imageWidth;
        private int imageHeight;
        private float expressWidth;
        private float expressHeight;
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        /** In dp; 0 lets that side fit the ad. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        /** The stand-in's ads have no deep links, so this changes nothing. */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /** The stand-in's native ads come in one kind, so this changes nothing. */
        public Builder setNativeAdType(int nativeAdType) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
