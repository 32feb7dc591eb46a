/*
 * Shows the templates of one category folder in a grid, with only a leading part of the list
 * unlocked. Tapping a template opens MainActivity, and tapping an "add more" tile starts a flow
 * that unlocks ten more. onCreate calls setupViews, which reads the Folder and CategoryName
 * extras, loads folder + ".xml", and builds the grid in loadGallery. The unlocked count for each
 * folder is kept in prefs under the folder name and compared with an integer resource of the same
 * name. The prefs counter countViewCategoryDetail decides when a second, ad-based unlock offer
 * appears by itself.
 */
package com.cyrira.loveframe;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrira.entity.CompletionListener;
import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.OnSelectListener;

import adapters.ImageGridAdapter;

import utils.AppLaunchUtils;
import utils.AssetLoader;
import utils.ViewUtils;

import java.util.ArrayList;
import java.util.Random;

public class SelectPhotoActivity extends BaseActivity {
	
	/**
	 * The full template list for the folder. setupViews fills it before loadGallery, and all
	 * unlock indexes point into it.
	 */
	ArrayList<MaskTemplate> photoItems;
	/**
	 * Keeps the automatic loadMoreWithAd offer to once per activity instance, even though
	 * loadGallery runs again after each unlock.
	 */
	private boolean interstitialShown = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        
        fetchBannerConfig();
        
        if (!this.isAdsRemoved()) {
            loadInterstitialAd();
        }
        
        interstitialShown = false;
    
        setupViews();
        
    	Random r  = new Random();
		// A one-in-15 chance of showing an interstitial on each visit.
		if (r.nextInt(15) == 2) {
			showInterstitial();
		}
        
