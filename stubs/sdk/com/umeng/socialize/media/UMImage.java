// Stand-in for the Umeng share SDK (a share service, not rebuilt): an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    /**
     * Both arguments are ignored; the SDK's UMImage keeps the bitmap for sharing.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }
}
