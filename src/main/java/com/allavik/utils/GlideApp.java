/*
 * Static versions of Glide.with that cast the returned RequestManager to GlideRequestManager, so
 * callers receive GlideRequestBuilder instances. Each cast throws ClassCastException if Glide
 * returns a manager of another class.
 */
package com.allavik.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Entry points that return the app's {@link GlideRequestManager}.
 */

public final class GlideApp {
  /**
   * @see Glide#with(Context)
   */
  public static GlideRequestManager with(@NonNull Context context) {
    return (GlideRequestManager) Glide.with(context);
  }

  /**
   * @see Glide#with(Fragment)
   */
  public static GlideRequestManager with(@NonNull Fragment fragment) {
    return (GlideRequestManager) Glide.with(fragment);
  }

  /**
   * @see Glide#with(FragmentActivity)
   */
  public static GlideRequestManager with(@NonNull FragmentActivity activity) {
    return (GlideRequestManager) Glide.with(activity);
  }
}
