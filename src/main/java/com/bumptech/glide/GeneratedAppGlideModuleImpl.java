package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.allavik.utils.EdeliveryAppGlideModule;
import com.allavik.utils.GlideRequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * Registers the app's {@link EdeliveryAppGlideModule} with Glide, written by hand in place of the
 * class Glide's annotation processor would generate. Glide 4.11 loads it by name through
 * reflection. Its factory makes Glide hand out {@link GlideRequestManager}, which GlideApp.with
 * relies on.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final EdeliveryAppGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new EdeliveryAppGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @NonNull
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return GlideRequestManager::new;
  }
}
