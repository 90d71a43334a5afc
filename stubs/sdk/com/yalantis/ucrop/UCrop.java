// Stand-in for the image-crop library's builder: the source and destination, aspect ratio and
// largest size, the Intent of the crop screen (UCropActivity), and its output Uri.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UCrop {
    static final String EXTRA_INPUT = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_Y = "com.yalantis.ucrop.MaxSizeY";

    private final Intent extras = new Intent();

    private UCrop(Uri source, Uri destination) {
        extras.putExtra(EXTRA_INPUT, source);
        extras.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putExtra(EXTRA_ASPECT_X, x);
        extras.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putExtra(EXTRA_MAX_X, width);
        extras.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(extras).setClass(context, UCropActivity.class);
    }

    /** The cropped image, in the result Intent of the crop screen; null when there is none. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
