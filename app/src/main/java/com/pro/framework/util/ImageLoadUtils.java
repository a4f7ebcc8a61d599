/*
 * Loads images from a URL or resource id into an ImageView through one Glide request manager,
 * which a constructor picks from an activity, context, fragment or view, and adds placeholders,
 * cross-fades and circle or rounded-corner crops. Each display method first passes the manager and
 * its arguments to isNull and does nothing if any is null or empty, so an instance built from a
 * null source never loads anything. The static pauseRequests methods work on Glide's manager for a
 * given activity or fragment, not on an instance.
 */
package com.pro.framework.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 *  -------------------------------------------------------------------------------------------
 *  | 图片加载类  使用示例：                                                                                                                                                                        |
 *  | ImageLoadUtils loadUtils = new ImageLoadUtils(activity/frgment/context/view);  |
 *  | loadUtils.commonDisplayImage(url,imageview,placeholder);                                                                                                                                    |
 *  | ImageLoadUtils.pauseRequests(activity/frgment);                                                                                                                                             |
 *  | .......建议写个抽象类,在onDestroy   进行 pauseRequests() 操作，activity/fragment  实现该抽象类                                                                  |
 *  -------------------------------------------------------------------------------------------
 */
public class ImageLoadUtils {

    /**
     * Cross-fade length in milliseconds, shared by the plain and rounded loads; the circle and GIF
     * loads set no transition.
     */
    private final int withCrossFadeTime = 500;
    private RequestManager requestManager;

    public ImageLoadUtils(Activity act) {
        if (isNull(act)) return;
        requestManager = Glide.with(act);
    }

    public ImageLoadUtils(Context context) {
        if (isNull(context)) return;
        requestManager = Glide.with(context);
    }

    public ImageLoadUtils(Fragment fragment) {
        if (isNull(fragment)) return;
        requestManager = Glide.with(fragment);
    }

    /**
     * A view whose context is null is rejected as well, which leaves the manager null.
     */
    public ImageLoadUtils(View view) {
        if (isNull(view)) return;
        if (isNull(view.getContext())) return;
        requestManager = Glide.with(view);
    }

    /**
     * The same drawable serves as both placeholder and error image, so a failed load leaves the
     * placeholder showing; the memory cache stays enabled.
     */
    private RequestOptions getRequestOptions(Drawable placeholder) {
        return new RequestOptions().skipMemoryCache(false).placeholder(placeholder).error(placeholder);
    }

    private RequestOptions getRequestOptions(int placeholder) {
        return new RequestOptions().skipMemoryCache(false).placeholder(placeholder).error(placeholder);
    }

    /**
     * 普通加载展示
     *
     * @param imgUrl
     * @param target
     * @param placeholder
     */
    public void commonDisplayImage(String imgUrl, ImageView target, int placeholder) {
        // An empty URL counts as missing and skips the load entirely, so the target keeps whatever
        // it showed before rather than the placeholder.
        if (isNull(requestManager, imgUrl, target)) return;
        requestManager.load(imgUrl)
                .transition(DrawableTransitionOptions.withCrossFade(withCrossFadeTime))
                .apply(getRequestOptions(placeholder))
                .into(target);
    }

    public void commonDisplayImage(int imgId, ImageView target, int placeholder) {
        if (isNull(requestManager, target)) return;
        requestManager.load(imgId)
                .transition(DrawableTransitionOptions.withCrossFade(withCrossFadeTime))
                .apply(getRequestOptions(placeholder))
                .into(target);
    }

    /**
     * 圆形加载展示
     *
     * @param imgUrl
     * @param target
     * @param placeholder 占位图
     */
    public void commonCircleImage(String imgUrl, ImageView target, int placeholder) {
        if (isNull(requestManager, imgUrl, target)) return;
        // CircleCrop is added on top of the placeholder options; unlike the plain load, no
        // cross-fade transition is set.
        requestManager.load(imgUrl)
                .apply(getRequestOptions(placeholder).transform(new CircleCrop()))
                .into(target)
                .getRequest();
    }

    public void commonCircleImage(Integer imgId, ImageView target, int placeholder) {
        if (isNull(requestManager, imgId, target)) return;
        if (requestManager != null && target != null)
            requestManager.load(imgId)
                    .apply(getRequestOptions(placeholder).transform(new CircleCrop()))
                    .into(target);
    }

    /**
     * 圆角加载展示 <br/>
     *
     * @param radius 最终圆角大小
     */
    public void commonRoundImage(String imgUrl, ImageView target, int radius) {
        if (isNull(requestManager, imgUrl, target)) return;
        // CenterCrop runs first, so the corners are cut on the already cropped bitmap; the second
        // argument 0 is the corner margin.
        MultiTransformation mult = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(radius, 0));
        // Loading as a bitmap is what lets BitmapTransitionOptions supply the cross-fade. For
        // radius 16, the grey placeholder has 16 px corners and the loaded image is center-cropped
        // and rounded by 16, so both have one shape.
        requestManager.asBitmap().load(imgUrl)
                .transition(new BitmapTransitionOptions().crossFade(withCrossFadeTime))
                .apply(getRequestOptions(getPlaceholderDrawable(radius)).transform(mult))
                .into(target);
    }

    /**
     * Builds a new light-grey rounded rectangle on each call and uses it as placeholder and error
     * image for rounded and GIF loads, so the empty slot already has the final corner radius.
     */
    private Drawable getPlaceholderDrawable(int radius) {
        GradientDrawable placeholderDrawable = new GradientDrawable();
        placeholderDrawable.setColor(Color.parseColor("#F4F4F4"));
        placeholderDrawable.setCornerRadius(radius);
        return placeholderDrawable;
    }

    /***
     * 加载GIF
     * @param target
     * @param radius
     */
    public void loadGif(String imgUrl, ImageView target, int radius) {
        if (isNull(requestManager, imgUrl, target)) return;
        MultiTransformation mult = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(radius, 0));
        // Loaded as a Drawable rather than asBitmap, so an animated image keeps its animation
        // while getting the same crop and corner rounding as commonRoundImage.
        requestManager.load(imgUrl)
                .apply(getRequestOptions(getPlaceholderDrawable(radius)).transform(mult))
                .listener(new RequestListener<Drawable>() {
                    // Returning false from both callbacks lets Glide itself go on to set the error
                    // drawable or the loaded image on the target.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * 暂停该 activity/fragment 下的所有图片请求 <br/>
     * 建议在 activity/fragment 的 onDestroy 中调用
     */
    public static void pauseRequests(Activity activity) {
        if (isNull(activity)) return;
        // Glide.with returns the manager Glide keeps for this activity, so the requests tied to
        // that activity are paused.
        Glide.with(activity).pauseRequests();
    }

    public static void pauseRequests(Fragment fragment) {
        if (isNull(fragment)) return;
        Glide.with(fragment).pauseRequests();
    }

    /**
     * Returns true for a null array, a null element or any element equal to the empty string,
     * which is how a blank URL counts as missing.
     */
    private static boolean isNull(Object... objects) {
        if (objects == null) return true;
        for (Object o : objects) if (o == null || "".equals(o)) return true;
        return false;
    }

}
