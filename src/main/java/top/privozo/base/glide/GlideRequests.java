package top.privozo.base.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.l;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GlideRequests extends l {

    public GlideRequests(@NonNull com.bumptech.glide.e glide, @NonNull com.bumptech.glide.manager.h requestTracker, @NonNull com.bumptech.glide.manager.l lifecycle, @NonNull Context context) {
        super(glide, requestTracker, lifecycle, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> a(
            @NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<ResourceType>(a, this, resourceClass, b);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> b() {
        return (GlideRequest<Bitmap>) super.b();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> c() {
        return (GlideRequest<Drawable>) super.c();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> d() {
        return (GlideRequest<GifDrawable>) super.d();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadFromString(@Nullable String string) {
        return (GlideRequest<Drawable>)super.a(string);
    }

    @Override
    protected void a(@NonNull com.bumptech.glide.r.h options) {
        if (options instanceof GlideRequestOptions) {
            super.a(options);
        } else {
            super.a(new GlideRequestOptions().a(options));
        }
    }
}
