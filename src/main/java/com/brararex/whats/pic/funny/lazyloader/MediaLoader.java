package com.brararex.whats.pic.funny.lazyloader;

import android.content.Context;

/**
 * The same loader under the name that MediaAdapter and AllImageFragment use.
 */
public class MediaLoader extends LMediaLoader {

    /**
     * Adds nothing; the placeholder resource goes straight to LMediaLoader.
     */
    public MediaLoader(Context context, int placeholderRes) {
        super(context, placeholderRes);
    }
}
