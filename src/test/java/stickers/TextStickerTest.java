/*
 * TextSticker's size follows its text after each refreshLayout. A longer line makes it wider at
 * the same height. "Hi" on two lines keeps the width of "Hi" and adds height.
 */
package stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {

    @Test
    public void theSizeFollowsTheText() {
        TextSticker sticker = new TextSticker(RuntimeEnvironment.getApplication(), Typeface.DEFAULT);
        sticker.setText("Hi");
        // refreshLayout is called after every setText and before the size is read.
        sticker.refreshLayout();
        int width = sticker.getWidth();
        int height = sticker.getHeight();

        sticker.setText("Hi there, love");
        sticker.refreshLayout();
        assertTrue(sticker.getWidth() > width);
        assertEquals(height, sticker.getHeight());

        sticker.setText("Hi\nHi");
        sticker.refreshLayout();
        assertEquals(width, sticker.getWidth());
        assertTrue(sticker.getHeight() > height);
    }
}
