/*
 * Shows one page of background templates for a single mask set inside a ViewPager. onCreateView
 * builds a bare SelectBackgroundView. onViewCreated then takes the mask name for this page from
 * the list stored as the parent pager's tag and passes it to loadBackgrounds. That method works
 * out how many templates are unlocked and hands the visible list plus a BackgroundPickHandler to
 * the view. BackgroundMoreHandler calls it again after unlocking more, so it rebuilds the whole
 * list each time.
 */
package app.colorfill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import utils.PrefStore;

import com.cyrira.components.SelectBackgroundView;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.loveframe.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends Fragment {


    public BackgroundFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        int position = FragmentPagerItem.getPosition(bundle);
        final MainActivity activity = (MainActivity) getActivity();
        // Stops without loading when the page is not attached yet or the pager carries no tag; the
        // cast assumes the parent is a ViewPager.
        if (view.getParent() == null || ((ViewPager) view.getParent()).getTag() == null) {
            return;
        }
        List<String> names = (List<String>) ((ViewPager) view.getParent()).getTag();
        String maskName = names.get(position);

        loadBackgrounds(activity, view, maskName);
    }

    static void loadBackgrounds(final MainActivity activity, View view, final String maskName) {
        ArrayList<MaskTemplate> items = MaskTemplate.loadMaskTemplates(activity, maskName + ".xml");
        // The default unlocked count is an integer resource named exactly like the mask;
        // getIdentifier returns 0 when none exists, and getInteger then throws.
        int defaultCount = activity.getResources().getInteger(activity.getResources().getIdentifier(maskName, "integer", activity.getPackageName()));
        final PrefStore prefs = activity.getSettings();
        // For example, a saved count of 0 and a default of 10 gives 10, while a saved 20 gives 20.
        int cur = Math.max(prefs.getInt(maskName), defaultCount);
        if (activity.isFullOption()) {
            cur = items.size();
        }

        ArrayList<MaskTemplate> list = items;
        if (cur < items.size()) {
            // Copied so the entries added below do not write into items, which the pick handler
            // later slices. With 30 templates and cur 10 the shown list has 12 entries.
            list = new ArrayList<>(items.subList(0, cur));

            // "Add more" entry at both ends of the list
            MaskTemplate more = new MaskTemplate();
            more.thumb = "file:///android_asset/" + "Shape" + "/btn_addmore.png";
            more.large = "file:///android_asset/" + "Shape" + "/btn_addmore.png";
            list.add(more);
            list.add(0, more);
        }

        SelectBackgroundView bgSelectView = (SelectBackgroundView) view;

        // The handler gets the full template list, not the trimmed one, so it can offer the next
        // locked batch.
        bgSelectView.setItems(list, new BackgroundPickHandler(activity, prefs, maskName, defaultCount, items, view));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int position = FragmentPagerItem.getPosition(getArguments());
        View view = new SelectBackgroundView(getActivity());
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

}
