/*
 * Constants that alias two drawable resource ids from the generated resource class.
 */
package app.resources;

import com.cyrira.loveframe.R;

public final class ImageResourceIds {

    public static final int IMAGE_ID_PRIMARY = R.drawable.panda;
    public static final int IMAGE_ID_SECONDARY = R.drawable.shade;

}
