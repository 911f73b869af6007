/*
 * Stand-in for the image library's DecodeFormat: the one format this app asks for.
 */
package com.bumptech.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888
}
