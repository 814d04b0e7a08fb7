/*
 * Animation hooks for start, each progress fraction, each scale value and open-or-closed
 * visibility changes.
 */
package com.allavik.listeners;

public interface AnimationCallback {
  void onStart();

  void onProgress(float fraction);

  void onScale(float sVal);

  void onVisibilityChange(boolean openUp);
}
