package com.mivorio.dev542273.app786507;

import com.flurry.android.a;
import com.flurry.android.b;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchListener implements b {

	@Override
	public final void a() {
		// The package name is sent twice: once on its own, then inside the app_launch parameters.
		a.a("package_name", "com.mivorio.dev542273.app786507");
		// Track the app launch
		Map<String, String> params = new HashMap<String, String>();
		params.put(Analytics.analytics_param_package_name, "com.mivorio.dev542273.app786507");
		a.a("app_launch", params);
	}
}
