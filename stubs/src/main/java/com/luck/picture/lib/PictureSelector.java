// Stand-in for PictureSelector (com.luck.picture.lib), written from the app's calls: openCamera/openGallery build a
// request that forResult sends to ImagePickActivity; obtainMultipleResult reads the picked files from the result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** mimeType: PictureMimeType.ofImage(), the only kind there is. */
    public SelectionModel openGallery(int mimeType) {
        return new SelectionModel(activity, false);
    }

    public SelectionModel openCamera(int mimeType) {
        return new SelectionModel(activity, true);
    }

    /** The picked images in a result of forResult; empty when there is none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(ImagePickActivity.EXTRA_PATHS);
        if (paths != null) {
            for (String path : paths) result.add(new LocalMedia(path));
        }
        return result;
    }

    public static final class SelectionModel {
        private final Activity activity;
        private final boolean camera;

        SelectionModel(Activity activity, boolean camera) {
            this.activity = activity;
            this.camera = camera;
        }

        /** Starts the pick; the caller's onActivityResult gets requestCode with one image, or no data when cancelled. */
        public void forResult(int requestCode) {
            activity.startActivityForResult(ImagePickActivity.intent(activity, camera), requestCode);
        }

        // The system camera and picker take one image and have no grid, zoom, preview or compression settings, so
        // these options (the app asks for one uncompressed image) have nothing to act on.
        public SelectionModel minSelectNum(int n) { return this; }
        public SelectionModel maxSelectNum(int n) { return this; }
        public SelectionModel selectionMode(int mode) { return this; }
        public SelectionModel compress(boolean compress) { return this; }
        public SelectionModel minimumCompressSize(int kb) { return this; }
        public SelectionModel synOrAsy(boolean sync) { return this; }
        public SelectionModel isCamera(boolean showCamera) { return this; }
        public SelectionModel glideOverride(int width, int height) { return this; }
        public SelectionModel imageSpanCount(int count) { return this; }
        public SelectionModel isZoomAnim(boolean zoom) { return this; }
        public SelectionModel previewImage(boolean preview) { return this; }
    }
}
