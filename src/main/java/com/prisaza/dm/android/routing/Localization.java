/*
 * Text lookup that returns the key, or the given fallback, unchanged.
 */
package com.prisaza.dm.android.routing;

public class Localization {
	
	public Localization() {}
	
	public String get(String name) {
		return name;
	}
	
	public String get(String name, String text) {
		return text;
	}

}
