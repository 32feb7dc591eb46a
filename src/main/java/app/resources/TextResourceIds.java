/*
 * Constants that alias three string resource ids from the generated resource class so code can
 * reference them.
 */
package app.resources;

import com.cyrira.loveframe.R;

public final class TextResourceIds {

    public static final int TEXT_ID_FIRST = R.string.hello_world;
    public static final int TEXT_ID_SECOND = R.string.email;
    public static final int TEXT_ID_THIRD = R.string.subject;

}
