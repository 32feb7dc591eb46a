/*
 * Wraps the cropper library's view in a panel with close, rotate, apply, crop and shape buttons
 * and a row of aspect-ratio choices. setImage stores the listener and loads the bitmap; apply and
 * crop both pass the cropped bitmap to it. populateRatios builds the ratio row from two lists
 * paired by index. Each item's click parses its own label to fix or free the crop ratio.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.entity.BitmapListener;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class CropImageCtrlView extends LinearLayout {

    private CropImageView cropView;
    /**
     * Set only in setImage, and the close, apply and crop handlers use it unchecked, so setImage
     * must come before any of those taps.
     */
    private BitmapListener callback;

    public CropImageCtrlView(Context context) {
        super(context);
        setupView(context);
    }

    public CropImageCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.crop_image_layout, this);

        view.setClickable(true);
        bindControls(view);
    }

    private void bindControls(View view) {
        cropView = (CropImageView)view.findViewById(R.id.cropImageView);

        populateRatios(view);

        ImageView buttonClose = (ImageView) view.findViewWithTag("onCloseClick");
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onStart();
            }
        });

        LinearLayout buttonRotate = (LinearLayout) view.findViewWithTag("onRotateClick");
        buttonRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap adds another 90 degrees to the image's rotation.
                cropView.rotateImage(90);
            }
        });

        ImageView buttonApply = (ImageView) view.findViewWithTag("onApplyClick");
        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap resultBitmap = cropView.getCroppedImage();
                callback.onBitmapReady(resultBitmap);
                // nextInt(92) gives 0 to 91, so an interstitial shows on about one tap in 92; the
                // context must be a BaseActivity.
                if(new Random().nextInt(92) == 2){
                    ((BaseActivity) getContext()).showInterstitial();
                }
            }
        });

        // Does the same as the apply button.
        View buttonCrop = view.findViewWithTag("onCrop");
        buttonCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap resultBitmap = cropView.getCroppedImage();
                callback.onBitmapReady(resultBitmap);
                if(new Random().nextInt(92) == 2){
                    ((BaseActivity) getContext()).showInterstitial();
                }
            }
        });

        Button setRectangleShapeClick = (Button) view.findViewWithTag("setRectangleShapeClick");
        setRectangleShapeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
            }
        });

        Button setOvalShapeClick = (Button) view.findViewWithTag("setOvalShapeClick");
        setOvalShapeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropView.setCropShape(CropImageView.CropShape.OVAL);
            }
        });
    }

    public void setImage(Bitmap bitmap, BitmapListener callback){
        this.callback = callback;
        cropView.setImageBitmap(bitmap);
    }

    private void populateRatios(View view) {
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.cropLayout);

        // Fourteen thumbnails paired by index with the fourteen labels below; the loop runs over
        // this list's size, so both lists must stay the same length.
        List<Integer> listImage = Arrays.asList(new Integer[] {
                R.drawable.layout_crop_custom
                , R.drawable.thumb_photogrid_background_1_1
                , R.drawable.thumb_photogrid_background_1_2
                , R.drawable.thumb_photogrid_background_2_1
                , R.drawable.thumb_photogrid_background_2_3
                , R.drawable.thumb_photogrid_background_3_2
                , R.drawable.thumb_photogrid_background_4_5
                , R.drawable.thumb_photogrid_background_5_4
                , R.drawable.thumb_photogrid_background_3_4
                , R.drawable.thumb_photogrid_background_4_3
                , R.drawable.thumb_photogrid_background_9_16
                , R.drawable.thumb_photogrid_background_16_9
                , R.drawable.thumb_photogrid_background_9_21
                , R.drawable.thumb_photogrid_background_21_9
        });
        // Labels are parsed on click, so each must be "Free" or two integers joined by a colon.
        List<String> listRatios = Arrays.asList(new String[]{
                "Free"
                , "1:1"
                , "1:2"
                , "2:1"
                , "2:3"
                , "3:2"
                , "4:5"
                , "5:4"
                , "3:4"
                , "4:3"
                , "9:16"
                , "16:9"
                , "9:21"
                , "21:9"
        });
        // Cells are square, an eighth of the screen width minus 35 px; on a 1080 px wide screen
        // that is 1045 / 8 = 130 px, with 5 px margins at the left and bottom. One LayoutParams
        // instance is shared by every item.
        int raw_wid = getResources().getDisplayMetrics().widthPixels - 35;
        int margin = 5;
        int wid =  raw_wid / 8;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wid, wid);
        lp.setMargins(margin, 0,0,margin);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < listImage.size(); i++) {
            // Inflated against the row for its layout params but not attached; it is added by
            // addView below.
            View gridItem = inflater.inflate(R.layout.grid_layout_item, layout, false);
            gridItem.setLayoutParams(lp);

            ImageView imageButton = gridItem.findViewById(R.id.button_image_id);
            // Loads the thumbnail resource without transforming it, skips the memory cache and
            // shows a spinner until it is ready.
            Glide.with(this)
                    .load(listImage.get(i))
                    .apply(new RequestOptions().dontTransform()
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.loading_spinner)
                    )
                    .into(imageButton);

            TextView textView = gridItem.findViewById(R.id.button_text_id);
            // Drops font and view padding so the label fits under the small thumbnail.
            textView.setIncludeFontPadding(false);
            textView.setPadding(0,0,0,0);
            textView.setText(listRatios.get(i));

            layout.addView(gridItem);

            gridItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the ratio back from the clicked item's own label instead of using the
                    // loop index.
                    TextView text = (TextView)view.findViewById(R.id.button_text_id);
                    String ratioText = text.getText().toString();
                    if (ratioText.equals("Free")) {
                        // Free only unfixes the ratio and leaves the last set ratio values in
                        // place.
                        cropView.setFixedAspectRatio(false);
                        return;
                    }
                    // "16:9" splits into 16 and 9, which become the crop ratio and are then
                    // locked.
                    String[] ratio = ratioText.split(":", -1);
                    cropView.setAspectRatio(Integer.parseInt(ratio[0]), Integer.parseInt(ratio[1]));
                    cropView.setFixedAspectRatio(true);
                }
            });
        }
    }

}
