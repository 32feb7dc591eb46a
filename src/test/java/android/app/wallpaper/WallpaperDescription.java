package android.app.wallpaper;

/**
 * Not a test. Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the
 * Android 15 jar lacks, so WallpaperManager can't load without it on the class path.
 */
public final class WallpaperDescription {
}
