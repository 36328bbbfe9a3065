package com.norviza.clubprogram.application;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Declares no members of its own; everything is inherited from AppGlideModule.
 */
@GlideModule
public class MyGlideModule extends AppGlideModule {
}
