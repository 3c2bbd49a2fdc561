/*
 * Holds process-wide mutable payment flags that any class may read or flip.
 */
package com.teldetro.gamesdk.utils;

public class Constants {
	public static boolean ISPAYCALLBACK = false;
	public static boolean TWPAYDIALOGSHOWING = false;
}
