// Stands in for the picking screens of PictureSelector (com.luck.picture.lib) and scrat's ImageSelector: a
// screen without views that asks the system camera (thumbnail) or document picker for one image, copies it to a
// file under the cache dir and returns that path. Must be declared in the app's manifest (translucent theme).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImagePickActivity extends Activity {
    /** Result extra: ArrayList of picked image paths. */
    public static final String EXTRA_PATHS = "picked_paths";
    private static final String EXTRA_CAMERA = "camera";

    static Intent intent(Context context, boolean camera) {
        return new Intent(context, ImagePickActivity.class).putExtra(EXTRA_CAMERA, camera);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent pick = isCamera() ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, 1);
        } catch (ActivityNotFoundException | SecurityException e) {
            // no picker app, or the camera permission the app declares is not granted
            finish();
        }
    }

    private boolean isCamera() {
        return getIntent().getBooleanExtra(EXTRA_CAMERA, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = resultCode == RESULT_OK && data != null ? save(data) : null;
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, paths));
        }
        finish();
    }

    private String save(Intent data) {
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        boolean ok = false;
        try (OutputStream out = new FileOutputStream(file)) {
            if (isCamera()) {
                Bitmap bitmap = data.getParcelableExtra("data");
                ok = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } else {
                Uri uri = data.getData();
                if (uri != null) {
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                        ok = true;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            ok = false;
        }
        if (!ok) file.delete();
        return ok ? file.getAbsolutePath() : null;
    }
}
