/*
 * Listens for Flurry sessions. At each session start, it tags the session with the package name
 * under the same key text as Analytics' constant, then logs an app_launch event carrying that
 * name.
 */
package com.mivorio.dev542273.app786507;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchListener implements FlurryAgentListener {

	@Override
	public final void onSessionStarted() {
		FlurryAgent.addSessionProperty("package_name", "com.mivorio.dev542273.app786507");
		// Track the app launch
		Map<String, String> params = new HashMap<String, String>();
		params.put(Analytics.analytics_param_package_name, "com.mivorio.dev542273.app786507");
		FlurryAgent.logEvent("app_launch", params);
	}
}
