/*
 * RequestManager subclass that builds GlideRequestBuilder instances directly in as.
 * RequestManager's asBitmap, asDrawable and load go through as, so the casts in the other methods
 * rely on it. Any request options set on this manager are stored as GlideRequestOptions.
 */
package com.allavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestManager} that creates {@link GlideRequestBuilder}s and keeps its
 * request options as {@link GlideRequestOptions}.
 */

public class GlideRequestManager extends RequestManager {
  public GlideRequestManager(@NonNull Glide glide,
      @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode,
      @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @NonNull
  @Override
  @CheckResult
  public <ResourceType> GlideRequestBuilder<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // glide and context are fields inherited from RequestManager.
    return new GlideRequestBuilder<>(glide, this, resourceClass, context);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }

  @NonNull
  @CheckResult
  public GlideRequestBuilder<Drawable> loadUri(@Nullable Uri uri) {
    // loadUri, loadResourceId and loadString return RequestManager.load results typed as drawable
    // builders of this class.
    return (GlideRequestBuilder<Drawable>) super.load(uri);

  }

  @NonNull
  @CheckResult
  public GlideRequestBuilder<Drawable> loadResourceId(@Nullable @DrawableRes @RawRes Integer integer) {
    return (GlideRequestBuilder<Drawable>) super.load(integer);

  }

  @NonNull
  @CheckResult
  public GlideRequestBuilder<Drawable> loadString(@Nullable String string) {
    return (GlideRequestBuilder<Drawable>) super.load(string);
  }

  @Override
  protected void setRequestOptions(@NonNull  RequestOptions toSet) {
    // A plain RequestOptions is copied into a new GlideRequestOptions through apply; an instance
    // that is already that type is stored as it is.
    super.setRequestOptions(
        !(toSet instanceof GlideRequestOptions)
            ? new GlideRequestOptions().apply(toSet) : toSet);
  }
}
