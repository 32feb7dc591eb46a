package com.cyrira.loveframe;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * The editor's extra starts that no other screen makes: blur, filter and lovely-face openings
 * (ExtraSetting), random scrapbook shapes, blend (PhotoStyle 11), a card with a default text and a
 * card that opens on its backgrounds. Each picks photos first; the editor comes back here.
 */
public class MoreFeaturesActivity extends MediaActivity {
    /** The folder of the love cards the card starts offer. */
    private static final String CARD_FOLDER = "LoveCard";

    private int photoStyle;
    private int extraSetting;
    private String defaultText;
    private boolean displayBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_features);
    }

    /** The button's tag holds the PhotoStyle and ExtraSetting it opens the editor with, e.g. "3 1". */
    public void onFeatureClick(View view) {
        String[] values = ((String) view.getTag()).split(" ");
        startPick(Integer.parseInt(values[0]), Integer.parseInt(values[1]), null, false);
    }

    public void onLoveTextClick(View view) {
        startPick(1, 0, getString(R.string.more_default_text), false);
    }

    public void onCardBackgroundClick(View view) {
        startPick(1, 0, null, true);
    }

    private void startPick(int photoStyle, int extraSetting, String defaultText, boolean displayBackground) {
        this.photoStyle = photoStyle;
        this.extraSetting = extraSetting;
        this.defaultText = defaultText;
        this.displayBackground = displayBackground;
        // Scrapbook shapes take several photos, the other starts one.
        pickImage(photoStyle == 6);
    }

    @Override
    protected void onPickResult(String[] paths) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("PhotoStyle", photoStyle);
        intent.putExtra("ExtraSetting", extraSetting);
        intent.putExtra("SelectedImages", paths);
        intent.putExtra("FROM_MORE_FEATURES", true);
        if (photoStyle == 6 || photoStyle == 11) {
            // The backgrounds the photos are laid on, as Home's scrapbook sends them
            intent.putExtra("Folder", "FreeStyleBg");
            intent.putExtra("CategoryName", "Scrapbook");
        } else if (photoStyle == 1) {
            // The picked photo is a path, not the name of a stored template
            intent.putExtra("IS_SELECT_LOCAL", true);
            intent.putExtra("Folder", CARD_FOLDER);
            intent.putExtra("DEFAULT_TEXT", defaultText);
            intent.putExtra("IS_DISPLAY_BACKGROUND", displayBackground);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("GoHome", true);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
