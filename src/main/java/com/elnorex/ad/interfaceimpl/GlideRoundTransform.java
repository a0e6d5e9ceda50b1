/*
 * Glide bitmap transformation that rounds an image's corners. The dp radius is converted to pixels
 * once, in the constructor. The cache key, equals and hashCode all depend on that pixel radius, so
 * Glide caches transforms with different radii separately and reuses equal ones.
 */
package com.elnorex.ad.interfaceimpl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the image's corners by a radius given in dp; 0 keeps them
 * square.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.elnorex.ad.interfaceimpl.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(int dp) {
        // Uses the system display density, not a context's: 8 dp at density 3 gives a 24 px
        // radius.
        radius = Math.round(Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A radius of 0 or less returns the input bitmap unchanged.
        return radius > 0 ? TransformationUtils.roundedCorners(pool, toTransform, radius) : toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius is written as its four bytes, so the disk cache key differs for each radius.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal radii give equal hash codes.
        return ID.hashCode() + radius;
    }
}
