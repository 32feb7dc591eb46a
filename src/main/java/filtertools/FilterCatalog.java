/*
 * Lists the advanced filter names, turns a name into a FilterType, builds a one-filter
 * FilterEffect for each type and maps a 0..100 strength onto that filter's own parameter. A name
 * from FilterGroup.filters goes through findType, createEffect wraps the matching GPUImage filter,
 * and a FilterSetting on that effect sets its strength. NONE has no effect, so callers must handle
 * it before calling createEffect.
 */
package filtertools;

import android.content.Context;

import effects.FilterEffect;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;

/**
 * The advanced GPUImage filters, listed by name (thumbnails AdvanceFilter/<name>.jpg), and the
 * strength setting of each.
 */
public class FilterCatalog {

    public enum FilterType { NONE, BRIGHTNESS, CONTRAST, GRAYSCALE, SEPIA, SKETCH, HUE, SATURATION }

    public static class FilterGroup {
        /**
         * Each name must upper-case to a FilterType constant, or findType throws; Arrays.asList
         * gives a fixed-size list, so add or remove throws.
         */
        public final List<String> filters = Arrays.asList(
                "None", "Brightness", "Contrast", "Grayscale", "Sepia", "Sketch", "Hue", "Saturation");

        public FilterType findType(String name) {
            // Locale.ROOT keeps the upper-casing independent of the device language; an unknown
            // name makes valueOf throw IllegalArgumentException.
            return FilterType.valueOf(name.toUpperCase(Locale.ROOT));
        }
    }

    public static FilterGroup getDefaultGroup() {
        return new FilterGroup();
    }

    public static FilterEffect createEffect(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS: return new FilterEffect(new GPUImageBrightnessFilter());
            case CONTRAST: return new FilterEffect(new GPUImageContrastFilter());
            case GRAYSCALE: return new FilterEffect(new GPUImageGrayscaleFilter());
            case SEPIA: return new FilterEffect(new GPUImageSepiaToneFilter());
            case SKETCH: return new FilterEffect(new GPUImageSketchFilter());
            case HUE: return new FilterEffect(new GPUImageHueFilter());
            case SATURATION: return new FilterEffect(new GPUImageSaturationFilter());
            // Only NONE reaches here.
            default: throw new IllegalArgumentException("no effect for " + type);
        }
    }

    /** Maps a strength of 0..100 onto the filter's own range; grayscale and sketch have none. */
    public static class FilterSetting {
        private final FilterEffect effect;

        public FilterSetting(FilterEffect effect) {
            this.effect = effect;
        }

        public boolean isAdjustable() {
            // Grayscale and sketch have no strength parameter, and setProgress leaves them
            // unchanged.
            return !(effect.filter instanceof GPUImageGrayscaleFilter || effect.filter instanceof GPUImageSketchFilter);
        }

        public void setProgress(int percent) {
            // A filter of none of the listed types is left as it is.
            if (effect.filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) effect.filter).setBrightness(range(percent, -1f, 1f));
            } else if (effect.filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) effect.filter).setContrast(range(percent, 0f, 2f));
            } else if (effect.filter instanceof GPUImageSepiaToneFilter) {
                ((GPUImageSepiaToneFilter) effect.filter).setIntensity(range(percent, 0f, 2f));
            } else if (effect.filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) effect.filter).setHue(range(percent, 0f, 360f));
            } else if (effect.filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) effect.filter).setSaturation(range(percent, 0f, 2f));
            }
        }

        private static float range(int percent, float start, float end) {
            // Linear interpolation: brightness at 75 gives -1 + 2 * 75 / 100 = 0.5, and hue at 25
            // gives 90; values outside 0..100 extrapolate past the range.
            return start + (end - start) * percent / 100f;
        }
    }
}
