/*
 * Holds the sRGB, CAT16 and white-point constants and the conversions Cam16Color builds on. It
 * decodes sRGB channels, maps linear RGB to XYZ or to Y alone, and converts between Y and L*. XYZ
 * and Y use a 0..100 scale here because linearizeChannel returns its result times 100. lstarToArgb
 * goes the other way, turning an L* value into a neutral gray.
 */
package app.color;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

// Conversions between sRGB, XYZ and L*.
final class ColorSpaceUtils {

    /**
     * Rows map XYZ to CAT16 cone responses; inverseCat16Matrix maps them back.
     */
    static final float[][] cat16Matrix = new float[][]{
            new float[]{0.401288f, 0.650173f, -0.051461f},
            new float[]{-0.250268f, 1.204414f, 0.045854f},
            new float[]{-0.002079f, 0.048952f, 0.953127f}
    };

    static final float[][] inverseCat16Matrix = new float[][]{
            new float[]{1.8620678f, -1.0112547f, 0.14918678f},
            new float[]{0.38752654f, 0.62144744f, -0.00897398f},
            new float[]{-0.01584150f, -0.03412294f, 1.0499644f}
    };

    /**
     * Per-axis scale from relative X, Y and Z, where 1 means white, onto the 0..100 range.
     */
    static final float[] whitePoint = new float[]{95.047f, 100.0f, 108.883f};

    /**
     * The middle row alone yields Y, which is all that argbToY uses.
     */
    static final float[][] srgbToXyzMatrix = new float[][]{
            new float[]{0.41233894f, 0.35762063f, 0.18051042f},
            new float[]{0.2126f, 0.7152f, 0.0722f},
            new float[]{0.01932141f, 0.11916382f, 0.9503448f}
    };

    static int lstarToArgb(float lstar) {
        // L* below 1 snaps to black and above 99 to white before any conversion.
        if (lstar < 1.0f) {
            return Color.BLACK;
        }
        if (lstar > 99.0f) {
            return Color.WHITE;
        }

        float y;
        float lstarPlus16_116 = (lstar + 16.0f) / 116.0f;

        boolean isY = lstar > 8.0f;
        // Above 8 the cube rule applies and below it the linear segment; the two meet near 8,
        // since (24/116) cubed is about 0.008856.
        y = isY ? lstarPlus16_116 * lstarPlus16_116 * lstarPlus16_116 : lstar / 903.2963f;

        float xyzPlus16_116 = lstarPlus16_116 * lstarPlus16_116 * lstarPlus16_116;

        boolean isXyz = xyzPlus16_116 > 0.008856452f;

        // X and Z take the same relative value as Y, so scaling by whitePoint gives a neutral
        // gray: L* 50 gives relative 0.1842, so Y ≈ 18.42, X ≈ 17.51 and Z ≈ 20.06.
        float xr = isXyz ? xyzPlus16_116 : (lstarPlus16_116 * 116.0f - 16.0f) / 903.2963f;
        float zr = !isXyz ? (lstarPlus16_116 * 116.0f - 16.0f) / 903.2963f : xyzPlus16_116;

        xr *= whitePoint[0];
        y *= whitePoint[1];
        zr *= whitePoint[2];

        return ColorUtils.XYZToColor(xr, y, zr);
    }

    static float argbToLstar(int argb) {
        float y = argbToY(argb);
        return yToLstar(y);
    }

    static float yToLstar(float y) {
        float ary = y / 100.0f;

        // Dark values use the linear segment: Y 0.5 gives L* ≈ 4.52, while Y 18.42 takes the
        // cube-root branch and gives 50.
        if (ary <= 0.008856452f) {
            return ary * 903.2963f;
        }

        return 116.0f * (float) Math.cbrt(ary) - 16.0f;
    }

    /**
     * The amount is not clamped: 0 gives start, 1 gives stop, and values outside 0..1 extrapolate.
     */
    static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }

    /**
     * s is a 0..255 channel and the result is linear light on 0..100: 128 gives about 21.59, and
     * 10 gives about 0.30 through the linear segment.
     */
    static float linearizeChannel(int s) {
        float linearValue = s / 255.0f;

        float expValue = (linearValue + 0.055f) / 1.055f;
        expValue = (float) Math.pow(expValue, 2.4000000953674316);

        linearValue = linearValue <= 0.04045f ? linearValue / 12.92f : expValue;

        return linearValue * 100.0f;
    }

    static float[] argbToXyz(int argb) {
        // Alpha is ignored; only the three color channels are read.
        int red = Color.red(argb);
        int green = Color.green(argb);
        int blue = Color.blue(argb);

        float redL = linearizeChannel(red);
        float greenL = linearizeChannel(green);
        float blueL = linearizeChannel(blue);

        float x = redL * srgbToXyzMatrix[0][0] + greenL * srgbToXyzMatrix[0][1] + blueL * srgbToXyzMatrix[0][2];
        float y = redL * srgbToXyzMatrix[1][0] + greenL * srgbToXyzMatrix[1][1] + blueL * srgbToXyzMatrix[1][2];
        float z = redL * srgbToXyzMatrix[2][0] + greenL * srgbToXyzMatrix[2][1] + blueL * srgbToXyzMatrix[2][2];

        return new float[]{x, y, z};
    }

    static float argbToY(int argb) {
        int red = Color.red(argb);
        int green = Color.green(argb);
        int blue = Color.blue(argb);

        float redLin = linearizeChannel(red);
        float greenLin = linearizeChannel(green);
        float blueLin = linearizeChannel(blue);

        return redLin * srgbToXyzMatrix[1][0] + greenLin * srgbToXyzMatrix[1][1] + blueLin * srgbToXyzMatrix[1][2];
    }

    static float lstarToY(float lstar) {
        // Inverse of yToLstar: L* 50 gives about 18.42.
        float y = lstar > 8.0F ? (float) Math.pow((lstar + 16.0) / 116.0, 3.0) : lstar / 903.2963F;

        return y * 100.0F;
    }
}
