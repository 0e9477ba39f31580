/*
 * Checks Cam16Color under Robolectric, which supplies android.graphics.Color. A colour solved from
 * hue, chroma and L* must read back within tolerance, and white must have lightness near 100 and
 * almost no chroma. Requests that cannot be met must fall back to white, black or a neutral grey
 * of the asked L*.
 */
package app.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Cam16ColorTest {

    @Test
    public void solvedColorKeepsHueChromaAndLstar() {
        int argb = Cam16Color.solveArgb(120.0f, 30.0f, 60.0f);
        Cam16Color cam = Cam16Color.fromArgb(argb);
        assertEquals(60.0f, ColorSpaceUtils.argbToLstar(argb), 0.5f);
        assertEquals(120.0f, cam.getHue(), 2.0f);
        assertEquals(30.0f, cam.getChroma(), 2.0f);
        // The exact ARGB must survive the trip back through the default viewing conditions, with
        // no tolerance at all.
        assertEquals(argb, cam.toDefaultArgb());
    }

    @Test
    public void whiteHasNoChromaAndFullLightness() {
        Cam16Color white = Cam16Color.fromArgb(Color.WHITE);
        assertEquals(100.0f, white.getLightness(), 0.5f);
        assertTrue(white.getChroma() < 3.0f);
    }

    @Test
    public void outOfRangeRequestsFallBackToGrey() {
        assertEquals(Color.WHITE, Cam16Color.solveArgb(30.0f, 40.0f, 100.0f));
        assertEquals(Color.BLACK, Cam16Color.solveArgb(30.0f, 40.0f, 0.0f));
        int grey = Cam16Color.solveArgb(200.0f, 0.5f, 50.0f);
        assertEquals(Color.red(grey), Color.green(grey), 1);
        assertEquals(Color.green(grey), Color.blue(grey), 1);
        assertEquals(50.0f, ColorSpaceUtils.argbToLstar(grey), 0.5f);
    }
}
