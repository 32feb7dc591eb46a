package effects;

import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * One GPUImage filter of the advanced filter list, kept reachable so that its strength can be set
 * (filtertools.FilterCatalog.FilterSetting).
 */
public class FilterEffect extends GPUImageFilterGroup {
    public final GPUImageFilter filter;

    public FilterEffect(GPUImageFilter filter) {
        super(Collections.singletonList(filter));
        this.filter = filter;
    }
}
