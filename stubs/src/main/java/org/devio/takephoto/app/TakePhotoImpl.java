// Stand-in for TakePhoto's TakePhotoImpl (org.devio.takephoto.app): camera or album through PictureSelector's
// stand-in screen, the image handed on uncropped and uncompressed (the app crops in its own CropActivity).
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.util.List;

public class TakePhotoImpl implements TakePhoto {
    private static final int REQUEST_CAPTURE = 0x3101;
    private static final int REQUEST_GALLERY = 0x3102;
    private final Activity activity;
    private final TakeResultListener listener;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Takes no output Uri, unlike TakePhoto's onPickFromCapture(Uri), which writes the photo to
     * the Uri it is given.
     */
    @Override
    public void onPickFromCapture() {
        PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).forResult(REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGallery() {
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).forResult(REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) return;
        List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
        } else if (media.isEmpty()) {
            listener.takeFail(null, "no image");
        } else {
            listener.takeSuccess(new TResult(new TImage(media.get(0).getPath())));
        }
    }
}
