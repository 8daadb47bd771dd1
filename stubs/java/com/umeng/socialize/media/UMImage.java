// Stand-in for the share SDK's image: not the real SDK; a plain replacement so the app runs.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * The stand-in shares text only, so the image is not kept.
 */
public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
