// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity), written from the app's calls: a picked
// image as a local file path.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
