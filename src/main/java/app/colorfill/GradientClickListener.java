/*
 * Applies the fill behind a tapped gradient cell. The tapped path picks one of three actions: the
 * none item resets the fill, and the add-more item opens a download prompt for up to eight locked
 * gradients. Any other path becomes a position in the shown list, and a switch maps that position
 * to a hard-coded color set. The binder supplies the activity, the page view used to find the fill
 * handler, and both the full and shown lists.
 */
package app.colorfill;

import android.graphics.Color;
import android.view.View;
import android.view.ViewParent;

import com.cyrira.components.SelectColorView;
import com.cyrira.entity.FillListener;
import com.cyrira.loveframe.R;
import utils.ViewUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * There is one instance per bound cell, carrying that cell's path; all cells in the grid share one
 * binder.
 */
class GradientClickListener implements View.OnClickListener {
    final GradientItemBinder binder;
    final String path;

    GradientClickListener(GradientItemBinder binder, String path) {
        this.binder = binder;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        // The handler is found from the page view the binder holds, not from the tapped cell. With
        // no SelectColorView above it, the tap does nothing.
        ViewParent parent = ViewUtils.findAncestor(binder.view, SelectColorView.class);
        if (parent != null) {
            // index is always set before use, because the first two branches return.
            int index;
            // The handler is fetched once per tap, and every branch below calls into it.
            final FillListener handler = ((SelectColorView) parent).getSelectColorHandler();
            if (path.equals("file:///android_asset/ImageFilter/Filter00.png")) {
                handler.onReset();
                return;
            } else if (path.equals("file:///android_asset/Shape/btn_addmore.png")) {
                String res = binder.activity.getResources().getString(R.string.gradient_download_more);
                // The next batch starts at the unlocked count in the full list; e.g. count 16 of
                // 54 offers items 16 to 23. The add-more cell only exists while count is below the
                // list size.
                ArrayList<String> downloadItems = new ArrayList<>(binder.items.subList(binder.count, Math.min(binder.count + 8, binder.items.size())));
                binder.activity.showStickerDownloadMore(res, downloadItems, new GradientMoreListener(this));
                return;
            } else {
                // options is the list the grid shows, so locked items never reach the switch.
                // Because add-more sits at the end, shown gradients keep their asset-list
                // positions.
                index = binder.options.indexOf(path);
            }
            // the leading "none" item shifts the gradient indexes by one
            if (parent != null) {
                if (((SelectColorView) parent).isSolidEnabled()) {
                    // For example, with solid fill enabled the first gradient sits at 1 and
                    // becomes case 0.
                    index--;
                }
            }
            // The case number is the gradient's position in the list AssetLoader.loadList
            // returned, so these cases rely on that order. A position with no case applies nothing
            // but still rolls for an interstitial.
            switch (index) {
                // Cases 0 to 6 use onGradientColors with stops at 0, 0.65 and 1.0, running from a light
                // tint through the full hue to a dark shade.
                case 0:
                    // Each tap builds fresh color and stop arrays for the handler.
                    handler.onGradientColors(new int[]{Color.rgb(255, 200, 166), Color.rgb(255, 128, 48), Color.rgb(222, 85, 0)}, new float[]{0.0f, 0.65f, 1.0f});
                    break;
                case 1:
                    handler.onGradientColors(new int[]{Color.rgb(255, 166, 166), Color.rgb(255, 48, 48), Color.rgb(222, 0, 0)}, new float[]{0.0f, 0.65f, 1.0f});
                    break;
                case 2:
                    handler.onGradientColors(new int[]{Color.rgb(253, 255, 133), Color.rgb(251, 255, 13), Color.rgb(213, 217, 11)}, new float[]{0.0f, 0.65f, 1.0f});
                    break;
                case 3:
                    handler.onGradientColors(new int[]{Color.rgb(157, 255, 133), Color.rgb(61, 255, 13), Color.rgb(43, 217, 0)}, new float[]{0.0f, 0.65f, 1.0f});
                    break;
                case 4:
                    handler.onGradientColors(new int[]{Color.rgb(140, 244, 255), Color.rgb(13, 231, 255), Color.rgb(2, 195, 217)}, new float[]{0.0f, 0.65f, 1.0f});
                    break;
                case 5:
                    handler.onGradientColors(new int[]{Color.rgb(232, 140, 255), Color.rgb(204, 0, 255), Color.rgb(163, 0, 204)}, new float[]{0.0f, 0.65f, 1.0f});
                    break;
                case 6:
                    handler.onGradientColors(new int[]{Color.rgb(255, 166, 255), Color.rgb(255, 48, 255), Color.rgb(222, 0, 222)}, new float[]{0.0f, 0.65f, 1.0f});
                    break;
                case 7:
                    // From case 7 on, onApply takes two flags, the colors, their stop positions
                    // and a final int. Cases 7 to 15, except 13, pass false, true and 0 with two
                    // stops: a light tint at 0 fading to a dark shade at 1.
                    handler.onApply(false, true, new int[]{Color.rgb(255, 128, 128), Color.rgb(153, 0, 0)}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 8:
                    // Cases 7 to 15 step through the hues from red round to pink, in the same
                    // order as the first block.
                    handler.onApply(false, true, new int[]{Color.rgb(255, 176, 128), Color.rgb(153, 59, 0)}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 9:
                    handler.onApply(false, true, new int[]{Color.rgb(255, 255, 128), Color.rgb(153, 153, 0)}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 10:
                    handler.onApply(false, true, new int[]{Color.rgb(191, 255, 128), Color.rgb(77, 153, 0)}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 11:
                    handler.onApply(false, true, new int[]{Color.rgb(128, 255, 255), Color.rgb(0, 153, 153)}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 12:
                    handler.onApply(false, true, new int[]{Color.rgb(128, 191, 255), Color.rgb(0, 77, 153)}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 13:
                    // Case 13 is the only three-stop entry in that run, given as hex strings with
                    // the middle stop at 0.5. Color.parseColor throws on a malformed string.
                    handler.onApply(false, true, new int[]{Color.parseColor("#d49afc"), Color.parseColor("#b31cf2"), Color.parseColor("#582e64")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 14:
                    handler.onApply(false, true, new int[]{Color.rgb(255, 128, 255), Color.rgb(153, 0, 153)}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 15:
                    handler.onApply(false, true, new int[]{Color.rgb(255, 128, 191), Color.rgb(153, 0, 77)}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 16:
                    // Cases 16 to 21 switch to true, false and a final 45; they are the only
                    // entries with a nonzero last value.
                    handler.onApply(true, false, new int[]{Color.rgb(0, 128, 0), Color.rgb(255, 255, 0), Color.rgb(0, 128, 0)}, new float[]{0.0f, 0.5f, 1.0f}, 45);
                    break;
                case 17:
                    // Five stops hold the dark color from 0 to 0.3 and from 0.7 to 1, so the
                    // bright red only rises in the band around 0.5. Case 18 does the same in
                    // green.
                    handler.onApply(true, false, new int[]{Color.rgb(30, 0, 0), Color.rgb(30, 0, 0), Color.rgb(255, 0, 0), Color.rgb(30, 0, 0), Color.rgb(30, 0, 0)}, new float[]{0.0f, 0.3f, 0.5f, 0.7f, 1.0f}, 45);
                    break;
                case 18:
                    handler.onApply(true, false, new int[]{Color.rgb(0, 30, 0), Color.rgb(0, 30, 0), Color.rgb(0, 255, 0), Color.rgb(0, 30, 0), Color.rgb(0, 30, 0)}, new float[]{0.0f, 0.3f, 0.5f, 0.7f, 1.0f}, 45);
                    break;
                case 19:
                    // Two saturated stops, red at 0 and cyan at 1, with no tint or shade step.
                    handler.onApply(true, false, new int[]{Color.rgb(255, 0, 0), Color.rgb(0, 255, 255)}, new float[]{0.0f, 1.0f}, 45);
                    break;
                case 20:
                    // Dark ends with a bright blue center at 0.5, the same symmetric shape as case
                    // 16.
                    handler.onApply(true, false, new int[]{Color.rgb(0, 51, 51), Color.rgb(5, 193, 255), Color.rgb(0, 51, 51)}, new float[]{0.0f, 0.5f, 1.0f}, 45);
                    break;
                case 21:
                    // Three distinct hues at 0, 0.5 and 1, rather than light-to-dark steps of one
                    // hue.
                    handler.onApply(true, false, new int[]{Color.rgb(13, 255, 1), Color.rgb(255, 255, 0), Color.rgb(255, 0, 0)}, new float[]{0.0f, 0.5f, 1.0f}, 45);
                    break;
                case 22:
                    // From case 22 to the end, every entry goes back to false, true and 0.
                    handler.onApply(false, true, new int[]{Color.rgb(255, 0, 255), Color.rgb(0, 255, 255)}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 23:
                    handler.onApply(false, true, new int[]{Color.rgb(255, 255, 0), Color.rgb(0, 255, 255)}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 24:
                    // Cases 22 to 24 pair two fully saturated hues end to end.
                    handler.onApply(false, true, new int[]{Color.rgb(0, 255, 0), Color.rgb(255, 0, 0)}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 25:
                    // From case 25 to the end, every color is a hex string. Each entry has either
                    // two stops at 0 and 1, or three with the middle at 0.5.
                    handler.onApply(false, true, new int[]{Color.parseColor("#ec91da"), Color.parseColor("#2c003e")}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 26:
                    handler.onApply(false, true, new int[]{Color.parseColor("#ff0030"), Color.parseColor("#880049"), Color.parseColor("#2e003d")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 27:
                    handler.onApply(false, true, new int[]{Color.parseColor("#e70575"), Color.parseColor("#f985d7"), Color.parseColor("#a7023c")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 28:
                    handler.onApply(false, true, new int[]{Color.parseColor("#ec0048"), Color.parseColor("#fd1dfa"), Color.parseColor("#fcdafd")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 29:
                    handler.onApply(false, true, new int[]{Color.parseColor("#9d1c32"), Color.parseColor("#ff14a3")}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 30:
                    // The same color sits at both ends with a lighter middle, so the band is
                    // lightest at its center.
                    handler.onApply(false, true, new int[]{Color.parseColor("#df263a"), Color.parseColor("#e6748b"), Color.parseColor("#df263a")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 31:
                    handler.onApply(false, true, new int[]{Color.parseColor("#c96f6f"), Color.parseColor("#810000"), Color.parseColor("#200000")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 32:
                    handler.onApply(false, true, new int[]{Color.parseColor("#c12236"), Color.parseColor("#e23024"), Color.parseColor("#731e19")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 33:
                    handler.onApply(false, true, new int[]{Color.parseColor("#ff545b"), Color.parseColor("#9d1c32")}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 34:
                    handler.onApply(false, true, new int[]{Color.parseColor("#b06102"), Color.parseColor("#fcf59c"), Color.parseColor("#da7c06")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 35:
                    handler.onApply(false, true, new int[]{Color.parseColor("#fbe600"), Color.parseColor("#ff6600"), Color.parseColor("#5b1800")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 36:
                    handler.onApply(false, true, new int[]{Color.parseColor("#ffff00"), Color.parseColor("#ff6e02"), Color.parseColor("#ff4200")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 37:
                    handler.onApply(false, true, new int[]{Color.parseColor("#ff7c00"), Color.parseColor("#8e3001")}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 38:
                    handler.onApply(false, true, new int[]{Color.parseColor("#ea2804"), Color.parseColor("#ff6600"), Color.parseColor("#c21b00")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 39:
                    handler.onApply(false, true, new int[]{Color.parseColor("#f9e348"), Color.parseColor("#cf8300"), Color.parseColor("#612202")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 40:
                    handler.onApply(false, true, new int[]{Color.parseColor("#ffe528"), Color.parseColor("#bb8f04")}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 41:
                    handler.onApply(false, true, new int[]{Color.parseColor("#deffc3"), Color.parseColor("#8bbc4f"), Color.parseColor("#315214")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 42:
                    handler.onApply(false, true, new int[]{Color.parseColor("#669a6b"), Color.parseColor("#2b472b")}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 43:
                    handler.onApply(false, true, new int[]{Color.parseColor("#fdf8e2"), Color.parseColor("#a3eb08"), Color.parseColor("#183515")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 44:
                    handler.onApply(false, true, new int[]{Color.parseColor("#278bf0"), Color.parseColor("#033367")}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 45:
                    handler.onApply(false, true, new int[]{Color.parseColor("#00b1c0"), Color.parseColor("#003050")}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 46:
                    handler.onApply(false, true, new int[]{Color.parseColor("#b4f8fc"), Color.parseColor("#12c8f2"), Color.parseColor("#0472a2")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 47:
                    // A grey set whose middle stop is the lightest.
                    handler.onApply(false, true, new int[]{Color.parseColor("#979797"), Color.parseColor("#efefe6"), Color.parseColor("#c2c1be")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 48:
                    handler.onApply(false, true, new int[]{Color.parseColor("#fcfff4"), Color.parseColor("#b3bead")}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 49:
                    handler.onApply(false, true, new int[]{Color.parseColor("#a81704"), Color.parseColor("#5f0d02")}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 50:
                    handler.onApply(false, true, new int[]{Color.parseColor("#862600"), Color.parseColor("#632002"), Color.parseColor("#411003")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                    break;
                case 51:
                    handler.onApply(false, true, new int[]{Color.parseColor("#5a2311"), Color.parseColor("#2b1108")}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 52:
                    handler.onApply(false, true, new int[]{Color.parseColor("#ad7327"), Color.parseColor("#2c0200")}, new float[]{0.0f, 1.0f}, 0);
                    break;
                case 53:
                    // Case 53 is the highest position handled; any later asset falls through with
                    // no effect.
                    handler.onApply(false, true, new int[]{Color.parseColor("#843509"), Color.parseColor("#361700")}, new float[]{0.0f, 1.0f}, 0);
                    break;
            }
            // This roll runs for every position that reaches the switch, handled or not, but not
            // for reset or add-more, which return early.
            if (new Random().nextInt(88) == 2) {
                binder.activity.showInterstitial();
            }
        }
    }
}
