/*
 * Stand-in for the image library's GlideBuilder: the decode format a module sets.
 */
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

public final class GlideBuilder {
    public DecodeFormat decodeFormat;
}