		// This runs after setupViews, so loadGallery tested the count from before this visit. For
		// example, at 6 the offer shows and the count resets to 0, and then this line makes it 1.
		int countViews = prefs.getInt("countViewCategoryDetail");
		prefs.putInt("countViewCategoryDetail", countViews + 1);
		prefs.save();
    }
    
	/**
	 * Shows the unlocked photos of the folder in the grid.
	 */
	private void loadGallery(String folder){
		
		// Each folder needs an integer resource of the same name holding its free count.
		// getIdentifier returns 0 when none exists, and getInteger then throws.
		int extraNumber = this.getResources().getInteger(this.getResources().getIdentifier(folder, "integer", this.getPackageName()));
		// The larger of the stored unlock count and the free count wins. For example, a stored 30
		// and a resource 20 give 30.
		int finalNumber = Math.max(prefs.getInt(folder), extraNumber);
		// Capped at the list size, which a fetched list may fall below, so subList stays in range.
		int showNumber = Math.min(finalNumber, photoItems.size());
		if (isFullOption()){
			showNumber = photoItems.size();
		}
		ArrayList<MaskTemplate> thumbs = new ArrayList<MaskTemplate>(photoItems.subList(0, showNumber));
		//Them anh
		if (thumbs.size() < photoItems.size()){
			MaskTemplate thumb = new MaskTemplate();
			thumb.thumb = "file:///android_asset/Shape/btn_addmore.png";
			thumb.large = "file:///android_asset/Shape/btn_addmore.png";
			thumbs.add(thumb);
			
			thumbs.add(0, thumb);
			
            // Offer more photos once the category views reach the threshold
			if (!interstitialShown && !isFullOption() && !isAdsRemoved()
					&& prefs.getInt("countViewCategoryDetail") >= 6) {
			    prefs.putInt("countViewCategoryDetail", 0);
	            prefs.save();
	            interstitialShown = true;
	            TextView txtTitle = findViewById(R.id.txtTitle);
	            loadMoreWithAd(folder, txtTitle.getText()
	                    .toString(), photoItems);
	        }
		}
		
		// Init gridview
		GridView gridView = findViewById(R.id.galleryGridView);
        gridView.setVisibility(View.VISIBLE);
		
		// The spacing is 10 dp converted to pixels by the screen density.
		gridView.setHorizontalSpacing((int) (AppLaunchUtils.getDensity(this) * 10));
        gridView.setVerticalSpacing((int) (AppLaunchUtils.getDensity(this) * 10));
        
        // Three square columns from the screen width less 20 px. For example, 1080 px gives 353 px
        // columns.
        int columnWidth = (getResources().getDisplayMetrics().widthPixels - 20) / 3;
        
        ImageGridAdapter gridAdapter = new ImageGridAdapter(this, MaskTemplate.getThumbs(thumbs), new AbsListView.LayoutParams(columnWidth, columnWidth), 0, false);
        gridView.setAdapter(gridAdapter);
        // The listener gets the same list the adapter shows, so a tap position maps straight to an
        // entry, including the add-more tiles.
        gridView.setOnItemClickListener(new ItemClickListener(thumbs, folder));
        
	}
    
    class ItemClickListener implements AdapterView.OnItemClickListener {
    	ArrayList items;
    	String folder;
        public ItemClickListener(ArrayList items, String folder){
        	this.items = items;
        	this.folder = folder;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        	TextView txtTitle = findViewById(R.id.txtTitle);
        	
        	// Check user selected add more
        	if (((MaskTemplate)items.get(pos)).large.equals("file:///android_asset/Shape/btn_addmore.png")){
        		loadMoreWithReward(folder, txtTitle.getText().toString(), photoItems);
    			return;
    		}
        	
        	//Open Main Activity
        	String selected =((MaskTemplate)items.get(pos)).large;
        	String mask = ((MaskTemplate)items.get(pos)).mask;
        	logEvent("use_sticker", "frame", AssetLoader.getFileName(selected));
        	// Bundled asset frames open at once. Other frames go through loadFileOrDownload, which
        	// calls back with the path to use.
        	if (selected.contains("file:///android_asset")){
        		openEditor(folder, selected);
        	}else{
        		loadFileOrDownload(selected, new SelectCallback(mask));
        	}
        }
        
        /**
         * Runs once the frame is available. If the template has a mask, the mask is fetched next,
         * and the editor opens only after both are ready.
         */
        class SelectCallback implements OnSelectListener {
        	String mask;
        	public SelectCallback(String mask){
        		this.mask = mask;
        	}
        	@Override
        	public void onSelect(String selected){
        		if (this.mask != null && !this.mask.equals("")){
        			loadFileOrDownload(this.mask, new PathCallback(selected));
        		}else{
        			openEditor(folder, selected);
        		}
        	}
        	
        	/**
        	 * The path given to onSelect, which is the mask, is ignored. The editor always
        	 * receives the frame path stored in the constructor.
        	 */
        	class PathCallback implements OnSelectListener {
                String path;
                public PathCallback(String path){
                	this.path = path;
                }
                @Override
                public void onSelect(String selected){
                	openEditor(folder, path);
                } 
            }    
        }
    }
    
    /**
     * Passes the category and the two style ints through from this activity's extras. getInt gives
     * 0 when a key is absent, but the extras bundle itself must exist. finish removes this screen
     * so Back does not return to it.
     */
    final void openEditor(String folder, String selected){
    	TextView txtTitle = findViewById(R.id.txtTitle);
    	
    	Intent myIntent = new Intent(SelectPhotoActivity.this, MainActivity.class);
        myIntent.putExtra("Folder", folder);
        myIntent.putExtra("CategoryName", txtTitle.getText().toString());
        myIntent.putExtra("PhotoStyle", getIntent().getExtras().getInt("PhotoStyle"));
        myIntent.putExtra("ExtraSetting", getIntent().getExtras().getInt("ExtraSetting"));
        myIntent.putExtra("SelectedImages", new String[]{selected});
        SelectPhotoActivity.this.startActivity(myIntent);
        SelectPhotoActivity.this.finish();
    }

    /**
     * The title text must be set before loadGallery, because loadMoreWithAd reads it. photoItems
     * must be loaded before loadGallery, because that method slices it.
     */
    private void setupViews(){
    	// get source file folder for selected category
    	String folder = getIntent().getExtras().getString("Folder");
    	
		TextView txtTitle = findViewById(R.id.txtTitle);
		ViewUtils.setupTitle(txtTitle, this);
        
		txtTitle.setText(getIntent().getExtras().getString("CategoryName"));
		
		// Generate listing items
		photoItems = MaskTemplate.loadMaskTemplates(this, folder + ".xml");
        loadGallery(folder);

        // Setup featured games button
        Button btnFeaturedGames = findViewById(R.id.btnFeaturedGames);
        // Get the SharedPreferences object for the AppRater package
		SharedPreferences raterPrefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);

		// Get the number of app launches
		long currentLaunchCount = raterPrefs.getLong("launch_count", 0);

		// Hide the button if the app has been launched fewer than 4 times
		if (currentLaunchCount < 4) {
		    btnFeaturedGames.setVisibility(View.GONE);
		} else {
		    btnFeaturedGames.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		            showFeaturedGames();
		        }
		    });
		}

        // Setup free apps button 
        Button btnFreeApps = findViewById(R.id.btnFreeApps);
        // Check number of letters of title > 15, do not show btnFreeApps
        if (txtTitle.getText() == null || txtTitle.getText().length() >= 16) {
            btnFreeApps.setVisibility(View.GONE);
        } else if (currentLaunchCount < 4) {
         // Hide the button if the app has been launched fewer than 4 times
            btnFreeApps.setVisibility(View.GONE);
        } else {
            btnFreeApps.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showFreeApps();
                }
            });
        }
    }
    
    /**
     * Offers the next photos of the folder and unlocks them on completion.
     */
    final void loadMoreWithReward(final String folder, final String title, final ArrayList<MaskTemplate> photoItems){
    	String templateText = "";
		// PhotoStyle 1 selects the card wording and any other value selects the frame wording. The
		// title is inserted through String.format.
		if (getIntent().getExtras().getInt("PhotoStyle") == 1){
			templateText = getResources().getString(R.string.card_download_more);
		}else{
			templateText = getResources().getString(R.string.frame_download_more);
			
		}
		final String titleText = String.format(templateText, title);
    	
    	int extraNumber = this.getResources().getInteger(this.getResources().getIdentifier(folder, "integer", this.getPackageName()));
    	final int finalNumber = Math.max(prefs.getInt(folder), extraNumber);
    	
    	final int start = Math.min(photoItems.size(), finalNumber);
    	int finalSelectedNumber = start;
    	if (isFullOption()){
    		finalSelectedNumber = photoItems.size();
    	}
    	final int selectedStart = finalSelectedNumber;
    	int end = Math.min(finalSelectedNumber+10, photoItems.size());
    	ArrayList<MaskTemplate> thumbs = new ArrayList<MaskTemplate>(photoItems.subList(finalSelectedNumber, end));
    	
    	this.showStickerDownloadMore(titleText, MaskTemplate.getThumbs(thumbs), new CompletionListener() {
			   @Override
			   public void onComplete() {
			      // Increase number
				  int add = 10;
				  // The new count is capped at the list size. It replaces the folder's stored
				  // value, and the grid is rebuilt from it.
				  int newValue = Math.min(selectedStart+add, photoItems.size());
				  
				  prefs.putInt(folder, newValue);
		          prefs.save();
		          
		          loadGallery(folder);
		          
		          logEvent("video_reward", "type", "select_photo_more");
    		   }
		});
    }
    
    /**
     * Uses the same unlock arithmetic as loadMoreWithReward but shows the interstitial-based flow
     * and logs no event. Its callback rebuilds the grid through loadGallery.
     */
    private void loadMoreWithAd(final String folder, final String title, final ArrayList<MaskTemplate> photoItems){
        String templateText = "";
        if (getIntent().getExtras().getInt("PhotoStyle") == 1){
            templateText = getResources().getString(R.string.card_download_more);
        }else{
            templateText = getResources().getString(R.string.frame_download_more);
        }
        final String titleText = String.format(templateText, title);
        
        int extraNumber = this.getResources().getInteger(this.getResources().getIdentifier(folder, "integer", this.getPackageName()));
        final int finalNumber = Math.max(prefs.getInt(folder), extraNumber);
        
        final int start = Math.min(photoItems.size(), finalNumber);
        int finalSelectedNumber = start;
        if (isFullOption()){
            finalSelectedNumber = photoItems.size();
        }
        final int selectedStart = finalSelectedNumber;
        int end = Math.min(finalSelectedNumber+10, photoItems.size());
        ArrayList<MaskTemplate> thumbs = new ArrayList<MaskTemplate>(photoItems.subList(finalSelectedNumber, end));
        
        this.showRewardInterstitialDownloadMore(titleText, MaskTemplate.getThumbs(thumbs), new CompletionListener() {
               @Override
               public void onComplete() {
                  // Increase number
                  int add = 10;
                  int newValue = Math.min(selectedStart+add, photoItems.size());
                  
                  prefs.putInt(folder, newValue);
                  prefs.save();
                  
                  loadGallery(folder);
               }
        });
    }
    
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first closes an open showcase. Otherwise it returns to HomeActivity with GoHome set
	    // and finishes this screen. Returning true stops the default Back handling either way.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if (this.currentShowcase != null && this.currentShowcase.isShowing()){
	    		this.currentShowcase.dismiss();
				this.currentShowcase = null;
	    	}else{
		    	//Return home activity
		    	Intent myIntent = new Intent(SelectPhotoActivity.this, HomeActivity.class);
		    	myIntent.putExtra("GoHome", true);
		        SelectPhotoActivity.this.startActivity(myIntent);
		        SelectPhotoActivity.this.finish();
	    	}
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
	}	
    
}
