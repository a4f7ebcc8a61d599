// Stand-in for scrat's ImageSelector (com.scrat.app.selectorlibrary), written from the app's calls: show picks an
// image through PictureSelector's stand-in screen, getImagePaths reads it from the result, preview shows images
// full screen (swipe between them, tap to close).
package com.scrat.app.selectorlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.ImagePickActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.List;

public final class ImageSelector {
    private ImageSelector() {
    }

    /** maxCount: the system picker returns one image, which is what the app asks for. */
    public static void show(Activity activity, int requestCode, int maxCount) {
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).forResult(requestCode);
    }

    /** The picked image paths in a result of show, or null. */
    public static List<String> getImagePaths(Intent data) {
        return data == null ? null : data.getStringArrayListExtra(ImagePickActivity.EXTRA_PATHS);
    }

    /** Shows the images (urls or paths) full screen, starting at position. */
    public static void preview(final Activity activity, final List<String> images, int position) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(activity).load(images.get(position)).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(position);
        dialog.setContentView(pager);
        dialog.show();
    }
}
