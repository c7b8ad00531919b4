package top.privozo.base.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.l;
import com.bumptech.glide.r.a_2;

public final class GlideRequestOptions extends com.bumptech.glide.r.h implements Cloneable {
    @NonNull
    @Override
    public GlideRequestOptions C() {
        super.C();
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions D() {
        return (GlideRequestOptions) super.D();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions E() {
        return (GlideRequestOptions) super.E();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions F() {
        return (GlideRequestOptions) super.F();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions b(boolean skip) {
        return (GlideRequestOptions) super.b(skip);
    }

    @CheckResult
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions b(@IntRange(from = 0) int size) {
        return (GlideRequestOptions) super.b(size);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(@NonNull com.bumptech.glide.load.n.j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(@NonNull com.bumptech.glide.i priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(boolean isMemoryCacheable) {
        return (GlideRequestOptions) super.a(isMemoryCacheable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.a(overrideWidth, overrideHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(@NonNull com.bumptech.glide.load.g signature) {
        return (GlideRequestOptions) super.a(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequestOptions a(@NonNull com.bumptech.glide.load.h<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(@NonNull Class<?> decodeClass) {
        return (GlideRequestOptions) super.a(decodeClass);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(@NonNull com.bumptech.glide.load.b_2 decodeFormat) {
        return (GlideRequestOptions) super.a(decodeFormat);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(@NonNull com.bumptech.glide.load.p.c.j transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(@NonNull l<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions a(@NonNull a_2<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @NonNull
    @Override
    public GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }
}
