/*
 * Receives an exported bitmap, a base name, path configurations and a thumbnail in one call.
 */
package com.cyrira.entity;

import android.graphics.Bitmap;

import java.util.List;

public interface ExportCallback
{
    void onExport(Bitmap bitmap, String baseName, List<PathConfig> pathConfigs, Bitmap thumbnail);
}
