/*
 * Builds the four pages of the fill options pager, chosen by the page position in the fragment
 * arguments: basic colors, gradients, patterns and backgrounds. onCreateView creates each page
 * view and onViewCreated fills it. The first three pages are RecyclerViews given item adapters,
 * and the fourth is a SelectBackgroundView. Every selection goes to the FillListener of the
 * nearest SelectColorView above the page. The more-listeners also call the static setup methods
 * after a reward, to rebuild a page with a larger unlocked count read back from saved settings.
 */
package app.colorfill;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ColorItemAdapter;
import adapters.NamedItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.cyrira.components.SelectBackgroundView;
import com.cyrira.components.SelectColorView;
import com.cyrira.entity.FillListener;
import com.cyrira.entity.IndexedViewBinder;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.OnColorChangedListener;
import utils.AssetLoader;
import utils.ViewUtils;
import utils.PrefStore;

import java.util.ArrayList;
import java.util.Random;

public class FillOptionsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Pages 0 to 2 share one layout, and onViewCreated casts it to RecyclerView, so its root
        // must be one. Any other position gets no view.
        switch (FragmentPagerItem.getPosition(getArguments())) {
            case 0:
                return inflater.inflate(R.layout.filter_view, viewGroup, false);
            case 1:
                return inflater.inflate(R.layout.filter_view, viewGroup, false);
            case 2:
                return inflater.inflate(R.layout.filter_view, viewGroup, false);
            case 3:
                SelectBackgroundView backgroundView = new SelectBackgroundView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                backgroundView.setLayoutParams(params);
                // setupBackgroundView finds this view again through this id, by calling
                // findViewById on the view itself.
                backgroundView.setId(R.id.gridBackgroundViewId);
                return backgroundView;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int type = FragmentPagerItem.getPosition(getArguments());
        final MainActivity activity = (MainActivity) getActivity();
        if (type == 0) {
            // Cells are squares a seventh of the screen width, e.g. 154 px on a 1080 px screen;
            // the picker and none buttons use them.
            int cellSize = getResources().getDisplayMetrics().widthPixels / 7;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellSize, cellSize);
            ViewParent parent = ViewUtils.findAncestor(view, SelectColorView.class);
            final ArrayList<Integer> arrColor = ViewUtils.loadColorArray(activity, R.array.basic_color_list);
            // 9999 opens the color picker, 1000 clears the fill
            arrColor.add(0, 9999);
            if (parent != null && ((SelectColorView) parent).isSolidEnabled()) {
                // This is inserted after the picker sentinel, so with solid fill enabled the row
                // starts with none, then the picker, then the basic colors.
                arrColor.add(0, 1000);
            }
            // Plain swatches are half a cell wide, 77 by 154 on that screen.
            final LinearLayout.LayoutParams narrowParams = new LinearLayout.LayoutParams(cellSize / 2, cellSize);
            ((RecyclerView) view).setAdapter(new ColorItemAdapter(arrColor, new IndexedViewBinder() {
                @Override
                public View getAnchorView() {
                    return new ImageButton(getActivity());
                }

                @Override
                public void bindView(final View itemView, final int color) {
                    ImageButton button = (ImageButton) itemView;
                    // Sentinel values get an icon and a full cell; every other value is drawn as a
                    // plain color.
                    if (color == 9999 || color == 1000) {
                        if (color == 1000) {
                            button.setBackgroundResource(R.drawable.ic_none);
                        } else {
                            button.setBackgroundResource(R.drawable.ic_colorize);
                        }
                        button.setLayoutParams(params);
                    } else {
                        button.setBackgroundColor(color);
                        button.setLayoutParams(narrowParams);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The lookup starts from the tapped button, so the handler is the one
                            // current at tap time.
                            ViewParent parent = ViewUtils.findAncestor(view, SelectColorView.class);
                            if (parent != null) {
                                final FillListener handler = ((SelectColorView) parent).getSelectColorHandler();
                                if (color == 1000) {
                                    handler.onReset();
                                } else if (color == 9999) {
                                    // Opens a flower-wheel picker starting at green. Only the ok
                                    // button applies a color; live changes and cancel do nothing.
                                    ColorPickerDialogBuilder.with(getActivity()).setTitle("Choose color").initialColor(Color.GREEN).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorChangedListener(new OnColorChangedListener() {
                                        @Override
                                        public void onColorChanged(int selectedColor) {
                                        }
                                    }).setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                            handler.onColor(selectedColor);
                                            // Same one-in-88 interstitial roll as a plain color
                                            // tap.
                                            if (new Random().nextInt(88) == 2) {
                                                ((BaseActivity) getActivity()).showInterstitial();
                                            }
                                        }
                                    }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                        }
                                    }).build().show();
                                } else {
                                    handler.onColor(color);
                                    if (new Random().nextInt(88) == 2) {
                                        ((BaseActivity) getActivity()).showInterstitial();
                                    }
                                }
                            }
                        }
                    });
                }
            }));
        } else if (type == 1) {
            setupGradientAdapter(activity, view);
        } else if (type == 2) {
            setupPatternAdapter(activity, view);
        } else if (type == 3) {
            setupBackgroundView(activity, view);
        }
    }

    static void setupGradientAdapter(final MainActivity activity, View v) {
        RecyclerView recyclerView = (RecyclerView) v;
        // items is the full gradient asset list; finalItems is what the grid shows.
        ArrayList<String> items = AssetLoader.loadList(activity, "gradients", true);
        final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels / 7, activity.getResources().getDisplayMetrics().widthPixels / 7);
        ViewParent parentView = ViewUtils.findAncestor(v, SelectColorView.class);
        // The default unlocked count comes from an integer resource looked up by name. If it is
        // absent, getIdentifier gives 0 and getInteger throws. A larger count saved after a reward
        // takes precedence.
        int initBitmap = activity.getResources().getInteger(activity.getResources().getIdentifier("gradient_item_init", "integer", activity.getPackageName()));
        initBitmap = Math.max(activity.getSettings().getInt("gradient_item_init"), initBitmap);

        ArrayList<String> finalItems = items;
        // Without the full option, and with more gradients than are unlocked, the grid shows a
        // copy of the first initBitmap items plus add-more. For example, 16 of 54 gives 17 cells.
        if (!activity.isFullOption() && initBitmap < items.size()) {
            finalItems = new ArrayList<>(items.subList(0, initBitmap));
            finalItems.add("file:///android_asset/Shape/btn_addmore.png");
        }
        // When nothing was cut, finalItems is items itself, so this none item also lands in items.
        // The add-more path that slices items only exists when finalItems is a copy.
        if (parentView != null && ((SelectColorView) parentView).isSolidEnabled()) {
            finalItems.add(0, "file:///android_asset/ImageFilter/Filter00.png");
        }
        final int imgInitFinal = initBitmap;
        // The binder gets both lists: the full one to slice the next batch from, and the shown one
        // to turn a tapped path back into a position.
        recyclerView.setAdapter(new NamedItemAdapter(finalItems, new GradientItemBinder(activity, itemParams, v, items, imgInitFinal, finalItems)));
    }

    static void setupPatternAdapter(final MainActivity activity, View v) {
        RecyclerView recyclerView = (RecyclerView) v;
        ArrayList<String> items = AssetLoader.loadList(activity, "patterns", true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels / 7, activity.getResources().getDisplayMetrics().widthPixels / 7);
        // Each pattern cell gets a 10 px left margin.
        params.setMargins(10, 0, 0, 0);

        ViewParent parentView = ViewUtils.findAncestor(v, SelectColorView.class);
        boolean is_image = parentView != null && ((SelectColorView) parentView).isImageEnabled();
        if (is_image) {
            // In image mode only paths containing plain_pattern are kept. Removal runs from the
            // end so it does not shift unvisited indexes.
            for (int i = items.size() - 1; i >= 0; i--) {
                String src = items.get(i);
                if (src.contains("plain_pattern")) continue;
                items.remove(i);
            }
        }

        int initPattern = 0;
        final int imgInitFinal;
        ArrayList<String> finalItems = items;
        // The unlock limit and add-more apply only in image mode; otherwise every pattern is shown
        // and the count passed on is 0.
        if (is_image) {
            // This uses the same lookup as the gradient count: a resource default found by name,
            // raised by the saved bitmap_item_init value.
            initPattern = activity.getResources().getInteger(activity.getResources().getIdentifier("bitmap_item_init", "integer", activity.getPackageName()));
            initPattern = Math.max(activity.getSettings().getInt("bitmap_item_init"), initPattern);
            imgInitFinal = initPattern;
            if (!activity.isFullOption() && initPattern < items.size()) {
                finalItems = new ArrayList<>(items.subList(0, initPattern));
                finalItems.add("file:///android_asset/Shape/btn_addmore.png");
            }
        } else {
            imgInitFinal = 0;
        }

        // As with gradients, when nothing was cut this also prepends to items, and no slicing
        // reads items in that case.
        if (parentView != null && ((SelectColorView) parentView).isSolidEnabled()) {
            finalItems.add(0, "file:///android_asset/ImageFilter/Filter00.png");
        }
        recyclerView.setAdapter(new NamedItemAdapter(finalItems, new PatternItemBinder(activity, params, v, items, imgInitFinal)));
    }

    static void setupBackgroundView(final MainActivity activity, View v) {
        // Background templates come from FreeStyleBg.xml. The number shown is the larger of the
        // saved and resource counts, or all of them with the full option.
        ArrayList<MaskTemplate> bgSource = MaskTemplate.loadMaskTemplates(activity, "FreeStyleBg.xml");
        int defaultCount = activity.getResources().getInteger(activity.getResources().getIdentifier("FreeStyleBg", "integer", activity.getPackageName()));
        final PrefStore settings = activity.getSettings();
        int initBitmap = Math.max(settings.getInt("FreeStyleBg"), defaultCount);
        if (activity.isFullOption()) {
            initBitmap = bgSource.size();
        }

        // Change-photo and add-more are placeholder templates whose thumb and large are the asset
        // paths that BackgroundSelectListener compares against.
        MaskTemplate changePhotoButton = new MaskTemplate();
        changePhotoButton.thumb = "file:///android_asset/Shape/ic_change_photo.png";
        changePhotoButton.large = "file:///android_asset/Shape/ic_change_photo.png";
        ArrayList<MaskTemplate> backitems = bgSource;
        // When the list is cut, it is a copy of the first initBitmap templates with add-more at
        // both ends and change-photo second. For example, 12 unlocked gives more, change-photo, 12
        // backgrounds, more.
        if (initBitmap < bgSource.size()) {
            backitems = new ArrayList<>(bgSource.subList(0, initBitmap));
            MaskTemplate moreButton = new MaskTemplate();
            moreButton.thumb = "file:///android_asset/Shape/btn_addmore.png";
            moreButton.large = "file:///android_asset/Shape/btn_addmore.png";
            backitems.add(moreButton);
            backitems.add(0, moreButton);
            backitems.add(1, changePhotoButton);
        } else {
            // Nothing is cut here, so change-photo goes into bgSource itself, which the listener
            // also receives. The listener only slices from add-more, which this branch never
            // shows.
            backitems.add(0, changePhotoButton);
        }
        ((SelectBackgroundView) v.findViewById(R.id.gridBackgroundViewId)).setItems(backitems, new BackgroundSelectListener(activity, settings, defaultCount, bgSource, v));
    }
}
