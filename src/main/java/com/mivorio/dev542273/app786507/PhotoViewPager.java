/*
 * A ViewPager with the two constructors the platform uses: one for creating it in code, and one
 * with attributes for inflating it from layout XML.
 */
package com.mivorio.dev542273.app786507;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo screens.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(final Context context) {
        super(context);
    }

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
