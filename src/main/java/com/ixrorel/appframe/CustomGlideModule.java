/*
 * Registers an empty AppGlideModule so Glide's annotation processor generates the GlideApp entry
 * point.
 */
package com.ixrorel.appframe;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class CustomGlideModule extends AppGlideModule {
}
