/*
 * An AdPlacement that does nothing. Every boolean override returns false whatever its arguments,
 * so showAd leaves the container unchanged and the placement reports zero as its priority.
 */
package com.mivorio.dev542273.app786507;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpAdPlacement4 extends AdPlacement {

	@Override
	protected final boolean isEnabled() {
		return false;
	}

	@Override
	protected final boolean canShowAd(final Activity activity, final View adContent) {
		return false;
	}

	@Override
	public final boolean showAd(final Activity activity, final ViewGroup container, final int flags) {
        return false;
    }

	@Override
	protected final int getPriority() {
		return 0;
	}
}
