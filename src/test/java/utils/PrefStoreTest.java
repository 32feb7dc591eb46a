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
    public void countsAndFlagsOutliveTheStoreThatWroteThem() {
        Context context = RuntimeEnvironment.getApplication();
        PrefStore writer = new PrefStore(context.getSharedPreferences("Settings", 0));
        writer.putInt("FreeStyleBg", 4);
        writer.putBoolean("UnlockHue", true);

        PrefStore reader = new PrefStore(context.getSharedPreferences("Settings", 0));
        assertEquals(4, reader.getInt("FreeStyleBg"));
        assertEquals(0, reader.getInt("StickerLove"));
        assertTrue(reader.getBoolean("UnlockHue"));
        assertFalse(reader.getBoolean("UnlockSketch"));
    }
}
