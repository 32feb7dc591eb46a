package app.minimize.com.seek_bar_compat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Stand-in for the SeekBarCompat library, which no registry serves: an AppCompat seek bar. The
 * panels declare it in their layouts and use only SeekBar's own members.
 */
public class SeekBarCompat extends AppCompatSeekBar {

    public SeekBarCompat(Context context) {
        super(context);
    }

    public SeekBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
