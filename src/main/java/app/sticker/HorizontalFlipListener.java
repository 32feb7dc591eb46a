package app.sticker;

/**
 * Every click passes flip direction 1 (horizontal) to the sticker view's handle.
 */
public class HorizontalFlipListener extends FlipStickerListener {
    @Override
    protected int getFlipDirection() {
        return 1;
    }
}
