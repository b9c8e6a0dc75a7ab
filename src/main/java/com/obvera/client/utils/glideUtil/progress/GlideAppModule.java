package com.obvera.client.utils.glideUtil.progress;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor turns it into GlideApp (with GlideRequests
 * and GlideRequest) in this package, the fluent API the screens call as
 * GlideApp.with(context).load(..).into(..). It keeps Glide's defaults; images come over
 * Glide's own HTTP stack, which honours the JVM proxy settings.
 */
@GlideModule
public final class GlideAppModule extends AppGlideModule {

    /** Everything is configured here, so library modules in manifests are not looked for. */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
