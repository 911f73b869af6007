/*
 * Reads the grid's column count from the gallery_span_count integer resource, so each resource
 * configuration can supply its own value.
 */
package com.mivorio.dev542273.app786507;

import android.content.Context;

public final class AppConfig {

    private AppConfig() {
    }

    public static int getSpanCount(Context context) {
        return context.getResources().getInteger(R.integer.gallery_span_count);
    }
}
