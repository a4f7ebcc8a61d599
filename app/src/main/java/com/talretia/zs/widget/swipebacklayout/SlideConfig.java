package com.talretia.zs.widget.swipebacklayout;

/**
 * Settings of a slide-back page, made with {@link Builder}.
 */
public class SlideConfig {

    public boolean rotateScreen;
    public boolean edgeOnly;
    public boolean lock;
    public float edgePercent = 0.1f;
    public float slideOutPercent = 0.5f;

    public static class Builder {
        private final SlideConfig config = new SlideConfig();

        /** Whether the page may turn with the device; false keeps it portrait. */
        public Builder rotateScreen(boolean rotateScreen) {
            config.rotateScreen = rotateScreen;
            return this;
        }

        /** Only a drag starting at the left edge slides the page. */
        public Builder edgeOnly(boolean edgeOnly) {
            config.edgeOnly = edgeOnly;
            return this;
        }

        /** No sliding at all. */
        public Builder lock(boolean lock) {
            config.lock = lock;
            return this;
        }

        /** Width of the left edge, as a part of the page width. */
        public Builder edgePercent(float edgePercent) {
            config.edgePercent = edgePercent;
            return this;
        }

        /** How far (part of the width) the page must be dragged to close on release. */
        public Builder slideOutPercent(float slideOutPercent) {
            config.slideOutPercent = slideOutPercent;
            return this;
        }

        public SlideConfig create() {
            return config;
        }
    }
}
