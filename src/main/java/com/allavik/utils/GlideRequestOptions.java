/*
 * Final RequestOptions subclass in which each chained method calls the superclass and casts the
 * result back to GlideRequestOptions, so option chains keep this type.
 * GlideRequestManager.setRequestOptions stores its options in this type.
 */
package com.allavik.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose chained calls return {@code GlideRequestOptions}.
 */

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
  /**
   * The optional variants apply a transformation only where the resource type supports it, instead
   * of failing on other types.
   */
  @Override
  @NonNull
  public  GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  @NonNull
  public  GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  @Override
  @NonNull
  public  GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @Override
  @NonNull
  public  GlideRequestOptions override(int width, int height) {
    // Fixes the decoded size in pixels instead of the target's size.
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  @NonNull
  public  GlideRequestOptions placeholder(int resourceId) {
    return (GlideRequestOptions) super.placeholder(resourceId);
  }

  @Override
  @NonNull
  public  GlideRequestOptions placeholder(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.placeholder(drawable);
  }

  @Override
  @NonNull
  public  GlideRequestOptions priority(@NonNull  Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  @NonNull
  public <Y> GlideRequestOptions set(@NonNull  Option<Y> option, @NonNull Y value) {
    // Stores a typed value under the given Option key, replacing any value set earlier for that
    // key.
    return (GlideRequestOptions) super.set(option, value);
  }

  @Override
  @NonNull
  public  GlideRequestOptions signature(@NonNull  Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  @Override
  @NonNull
  public  GlideRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
    // Scales the target size by a factor between 0 and 1; 0.25 on a 400-pixel-wide target decodes
    // 100 pixels wide.
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @NonNull
  public  GlideRequestOptions skipMemoryCache(boolean flag) {
    return (GlideRequestOptions) super.skipMemoryCache(flag);
  }

  @Override
  @NonNull
  public  GlideRequestOptions transform(@NonNull  Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @Override
  @NonNull
  public  GlideRequestOptions useAnimationPool(boolean flag) {
    return (GlideRequestOptions) super.useAnimationPool(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public  GlideRequestOptions apply(@NonNull  BaseRequestOptions<?> other) {
    // Copies the settings made in other into these options, overwriting matching ones and leaving
    // the rest unchanged.
    return (GlideRequestOptions) super.apply(other);
  }

  @Override
  @NonNull
  public  GlideRequestOptions centerCrop() {
    // centerCrop is applied as a required transformation, unlike optionalCenterCrop at the end of
    // the class.
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
  public  GlideRequestOptions clone() {
    // Returns a copy that can be changed without affecting these options.
    return (GlideRequestOptions) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public  GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @Override
  @NonNull
  @CheckResult
  public  GlideRequestOptions diskCacheStrategy(@NonNull
                                                              DiskCacheStrategy strategy) {
    // Chooses which data is written to and read from the disk cache for requests using these
    // options.
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public  GlideRequestOptions downsample(
      @NonNull  DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  @NonNull
  public  GlideRequestOptions error(@Nullable Drawable drawable) {
    // Drawable shown when a load fails.
    return (GlideRequestOptions) super.error(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public  GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }
}
