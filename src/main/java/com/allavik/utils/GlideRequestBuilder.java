/*
 * RequestBuilder subclass in which each chained method calls the superclass and casts the result
 * back to GlideRequestBuilder, so a call chain keeps this type to its end. The casts hold because
 * these RequestBuilder methods return the builder itself or a clone of it, and clone keeps the
 * runtime class. Instances are created by GlideRequestManager.as.
 */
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
   * Package-private, so builders come from GlideRequestManager in the same package.
   */
  GlideRequestBuilder(@NonNull Glide glide,
                                  @NonNull RequestManager requestManager,
                                  @NonNull Class<TranscodeType> transcodeClass,
                                  @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * listener replaces any listeners set before, while addListener below appends to them.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> listener(
      @Nullable  RequestListener<TranscodeType> listener) {
    return (GlideRequestBuilder<TranscodeType>)
        super.listener(listener);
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
   * Returns an independent copy, so later option calls do not change the original builder.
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
   * Public name for super.autoClone(), returned as this type.
   */
  @CheckResult
  @NonNull
  public GlideRequestBuilder<TranscodeType> autoClone() {
    // After this call, each further option call works on a copy, so a builder shared between
    // requests is not altered.
    return (GlideRequestBuilder<TranscodeType>)
        super.autoClone();
  }

  /**
   * Decides how the source image is scaled down to fit the requested size.
   */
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
  public GlideRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequestBuilder<TranscodeType>) super.error(drawable);
  }

  /**
   * Public name for super.addListener(listener), returned as this type so later calls can still be chained.
   */
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> addListener(
      @Nullable  RequestListener<TranscodeType> listener) {
    return (GlideRequestBuilder<TranscodeType>)
        super.addListener(listener);
  }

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
  public  GlideRequestBuilder<TranscodeType> optionalCenterInside() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalCircleCrop();
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> optionalFitCenter() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalFitCenter();
  }

  /**
   * Fixes the target size in pixels instead of taking it from the target view.
   */
  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> override(int width, int height) {
    return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
    return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
    return (GlideRequestBuilder<TranscodeType>) super.placeholder(drawable);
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

  /**
   * Multiplies the target size, which the annotation limits to 0..1. A multiplier of 0.5 on a 200
   * by 100 target loads 100 by 50 pixels.
   */
  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> sizeMultiplier(
      @FloatRange(from = 0, to = 1) float sizeMultiplier) {
    return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  /**
   * With true, the in-memory cache is neither read nor filled for this request.
   */
  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
    return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);
  }

  /**
   * Sets the Bitmap transformation that is applied to the decoded image.
   */
  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> transform(@NonNull  Transformation<Bitmap> transformation) {
    return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
  }

  @NonNull
  @Override
  public  GlideRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
  }
}
