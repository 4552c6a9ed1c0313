package com.mivorio.dev709128.app799755;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // Sets DecodeFormat.PREFER_ARGB_8888 on the builder for every load.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
