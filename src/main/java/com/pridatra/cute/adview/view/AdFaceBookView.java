package com.pridatra.cute.adview.view;

/**
 * The Facebook banner's callbacks, which the screens implement.
 */
public class AdFaceBookView {
    public interface ClickFBAdListener {
        void onError(String error);

        void onFBAdClicked();

        void success();
    }
}
