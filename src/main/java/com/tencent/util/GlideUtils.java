package com.tencent.util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.common.BaseApplication;
import com.tencent.seenew.R;

/**
 * Glide options shared by the screens: avatars show the default avatar while loading and when
 * the load fails.
 */
public class GlideUtils {

    public static RequestOptions getAvatarRequestOptions() {
        return getAvatarRequestOptions(R.drawable.avatar_default, R.drawable.avatar_default);
    }

    public static RequestOptions getAvatarRequestOptions(int placeholder, int error) {
        return new RequestOptions().placeholder(placeholder).error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
    }

    /** Empties Glide's disk cache; blocks, so call it off the main thread. */
    public static void clearDiskCache() {
        Glide.get(BaseApplication.getContext()).clearDiskCache();
    }
}
