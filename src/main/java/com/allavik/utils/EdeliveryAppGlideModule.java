package com.allavik.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Application-wide Glide module.
 */
public class EdeliveryAppGlideModule extends AppGlideModule {}
