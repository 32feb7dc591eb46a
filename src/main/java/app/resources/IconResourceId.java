package app.resources;

/**
 * Encapsulates a resource id.
 */
public final class IconResourceId {

    /**
     * Fixed literal rather than an R reference, so regenerating resource ids does not update it.
     */
    public static final int ICON_ID = 2131361877;

}
