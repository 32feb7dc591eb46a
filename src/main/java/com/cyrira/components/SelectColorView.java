/*
 * Builds a tabbed fill picker. showTabs creates a pager whose tabs all host FillOptionsFragment,
 * titled Solid, Gradient, Pattern and, when images are enabled, Image, and links it to the tab
 * strip. The enable flags and the FillListener are stored on the view and exposed through getters.
 * The close button clears the sticker selection and slides the panel out. The optional dismiss
 * button instead asks the activity to toggle this view's toolbar off.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.colorfill.FillOptionsFragment;

import com.cyrira.entity.FillListener;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import utils.ViewUtils;


public class SelectColorView extends LinearLayout {
	/**
	 * Set as the ViewPager's id. A fragment pager adds its pages to the container by view id, so
	 * each instance needs its own value.
	 */
	private int tabPagerId;
	private boolean solidEnabled;

	private boolean imageEnabled;

	public SelectColorView(Context context) {
		super(context);
		setupView(context);
	}

	public SelectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	private FillListener handler;

	/**
	 * Every tab gets the same fragment class and differs only in its title. The close button is
	 * looked up on this view, which is also the root passed in by showTabs.
	 */
	private void setupTabs(View root, String[] titles, Class<? extends Fragment> fragmentClass, FragmentManager fm){
		FragmentPagerItems pages = new FragmentPagerItems(getContext());
		for (String title : titles) {
			pages.add(FragmentPagerItem.of(title, fragmentClass));
		}

		FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fm, pages);

		ViewPager viewPager = (ViewPager)root.findViewWithTag("viewpager");
		viewPager.setId(tabPagerId);
		viewPager.setAdapter(adapter);
		SmartTabLayout viewPagerTab = (SmartTabLayout)root.findViewWithTag("viewpagertab");
		viewPagerTab.setClickable(true);
		viewPagerTab.setViewPager(viewPager);
		ImageButton closeButton = (ImageButton)this.findViewWithTag("close");
		if (closeButton != null) {
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MainActivity activity = (MainActivity)getContext();
					activity.getStickerView().clearSelection();
					activity.getStickerView().invalidate();
					ViewUtils.hideAnimated(getContext(), SelectColorView.this, R.anim.slide_out_bottom);
				}
			});
		}
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tab_text_layout, this);
	}

	/**
	 * Only imageEnabled changes the tab titles; solidEnabled is stored solely for isSolidEnabled.
	 */
	public void showTabs(FragmentManager fm, int tabPagerId, boolean solidEnabled, boolean imageEnabled){
		this.tabPagerId = tabPagerId;
		 this.solidEnabled = solidEnabled;
		 this.imageEnabled = imageEnabled;
		String[] fillTitles = {"Solid", "Gradient", "Pattern"};
		String[] titles = imageEnabled ? new String[]{"Solid", "Gradient", "Pattern", "Image"} : fillTitles;
		setupTabs(SelectColorView.this, titles, FillOptionsFragment.class, fm);
	}

	public boolean isSolidEnabled(){
		 return solidEnabled;
	 }

	 public boolean isImageEnabled(){
		return imageEnabled;
	}

	public void showDismissButton(){
		// The button tagged "close2" stays hidden until this is called. Its click asks the
		// activity to turn off the toolbar identified by this view's id.
		ImageButton dismissButton = (ImageButton)findViewWithTag("close2");
		dismissButton.setVisibility(View.VISIBLE);
		dismissButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MainActivity activity = (MainActivity)getContext();
				activity.toggleToolbar(getId(), false);
			}
		});
	}

	public FillListener getSelectColorHandler() {
		return handler;
	}

	public void setHandler(FillListener handler) {
		this.handler = handler;
	}
}
