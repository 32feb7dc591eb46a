/*
 * A toolbar view that lists filters in a RecyclerView and applies the chosen one to the editor's
 * bitmap through one GPUImage instance, writing the result back to the editor set with setHandler.
 * applyFilter stores the unfiltered bitmap and the chosen filter's setting. When a drag ends, the
 * seek bar writes its progress into that setting and re-renders; the remove button restores the
 * stored bitmap. setHandler must be called before either path runs, since both call the editor.
 */
package com.cyrira.components;

import adapters.NamedItemAdapter;

import effects.FilterEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.entity.ImageEditor;
import com.cyrira.entity.NamedViewBinder;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;

import filtertools.FilterCatalog;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class AdvanceFilterView extends LinearLayout {

  /**
   * Holds the bitmap from before the last filter was applied; it is null when no filter is active,
   * and then the remove button does nothing.
   */
  private Bitmap currentBitmap;
  private GPUImage gpuImage;
  private ImageEditor filterChangeListener;

  // Filters that stay locked until they are unlocked or ads are removed.
  static List<String> ADJUSTABLE_FILTER_NAMES = Arrays.asList("Hue", "Sketch", "Saturation");

  public AdvanceFilterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupView(context);
  }

  public AdvanceFilterView(Context context) {
    super(context);
    setupView(context);
  }

  /**
   * Holds the setting for the filter chosen last; the seek bar writes its progress here before
   * re-rendering.
   */
  private FilterCatalog.FilterSetting filterSetting;

  private void initControls(View view) {
    // Thumbnails are square at one seventh of the screen width, so a 1080 px wide screen gives 154
    // x 154.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels/7, getResources().getDisplayMetrics().widthPixels/7);

    FilterCatalog.FilterGroup group = FilterCatalog.getDefaultGroup();
    // Assumes the context is a BaseActivity; the cast fails otherwise.
    boolean adsRemoved = ((BaseActivity) this.getContext()).isAdsRemoved();

    final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    NamedViewBinder binder = new FilterItemBinder(this, params, adsRemoved, group);
    NamedItemAdapter adapter = new NamedItemAdapter(group.filters, binder);
    recyclerView.setAdapter(adapter);

    SeekBarCompat seekBar = (SeekBarCompat) view.findViewWithTag("seekbar");
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is applied only when the drag ends, since onProgressChanged does nothing, so
        // the filtered bitmap is rendered once per drag and saved with a null name.
        if (filterSetting != null) {
          filterSetting.setProgress(seekBar.getProgress());
        }
        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
        filterChangeListener.saveBitmap(bitmap,null);
        System.gc();
      }
    });

    View removeFilter = view.findViewWithTag("removeFilter");
    removeFilter.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (currentBitmap != null) {
          gpuImage.setImage(currentBitmap);
          filterChangeListener.saveBitmap(currentBitmap, null);
        }
      }
    });
  }

  /**
   * Called from the item click handlers with the tapped name. FilterType.NONE resets the editor,
   * forgets currentBitmap and hides the seek bar group; any other type renders the editor's bitmap
   * with a new effect and saves it under filterName.
   */
  final void applyFilter(String filterName, boolean admobBanner, FilterCatalog.FilterGroup group) {
      FilterCatalog.FilterType filterType = group.findType(filterName);
      if (filterType == FilterCatalog.FilterType.NONE) {
        filterChangeListener.reset();
        currentBitmap = null;
        findViewById(R.id.group_seek_bar_filter).setVisibility(View.INVISIBLE);
        return;
      }

      findViewById(R.id.group_seek_bar_filter).setVisibility(View.VISIBLE);

      FilterEffect filterEffect = FilterCatalog.createEffect(getContext(), filterType);

      filterSetting = new FilterCatalog.FilterSetting(filterEffect);
      // The seek bar and its setting row are shown only for adjustable effects.
      findViewWithTag("seekbar").setVisibility(filterSetting.isAdjustable() ? View.VISIBLE : View.INVISIBLE);
      findViewWithTag("seek_bar_setting").setVisibility(filterSetting.isAdjustable() ? View.VISIBLE : View.INVISIBLE);

      Bitmap bitmap = filterChangeListener.getBitmap();
      // The source bitmap is kept so the remove button can restore it.
      currentBitmap = bitmap;

      gpuImage.setFilter(filterEffect);
      gpuImage.setImage(bitmap);

      bitmap = gpuImage.getBitmapWithFilterApplied();
      filterChangeListener.saveBitmap(bitmap, filterName);

      // nextInt(96) returns 0 to 95, so an interstitial shows on about one call in 96, and only
      // when admobBanner is true.
      if(new Random().nextInt(96) == 2 && admobBanner) {
          ((BaseActivity)getContext()).showInterstitial();
      }
  }

  private void setupView(Context context) {
    gpuImage = new GPUImage(context);
    LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = lf.inflate(R.layout.filter_advance_tool_bar, this);
    initControls(view);
  }

  public void setHandler(ImageEditor imageEditor) {
    this.filterChangeListener = imageEditor;
  }
}
