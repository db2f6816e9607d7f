/*
 * Empty Glide module that turns on Glide's generated API.
 */
package com.lanlevan.musicdownloader.app.utils;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
