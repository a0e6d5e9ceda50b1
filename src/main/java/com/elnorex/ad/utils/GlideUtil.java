/*
 * Static helpers that load a URL into an ImageView through Glide with one shared recipe: fit
 * inside the view, one image for both placeholder and error, high priority, and no disk caching,
 * so each load fetches again. They differ only in the value given to GlideRoundTransform, 0 for
 * loadCP and 5 for the other two, which use identical options.
 */
package com.elnorex.ad.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elnorex.ad.R;
import com.elnorex.ad.interfaceimpl.GlideRoundTransform;

public class GlideUtil {
    public static void loadCP(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerInside()
                .placeholder(R.mipmap.ad_prefix_ic_error)
                .error(R.mipmap.ad_prefix_ic_error)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform(0));
        // For an activity context, Glide ties this load to that activity's lifecycle.
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadBanner(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerInside()
                .placeholder(R.mipmap.ad_prefix_ic_error)
                .error(R.mipmap.ad_prefix_ic_error)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform(5));
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * A new RequestOptions is built on each call, so no options object is shared between loads.
     */
    public static void loadItem(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerInside()
                .placeholder(R.mipmap.ad_prefix_ic_error)
                .error(R.mipmap.ad_prefix_ic_error)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform(5));
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
