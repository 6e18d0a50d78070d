package com.prisavo.wallpapers.livewallpaper.i;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
