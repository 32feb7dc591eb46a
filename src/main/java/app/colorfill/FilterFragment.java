/*
 * Supplies the two filter pages of a pager: a FilterView at position 0 and an AdvanceFilterView at
 * any other position. Once the view exists, onViewCreated gives the page the handler returned by
 * getFilterHandler() of a ComboFilter found among its ancestors.
 */
package app.colorfill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyrira.components.AdvanceFilterView;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.FilterView;
import com.cyrira.loveframe.R;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import utils.ViewUtils;

public class FilterFragment extends Fragment {

    /**
     * Every position other than 0, including out-of-range ones, yields an AdvanceFilterView, each
     * with its own fixed id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int type = FragmentPagerItem.getPosition(getArguments());
        if (type == 0) {
            FilterView filterViewComboFilterTab = new FilterView(requireActivity());
            filterViewComboFilterTab.setId(R.id.comboFilterTabId);
            filterViewComboFilterTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return  filterViewComboFilterTab;
        }
        else
        {
            AdvanceFilterView advanceFilterView = new AdvanceFilterView(requireActivity());
            advanceFilterView.setId(R.id.comboAdvanceFilterTabId);
            advanceFilterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return advanceFilterView;
        }
    }

    /**
     * Only positions 0 and 1 get a handler, so an AdvanceFilterView built for a higher position
     * stays without one. A view with no ComboFilter ancestor is also left without a handler.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int type = FragmentPagerItem.getPosition(getArguments());
        if (type == 0) {
            FilterView filterView = ((FilterView)view);
            ViewParent p = ViewUtils.findAncestor(view, ComboFilter.class);
            if (p != null) filterView.setHandler(((ComboFilter)p).getFilterHandler());

        } else if (type == 1) {
            AdvanceFilterView advanceFilterView = ((AdvanceFilterView)view);
            ViewParent p = ViewUtils.findAncestor(view, ComboFilter.class);
            if (p != null) advanceFilterView.setHandler(((ComboFilter)p).getFilterHandler());
        }
    }
}
