package com.allavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * {@link RequestBuilder} whose chained calls return {@code GlideRequestBuilder}.
 *
 * @param <TranscodeType> The type of resource that will be
 *                       decoded to.
 */

public class GlideRequestBuilder<TranscodeType>
    extends RequestBuilder<TranscodeType>
    implements Cloneable {
  /**
   * The constructor is package-private, so builders come from GlideRequestManager.as in this
   * package.
   */
  GlideRequestBuilder(@NonNull Glide glide,
                                  @NonNull RequestManager requestManager,
                                  @NonNull Class<TranscodeType> transcodeClass,
                                  @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Every override in this class casts the superclass result. This holds because the builder
   * returns itself or a clone, and a clone keeps the runtime class GlideRequestBuilder.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> p0(
      @Nullable  RequestListener<TranscodeType> listener) {
    return (GlideRequestBuilder<TranscodeType>)
        super.p0(listener);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> apply(
      @NonNull  BaseRequestOptions<?> options) {
    return (GlideRequestBuilder<TranscodeType>)
        super.apply(options);
  }

  /**
   * clone keeps the runtime class, so the cast holds.
   */
  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
  public GlideRequestBuilder<TranscodeType> clone() {
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
    return (GlideRequestBuilder<TranscodeType>)
        super.decode(resourceClass);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull
                                                            DiskCacheStrategy strategy) {
    return (GlideRequestBuilder<TranscodeType>)
        super.diskCacheStrategy(strategy);
  }

  /**
   * Public name for super.h(), returned as this type.
   */
  @CheckResult
  @NonNull
  public GlideRequestBuilder<TranscodeType> autoClone() {
    return (GlideRequestBuilder<TranscodeType>)
        super.h();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> downsample(
      @NonNull  DownsampleStrategy strategy) {
    return (GlideRequestBuilder<TranscodeType>)
        super.downsample(strategy);
  }

  @Override
  @NonNull
  public GlideRequestBuilder<TranscodeType> k(@Nullable Drawable drawable) {
    return (GlideRequestBuilder<TranscodeType>) super.k(drawable);
  }

  /**
   * Public name for super.C0(listener), returned as this type so later calls can still be chained.
   */
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> addListener(
      @Nullable  RequestListener<TranscodeType> listener) {
    return (GlideRequestBuilder<TranscodeType>)
        super.C0(listener);
  }

  /**
   * The load overloads return this type, so options chained after load keep the subclass methods.
   */
  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequestBuilder<TranscodeType>)
        super.load(uri);
  }

  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer integer) {
    return (GlideRequestBuilder<TranscodeType>) super.load(integer);
  }

  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> load(@Nullable Object o) {
    return (GlideRequestBuilder<TranscodeType>)
        super.load(o);
  }

  @NonNull
  @Override
  public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
    return (GlideRequestBuilder<TranscodeType>)
        super.load(string);
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> U() {
    return (GlideRequestBuilder<TranscodeType>) super.U();
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> V() {
    return (GlideRequestBuilder<TranscodeType>) super.V();
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> W() {
    return (GlideRequestBuilder<TranscodeType>) super.W();
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> override(int width, int height) {
    return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> a0(int resourceId) {
    return (GlideRequestBuilder<TranscodeType>) super.a0(resourceId);
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> b0(@Nullable Drawable drawable) {
    return (GlideRequestBuilder<TranscodeType>) super.b0(drawable);
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> priority(@NonNull  Priority priority) {
    return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
  }

  @NonNull
  @Override
  public <Y> GlideRequestBuilder<TranscodeType> set(@NonNull  Option<Y> option, @NonNull Y value) {
    return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> signature(@NonNull  Key signature) {
    return (GlideRequestBuilder<TranscodeType>) super.signature(signature);
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> sizeMultiplier(
      @FloatRange(from = 0, to = 1) float sizeMultiplier) {
    // The multiplier must lie between 0 and 1, as the annotation states.
    return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> j0(boolean flag) {
    return (GlideRequestBuilder<TranscodeType>) super.j0(flag);
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> k0(@NonNull  Transformation<Bitmap> transformation) {
    return (GlideRequestBuilder<TranscodeType>) super.k0(transformation);
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> o0(boolean flag) {
    return (GlideRequestBuilder<TranscodeType>) super.o0(flag);
  }
}
