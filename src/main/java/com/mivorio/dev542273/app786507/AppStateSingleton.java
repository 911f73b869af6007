/*
 * Supplies one AppStateSingleton, built when the nested holder class is first used.
 */
package com.mivorio.dev542273.app786507;

public final class AppStateSingleton {
	
	private AppStateSingleton() {
	}

	static final class AppStateHolder {
		public static final AppStateSingleton INSTANCE = new AppStateSingleton();
	}
}
