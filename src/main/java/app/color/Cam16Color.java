/*
 * Converts between packed ARGB colors and CAM16 appearance values, and searches for the ARGB color
 * that best matches a requested hue, chroma and L*. fromArgbWithViewing runs the forward model:
 * sRGB to XYZ, CAT16 cone responses, adaptation scaling, compression, then opponent axes. toArgb
 * runs the inverse back to XYZ and then to ARGB. solveArgbWithViewing bisects chroma. For each
 * chroma, solveByLightness bisects J, judging each guess with fromJch, toDefaultArgb, fromArgb and
 * distance. Instances are immutable once built.
 */
package app.color;

import androidx.core.graphics.ColorUtils;

// A color in the CAM16 appearance model.
class Cam16Color {

    private final float hue;
    private final float chroma;
    private final float lightness;
    /**
     * Set from J as 1.7J/(1+0.007J) in both factories, not from q; J = 50 gives about 62.96 and J
     * = 100 gives exactly 100.
     */
    private final float brightness;
    /**
     * aStar and bStar are 43.85965·ln(1+0.0228·M) times the cosine and sine of the hue; distance
     * reads them together with brightness.
     */
    private final float aStar;
    private final float bStar;

    Cam16Color(
            float hue, float chroma, float lightness,
            float colorfulness, float chromaPrime, float saturation,
            float brightness, float aStar, float bStar) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.aStar = aStar;
        this.bStar = bStar;
    }

    // Binary search over lightness for a color with the given hue and chroma that matches the L* value.
    private static Cam16Color solveByLightness(float hue, float chroma, float lstar) {
        float bestLstarErr = 1000;
        float bestError = 1000;
        Cam16Color bestColor = null;
        // The search bounds the J passed to fromJch, from 0 to 100.
        float lightnessLow = 0;
        float lightnessHigh = 100;

        // Each pass halves the J interval, so starting from width 100 the loop stops after 14
        // passes, once the width first falls to about 0.006.
        while (Math.abs(lightnessLow - lightnessHigh) > 0.01f) {
            float lightnessMid = lightnessLow + (lightnessHigh - lightnessLow) / 2;
            int colorArgb = fromJch(lightnessMid, chroma, hue).toDefaultArgb();
            float lstarGuess = ColorSpaceUtils.argbToLstar(colorArgb);
            float lstarErr = Math.abs(lstar - lstarGuess);

            // Only guesses within 0.2 of the target L* are examined further.
            if (lstarErr < 0.2f) {
                // Re-reading CAM16 from the ARGB, rather than trusting the requested J and C,
                // measures the color actually produced; XYZToColor clamps out-of-gamut channels,
                // which can shift hue and chroma.
                Cam16Color guessCam = fromArgb(colorArgb);
                // The reference color shares the guess's own J and C, so only the hue can differ;
                // a distance of 1 or less means a Euclidean gap of about 0.58 or less.
                float colorGuessError = guessCam.distance(fromJch(guessCam.getLightness(), guessCam.getChroma(), hue));
                if (colorGuessError <= 1) {
                    // Each accepted guess overwrites the previous one, so the last guess within
                    // tolerance is returned.
                    bestError = colorGuessError;
                    bestLstarErr = lstarErr;
                    bestColor = guessCam;
                }
            }

            // Both trackers start at 1000 and change only on acceptance, so the early exit needs
            // an accepted guess with both errors exactly zero.
            if (bestLstarErr == 0 && bestError == 0) {
                break;
            }

            // Relies on L* rising with J: a guess that comes out too dark moves the lower bound
            // up.
            if (lstarGuess < lstar) {
                lightnessLow = lightnessMid;
            } else {
                lightnessHigh = lightnessMid;
            }
        }

        // null when no guess passed both checks; solveArgbWithViewing reads null as meaning this
        // chroma cannot be reached.
        return bestColor;
    }

    static Cam16Color fromArgb(int argb) {
        return fromArgbWithViewing(argb, ViewingConditions.DEFAULT);
    }

    static Cam16Color fromArgbWithViewing(int argb, ViewingConditions viewingConditions) {
        float[] xyz = ColorSpaceUtils.argbToXyz(argb);
        float x = xyz[0];
        float y = xyz[1];
        float z = xyz[2];

        // Multiplies XYZ by the CAT16 matrix to get cone responses, which are then scaled by the
        // viewing conditions' rgbD factors.
        float rC = x * ColorSpaceUtils.cat16Matrix[0][0] + y * ColorSpaceUtils.cat16Matrix[0][1] + z * ColorSpaceUtils.cat16Matrix[0][2];
        float gC = x * ColorSpaceUtils.cat16Matrix[1][0] + y * ColorSpaceUtils.cat16Matrix[1][1] + z * ColorSpaceUtils.cat16Matrix[1][2];
        float bC = x * ColorSpaceUtils.cat16Matrix[2][0] + y * ColorSpaceUtils.cat16Matrix[2][1] + z * ColorSpaceUtils.cat16Matrix[2][2];

        float rD = viewingConditions.getRgbD()[0] * rC;
        float gD = viewingConditions.getRgbD()[1] * gC;
        float bD = viewingConditions.getRgbD()[2] * bC;

        // Compression works on the magnitude and the sign is restored afterwards, so negative
        // responses stay negative; each result lies strictly between -400 and 400.
        float rAFactor = (float) Math.pow(viewingConditions.getFl() * Math.abs(rD) / 100.0, 0.42);
        float gAFactor = (float) Math.pow(viewingConditions.getFl() * Math.abs(gD) / 100.0, 0.42);
        float bAFactor = (float) Math.pow(viewingConditions.getFl() * Math.abs(bD) / 100.0, 0.42);
        float rA = (Math.signum(rD) * 400 * rAFactor) / (rAFactor + 27.13F);
        float gA = (Math.signum(gD) * 400 * gAFactor) / (gAFactor + 27.13F);
        float bA = (Math.signum(bD) * 400 * bAFactor) / (bAFactor + 27.13F);

        // a and b are the opponent axes that fix the hue angle; u and p2 feed the chroma and
        // achromatic terms.
        float a = (float) (11.0 * rA + (-12.0) * gA + bA) / 11.0f;
        float b = (float) (rA + gA - 2.0 * bA) / 9.0f;

        float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
        float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;

        float atanDegrees = (float) Math.atan2(b, a) * 180.0f / (float) Math.PI;
        // atan2 yields -180..180 degrees, so negatives get 360 added (-90 becomes 270), keeping
        // the hue in [0, 360).
        float hue = atanDegrees < 0 ? atanDegrees + 360.0f : atanDegrees >= 360 ? atanDegrees - 360.0f : atanDegrees;
        float hueRadians = hue * (float) Math.PI / 180.0f;

        float ac = p2 * viewingConditions.getNbb();
        // J = 100·(ac/Aw)^(c·z), so an achromatic response equal to the viewing white's Aw gives J
        // = 100.
        float j = (float) Math.pow(ac / viewingConditions.getAw(), viewingConditions.getC() * viewingConditions.getZ()) * 100.0F;
        float q = 4.0f / viewingConditions.getC() * (float) Math.sqrt(j / 100.0F) * (viewingConditions.getAw() + 4.0F);
        float m = q * viewingConditions.getFlRoot();

        float huePrime = (float) Math.sqrt(a * a + b * b);

        // Hues below 20.14 are shifted by 360 before the cosine; because cosine has a 360-degree
        // period, eTemp's value does not change.
        float eTemp = (float) (Math.cos((hue < 20.14 ? hue + 360 : hue) * Math.PI / 180.0 + 2.0) + 3.8);

        float huePi = eTemp * 0.25f * 3846.1538f * viewingConditions.getNc() * viewingConditions.getNcb() * huePrime / (u + 0.305f);

        float t = (float) Math.pow(huePi, 0.9) * (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73);

        // Chroma is t scaled by sqrt(J/100), so J = 0 gives zero chroma whatever the hue.
        float c = t * (float) Math.sqrt(j / 100.0);
        float M = c * viewingConditions.getFlRoot();
        float s = 50.0f * (float) Math.sqrt(t * viewingConditions.getC() / (viewingConditions.getAw() + 4.0F));
        float mPrime = 43.85965f * (float) Math.log(M * 0.0228f + 1.0f);

        float cameraAStar = mPrime * (float) Math.cos(hueRadians);
        float cameraBStar = mPrime * (float) Math.sin(hueRadians);

        float brightness = 1.7f * j / (0.007f * j + 1.0f);

        return new Cam16Color(hue, c, j, m, M, s, brightness, cameraAStar, cameraBStar);
    }

    private static Cam16Color fromJch(float j, float c, float h) {
        return fromJchWithViewing(j, c, h, ViewingConditions.DEFAULT);
    }

    /**
     * Builds a color straight from J, C and hue without going through ARGB, so the result may lie
     * outside sRGB.
     */
    private static Cam16Color fromJchWithViewing(
            float j, float c, float h, ViewingConditions viewingConditions) {
        float q = (4.0f / viewingConditions.getC() * (float) Math.sqrt(j / 100.0) *
                (viewingConditions.getAw() + 4));
        float m = c * viewingConditions.getFlRoot();
        float s = (50 * (float) Math.sqrt(c / (float) Math.sqrt(j / 100.0) *
                viewingConditions.getC() / (viewingConditions.getAw() + 4)));

        float hRad = h * (float) Math.PI / 180.0f;
        // Uses the same log compression of M as fromArgbWithViewing, so a color from fromJch and
        // one read from ARGB with equal J, C and hue sit at a distance near zero.
        float cameraAStar =
                (float) ((43.85965f * (float) Math.log(
                        (m * 0.0228) + 1)) * (float) Math.cos(hRad));
        float cameraBStar =
                (float) ((43.85965f * (float) Math.log(
                        (m * 0.0228) + 1)) * (float) Math.sin(hRad));

        float brightness = 1.7f * j / (0.007f * j + 1.0f);

        return new Cam16Color(h, c, j, q * viewingConditions.getFlRoot(), m, s, brightness, cameraAStar, cameraBStar);
    }

    static int solveArgb(float hue, float chroma, float lstar) {
        return solveArgbWithViewing(hue, chroma, lstar, ViewingConditions.DEFAULT);
    }

    static int solveArgbWithViewing(
            float hueDegrees,
            float chroma,
            float lstar,
            ViewingConditions viewingConditions) {

        // Chroma below 1, or an L* that rounds to 0 or 100 (below 0.5, or 99.5 and up), is
        // answered with a gray from lstarToArgb.
        if (chroma < 1.0 || Math.round(lstar) <= 0.0 || Math.round(lstar) >= 100.0) {
            return ColorSpaceUtils.lstarToArgb(lstar);
        }

        // The hue is clamped, not wrapped: -30 becomes 0 and 400 becomes 360.
        hueDegrees = hueDegrees < 0 ? 0 : Math.min(360, hueDegrees);
        float high = chroma;
        float mid = chroma;
        float low = 0.0f;
        boolean isFirstLoop = true;
        Cam16Color answer = null;

        // Bisects chroma between 0 and the request until the interval is under 0.4; for chroma 48
        // that is the full-chroma try plus seven more solves.
        while (Math.abs(low - high) >= 0.4f) {
            Cam16Color possibleAnswer = solveByLightness(hueDegrees, mid, lstar);
            // The first pass tries the full requested chroma and returns at once if it is
            // reachable; only on failure does bisection start, with the bounds unchanged.
            if (isFirstLoop) {
                if (possibleAnswer != null) {
                    return possibleAnswer.toArgb(viewingConditions);
                } else {
                    isFirstLoop = false;
                    mid = low + (high - low) / 2.0f;
                    continue;
                }
            }
            if (possibleAnswer == null) {
                // An unreachable chroma lowers the upper bound; a reachable one raises the lower
                // bound and is kept, so answer holds the highest reachable chroma found.
                high = mid;
            } else {
                low = mid;
                answer = possibleAnswer;
            }
            mid = low + (high - low) / 2.0f;
        }

        // When no chroma at all was reachable, the result falls back to the gray of the same L*.
        if (answer == null) {
            return ColorSpaceUtils.lstarToArgb(lstar);
        }

        return answer.toArgb(viewingConditions);
    }

    /**
     * Euclidean distance over brightness, aStar and bStar, compressed as 1.41·d^0.63: d = 0 gives
     * 0, d = 1 gives 1.41, and the result grows more slowly than d.
     */
    float distance(Cam16Color other) {
        float dL = getBrightness() - other.getBrightness();
        float dA = getAStar() - other.getAStar();
        float dB = getBStar() - other.getBStar();
        double deltaEPrime = Math.sqrt(dL * dL + dA * dA + dB * dB);
        double exponent = 0.63;
        float deltaE = (float) (1.41 * Math.pow(deltaEPrime, exponent));
        return deltaE;
    }

    float getAStar() {
        return aStar;
    }

    float getBStar() {
        return bStar;
    }

    float getChroma() {
        return chroma;
    }

    float getHue() {
        return hue;
    }

    float getLightness() {
        return lightness;
    }

    float getBrightness() {
        return brightness;
    }

    int toArgb(ViewingConditions viewingConditions) {

        // Dividing by sqrt(J/100) recovers the forward t from the chroma; the zero checks keep J =
        // 0 from dividing by zero and send pure grays to t = 0.
        float cCam16 = (getChroma() == 0.0 || getLightness() == 0.0)
                ? 0.0f
                : getChroma() / (float) Math.sqrt(getLightness() / 100.0);

        float t = (float) Math.pow(cCam16 / Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73), 1.0 / 0.9);
        float hRad = getHue() * (float) Math.PI / 180.0F;

        float eHue = 0.25F * (float) (Math.cos(2.0 + hRad) + 3.8);
        // Inverts J = 100·(ac/Aw)^(c·z) from the forward pass to get the achromatic response back.
        float ac = viewingConditions.getAw() * (float) Math.pow(getLightness() / 100.0, 1.0 / viewingConditions.getC() / viewingConditions.getZ());
        float p1 = eHue * 3846.1538F * viewingConditions.getNc() * viewingConditions.getNcb();
        float p2 = ac / viewingConditions.getNbb();
        float hSin = (float) Math.sin(hRad);
        float hCos = (float) Math.cos(hRad);

        // Solves for the radius in the a/b plane at this hue that reproduces t and p2; a and b
        // follow from it through the hue's cosine and sine.
        float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;
        float p2Scaled = p2 * 460.0f;
        // These three equations turn p2, a and b back into compressed cone responses.
        float rA = (451.0f * a + p2Scaled + 288.0f * b) / 1403.0f;
        float gA = (p2Scaled - 891.0f * a - 261.0f * b) / 1403.0f;
        float bA = (p2Scaled - 220.0f * a - 6300.0f * b) / 1403.0f;
        // Inverts the compression; when |rA| exceeds 400 the quotient turns negative and max
        // clamps it to 0, and the sign of rA is restored afterwards.
        float rCBase = (float) Math.max(0.0, (27.13 * Math.abs(rA)) / (400.0 - Math.abs(rA)));
        float rC = Math.signum(rA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(rCBase, 1.0 / 0.42);
        float gCBase = (float) Math.max(0.0, (27.13 * Math.abs(gA)) / (400.0 - Math.abs(gA)));
        float gC = Math.signum(gA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(gCBase, 1.0 / 0.42);
        float bCBase = (float) Math.max(0.0, (27.13 * Math.abs(bA)) / (400.0 - Math.abs(bA)));
        float bC = Math.signum(bA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(bCBase, 1.0 / 0.42);
        // Dividing by rgbD undoes the adaptation scaling; the inverse CAT16 matrix that follows is
        // the same as ColorSpaceUtils.inverseCat16Matrix, written inline.
        float rF = rC / viewingConditions.getRgbD()[0];
        float gF = gC / viewingConditions.getRgbD()[1];
        float bF = bC / viewingConditions.getRgbD()[2];

        float xCoord = (1.8620678f * rF) + (-1.0112547f * gF) + (0.14918678f * bF);
        float yCoord = (0.38752654f * rF) + (0.62144744f * gF) + (-0.00897398f * bF);
        float zCoord = (-0.01584150f * rF) + (-0.03412294f * gF) + (1.0499644f * bF);

        // XYZToColor takes XYZ on a 0..100 scale and returns an opaque color with each channel
        // clamped to 0..255.
        return ColorUtils.XYZToColor(xCoord, yCoord, zCoord);
    }

    int toDefaultArgb() {
        return toArgb(ViewingConditions.DEFAULT);
    }
}
