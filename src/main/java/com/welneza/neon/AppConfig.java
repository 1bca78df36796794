package com.welneza.neon;

/**
 * App-wide switches, kept as plain static fields open to every screen.
 */
public final class AppConfig {
    // When on, the viewer puts an ad page after every 7 wallpapers.
    public static boolean showAds = true;
}
