// Stand-in for TakePhoto's TakePhoto (org.devio.takephoto.app), written from the needs of the app's
// AbstractTakePhotoActivity: take an image from the camera or the album; the result reaches a TakeResultListener.
package org.devio.takephoto.app;

import android.content.Intent;

import org.devio.takephoto.model.TResult;

public interface TakePhoto {
    void onPickFromCapture();

    void onPickFromGallery();

    /** To be called from the activity's onActivityResult; handles only its own request codes. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
