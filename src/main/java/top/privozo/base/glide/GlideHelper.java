package top.privozo.base.glide;

import android.content.Context;

import androidx.annotation.NonNull;

public final class GlideHelper {

    /**
     * Returns the {@link com.bumptech.glide.Glide} instance for the given context.
     */
    public static @NonNull
    com.bumptech.glide.Glide getGlide(@NonNull Context context) {
        return com.bumptech.glide.Glide.get(context);
    }

    /**
     * Returns the {@link GlideRequests} for the given context.
     */
    public static @NonNull
    GlideRequests getCustomRequestManager(@NonNull Context context) {
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }
}
