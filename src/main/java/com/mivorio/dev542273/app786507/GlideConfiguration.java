/*
 * Glide module that makes Glide prefer 32-bit ARGB_8888 bitmaps when decoding, keeping full colour
 * and alpha at more memory per pixel; it registers no extra components.
 */
package com.mivorio.dev542273.app786507;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide)
    {
    }
}
