/*
 * Collects the crop options as extras on one intent, then starts CropImageActivity for a result.
 * The caller reads the written image's URI back from the result with getOutput. The options can be
 * set in any order before start, and start may be called more than once.
 */
package com.sydatec.core.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the request for the crop screen (CropImageActivity) and reads its output back.
 */
public class Crop {

    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";
    static final String EXTRA_ROUND_MASK = "round_mask";
    static final String EXTRA_AS_PNG = "as_png";

    /**
     * Built up by every with-call, so each call changes the same request.
     */
    private final Intent cropIntent = new Intent();

    private Crop(Uri source, Uri destination) {
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop withAspect(int x, int y) {
        cropIntent.putExtra(EXTRA_ASPECT_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_X, width);
        cropIntent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public Crop withRoundMask(boolean roundMask) {
        cropIntent.putExtra(EXTRA_ROUND_MASK, roundMask);
        return this;
    }

    public Crop asPng(boolean asPng) {
        cropIntent.putExtra(EXTRA_AS_PNG, asPng);
        return this;
    }

    /**
     * Setting the class here, not in the constructor, is needed because it takes the activity as
     * its context.
     */
    public void start(Activity activity, int requestCode) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, requestCode);
    }

    /**
     * Returns null when the crop screen could not read or cut the image, since it then answers
     * with an intent that has no output extra.
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
