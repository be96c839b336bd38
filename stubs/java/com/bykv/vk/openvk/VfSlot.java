// STAND-IN of the ad SDK's ad slot (com.bykv.vk.openvk), which is not rebuilt here: the members the
// app calls only. The stand-in loader fills no slot, so the slot keeps nothing.
package com.bykv.vk.openvk;

public class VfSlot {

    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public VfSlot build() {
            return new VfSlot();
        }
    }
}
