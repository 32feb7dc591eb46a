package com.cyrira.loveframe;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.cyrira.entity.CompletionListener;
import com.cyrira.entity.ConfirmListener;
import com.cyrira.entity.OnSelectListener;

import java.io.File;
import java.util.ArrayList;

import ads.AdNetwork;
import analytics.Analytics;
import billing.Billing;
import config.RemoteConfig;
import dialog.OverlayDialog;
import dialog.DialogContent;
import utils.AppLaunchUtils;
import utils.AssetLoader;
import utils.PrefStore;

/**
 * Base of every screen: the "Settings" preferences, billing, analytics, ads (stand-ins in stubs/),
 * the unlock offers, template downloads and the storage permission.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String SKU_REMOVE_ADS = "sku_remove_ads";
    /** The code names no product for the full option. */
    private static final String SKU_FULL_OPTION = "sku_full_option";

    protected PrefStore prefs;
    protected RemoteConfig remoteConfig = new RemoteConfig();
    /** The open dialog that Back closes. */
    protected OverlayDialog currentShowcase;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected boolean adsEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ready before super.onCreate, which may restore fragments that read the settings.
        prefs = new PrefStore(getSharedPreferences("Settings", MODE_PRIVATE));
        super.onCreate(savedInstanceState);
    }

    public PrefStore getSettings() {
        return prefs;
    }

    public void logEvent(String category, String action, String label) {
        Analytics.logEvent(category, action, label);
    }

    // Billing

    public boolean isAdsRemoved() {
        return Billing.isOwned(SKU_REMOVE_ADS);
    }

    public boolean isFullOption() {
        return Billing.isOwned(SKU_FULL_OPTION);
    }

    /** Starts the purchase of the product; the listener has nothing to be told. */
    protected void purchase(String sku, ConfirmListener listener) {
        Billing.purchase(this, sku);
    }

    // Ads

    private void showAd(String placement) {
        if (!isAdsRemoved()) AdNetwork.show(this, placement);
    }

    protected void fetchBannerConfig() {
        showAd("banner");
    }

    /** Chooses the banner by the remote percentage and shows it. */
    protected void applyAdPercentages(long percent, boolean show) {
        showAd("banner");
    }

    /** Nothing to load ahead: the stand-in has no interstitials. */
    protected void loadInterstitialAd() {
    }

    /** The interstitial that follows some user actions and, now and then, a screen's opening. */
    public void showInterstitial() {
        showAd("interstitial");
    }

    protected void showFeaturedGames() {
        showAd("featured_games");
    }

    protected void showFreeApps() {
        AppLaunchUtils.openDeveloperPage(this, "CyriRa");
    }

    public void onFreeAppsClick(View view) {
        showFreeApps();
    }

    // The app's own offers, each in currentShowcase so that Back closes it

    /** Promotes another app with its picture; accepting opens its store page. */
    protected void showMoreAppDetail(int drawableRes, final String storeQuery) {
        View view = showOffer(null, null, null, () -> AppLaunchUtils.openStore(this, storeQuery));
        ImageView image = view.findViewById(R.id.offer_image);
        image.setImageResource(drawableRes);
        image.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.offer_accept)).setText(R.string.offer_open_store);
    }

    /** Offers to unlock the items whose thumbnails (asset or remote URIs, or null) are shown. */
    public void showStickerDownloadMore(String title, ArrayList<String> thumbs, CompletionListener onRewarded) {
        showOffer(title, thumbs, null, () -> AdNetwork.showRewarded(this, onRewarded::onComplete));
    }

    /** The same offer, shown without being asked for. */
    protected void showRewardInterstitialDownloadMore(String title, ArrayList<String> thumbs, CompletionListener onRewarded) {
        showStickerDownloadMore(title, thumbs, onRewarded);
    }

    /** Offers to unlock a pack of the messages shown. */
    protected void showMessageDownloadMore(String title, ArrayList<String> messages, CompletionListener onRewarded) {
        showOffer(title, null, messages, () -> AdNetwork.showRewarded(this, onRewarded::onComplete));
    }

    /** Shows the offer dialog; accepting closes it and runs onAccept, cancelling only closes it. */
    private View showOffer(String title, ArrayList<String> thumbs, ArrayList<String> messages, Runnable onAccept) {
        View view = getLayoutInflater().inflate(R.layout.dialog_offer, null);
        TextView titleView = view.findViewById(R.id.offer_title);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        if (thumbs != null && !thumbs.isEmpty()) {
            LinearLayout row = view.findViewById(R.id.offer_thumbs);
            int size = (int) (64 * AppLaunchUtils.getDensity(this));
            for (String thumb : thumbs) {
                ImageView image = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = size / 16;
                row.addView(image, params);
                Glide.with(this).load(thumb).centerCrop().into(image);
            }
            view.findViewById(R.id.offer_thumbs_scroll).setVisibility(View.VISIBLE);
        }
        if (messages != null && !messages.isEmpty()) {
            ((TextView) view.findViewById(R.id.offer_messages)).setText(TextUtils.join("\n\n", messages));
            view.findViewById(R.id.offer_messages_scroll).setVisibility(View.VISIBLE);
        }
        currentShowcase = OverlayDialog.with(this).setView(new DialogContent(view)).setCancelable(true)
                .setEnterAnimation(R.anim.abc_fade_in).setExitAnimation(R.anim.abc_fade_out)
                .setButtonListener((dlg, clicked) -> {
                    if (clicked.getId() == R.id.offer_accept) {
                        dlg.dismiss();
                        onAccept.run();
                    } else if (clicked.getId() == R.id.offer_cancel) {
                        dlg.dismiss();
                    }
                }).build();
        currentShowcase.show();
        return view;
    }

    // Template files

    /**
     * Makes the file at url local and hands its local name (relative to the download folder) to
     * the listener: at once when it is there, else once DownloadTask has fetched it. A failed
     * download is told to the user and calls nothing.
     */
    protected void loadFileOrDownload(String url, final OnSelectListener listener) {
        final String name = AssetLoader.getLocalFileName(url);
        final File file = new File(AssetLoader.isExternalStorageAvailable() ? getExternalFilesDir(null) : getFilesDir(), name);
        if (file.exists()) {
            listener.onSelect(name);
            return;
        }
        new DownloadTask(this, url, () -> {
            if (file.exists()) {
                listener.onSelect(name);
            } else {
                Toast.makeText(this, R.string.download_failed, Toast.LENGTH_LONG).show();
            }
        }).execute(url);
    }

    // Storage permission

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Asks for storage access; onStoragePermissionGranted(requestCode) follows if it is given. */
    protected void showPermissionDialog(int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted) onStoragePermissionGranted(requestCode);
    }

    protected void onStoragePermissionGranted(int requestCode) {
    }
}
