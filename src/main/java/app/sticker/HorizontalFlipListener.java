package app.sticker;

/**
 * Every click flips the current sticker in direction 1 (horizontal).
 */
public class HorizontalFlipListener extends FlipStickerListener {
    @Override
    protected int getFlipDirection() {
        return 1;
    }
}
