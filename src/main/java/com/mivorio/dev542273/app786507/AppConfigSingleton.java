/*
 * Supplies one AppConfigSingleton, built when the nested holder class is first used.
 */
package com.mivorio.dev542273.app786507;

public final class AppConfigSingleton {

	private AppConfigSingleton() {
	}

	static final class AppConfigHolder {
		public static final AppConfigSingleton INSTANCE = new AppConfigSingleton();
	}
}
