package com.lanlevan.musicdownloader.app.utils;

import d.d.a.q.a;

/**
 * Final and empty; it adds nothing beyond what its superclass defines.
 */
public final class MyAppGlideModule extends a {
}
