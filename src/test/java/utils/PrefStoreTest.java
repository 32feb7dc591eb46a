package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {

    @Test
    public void countAliasesShareOneKeySpace() {
        Context context = RuntimeEnvironment.getApplication();
        PrefStore writer = new PrefStore(context.getSharedPreferences("Settings", 0));
        writer.setShownCount("MessageStoreLove", 3);
        writer.putInt("FreeStyleBg", 4);
        writer.setCount("Effect", 5);
        writer.setUnlockedCount("ArtScrapbook", 6);
        writer.putBoolean("UnlockHue", true);
        writer.save();

        PrefStore reader = new PrefStore(context.getSharedPreferences("Settings", 0));
        assertEquals(3, reader.getInt("MessageStoreLove"));
        assertEquals(4, reader.getShownCount("FreeStyleBg"));
        assertEquals(4, reader.getUnlockedCount("FreeStyleBg"));
        assertEquals(5, reader.getUnlockedCount("Effect"));
        assertEquals(6, reader.getCount("ArtScrapbook"));
        assertEquals(0, reader.getInt("StickerLove"));
        assertTrue(reader.getBoolean("UnlockHue"));
        assertFalse(reader.getBoolean("UnlockSketch"));
    }
}
