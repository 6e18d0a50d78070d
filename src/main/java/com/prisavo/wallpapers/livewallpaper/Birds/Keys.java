/*
 * Holds one public static string setting that any class can read or change.
 */
package com.prisavo.wallpapers.livewallpaper.Birds;

public class Keys {
public static String IMAGEHOST = "";
}
