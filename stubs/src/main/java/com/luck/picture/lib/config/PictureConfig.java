// Stand-in for PictureSelector's PictureConfig (com.luck.picture.lib.config), written from the app's calls.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int TYPE_IMAGE = 1;
    public static final int SINGLE = 1;

    private PictureConfig() {
    }
}
