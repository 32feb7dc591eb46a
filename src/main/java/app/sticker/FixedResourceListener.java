package app.sticker;

/**
 * Every click passes resource id 1 to the sticker view's handle.
 */
public class FixedResourceListener extends ResourceStickerListener {
    @Override
    protected int getResourceId() {
        return 1;
    }
}
