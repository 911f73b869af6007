package com.mivorio.dev542273.app786507;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class Analytics {

	/**
	 * Every tracking method below returns early while this is false, so nothing is recorded.
	 */
	public static boolean isAnalyticsReady() {
		return FlurryAgent.isSessionActive();
	}

	public static void trackBannerImpression() {
		if (!FlurryAgent.isSessionActive()) {
			// Analytics is not ready
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// The package name is a literal; keep it in step if the package is renamed.
		params.put(Analytics.analytics_param_package_name, "com.mivorio.dev542273.app786507");
		FlurryAgent.logEvent("banner_ad", params);
	}

	public static void trackPageView(String activityName) {
		if (!FlurryAgent.isSessionActive()) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put(Analytics.analytics_param_package_name, "com.mivorio.dev542273.app786507");
		// Null or empty names are dropped, so the event then carries only the package name.
		if ((activityName != null) && !activityName.equals("")) {
			params.put(Analytics.analytics_param_activity_type, activityName);
		}
		FlurryAgent.logEvent(Analytics.analytics_event_page_view, params);
	}

	public static void endSession() {
		if (!FlurryAgent.isSessionActive()) {
			// Analytics is not ready
			return;
		}
		FlurryAgent.onEndSession(MivorioApplication.getInstance());
	}

	// Analytics Events

	/*
	 * Key is the name to pass as the key in params and value is the literal
	 * text passed to Flurry
	 */
	public final static String analytics_event_page_view = "page_view";
	
	
	// Parameters
	
	/*
	 * Key is the name to pass as the key in params and value is the literal
	 * text passed to Flurry
	 */
	public final static String analytics_param_activity_type = "activity_type";

	/*
	 * Key is the name to pass as the key in params and value is the literal
	 * text passed to Flurry
	 */
	public final static String analytics_param_package_name = "package_name";
}
