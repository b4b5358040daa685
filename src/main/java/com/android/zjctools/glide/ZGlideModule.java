/*
 * App-level Glide module for Glide's annotation processing, keeping default settings.
 */
package com.android.zjctools.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class ZGlideModule extends AppGlideModule {

}
