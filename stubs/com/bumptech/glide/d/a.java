/*
 * Stand-in for the image library's module interface (short name d.a): a module applies its
 * options to the builder.
 */
package com.bumptech.glide.d;

import com.bumptech.glide.GlideBuilder;

public interface a {
    void a(GlideBuilder builder);
}
