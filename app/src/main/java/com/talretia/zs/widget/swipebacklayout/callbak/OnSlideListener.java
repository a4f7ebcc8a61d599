package com.talretia.zs.widget.swipebacklayout.callbak;

/**
 * Slide-back events: the page moved (0..1 of its width), came back, or left the screen.
 */
public interface OnSlideListener {

    void onSlide(float percent);

    void onOpen();

    /**
     * @param finishActivity true when the page slid out and its activity is finishing
     */
    void onClose(Boolean finishActivity);
}
