/*
 * Precomputes the CAM16 factors for one set of viewing conditions, so that conversions only read
 * them through the getters. make() takes the white point through the CAT16 matrix to cone
 * responses. It then derives the surround terms f and c, the degree of adaptation and the channel
 * gains, the luminance adaptation fl, the background terms n, z and nbb, and finally aw. DEFAULT
 * is built once, when the class loads.
 */
package app.color;

// The CAM16 viewing conditions: the factors that Cam16Color needs, computed from the white point,
// the adapting luminance, the background L*, the surround and whether the illuminant is discounted.
final class ViewingConditions {

    /**
     * sRGB viewing: the D65 white, an adapting luminance of (200/pi) x Y(L* 50) / 100, a background
     * of L* 50, an average surround and no discounting.
     */
    static final ViewingConditions DEFAULT = make(
            ColorSpaceUtils.whitePoint,
            (float) (200.0f / Math.PI * ColorSpaceUtils.lstarToY(50.0f) / 100.0f),
            50.0f,
            2.0f,
            false);

    private final float aw;
    private final float nbb;
    private final float ncb;
    private final float c;
    private final float nc;
    private final float n;
    private final float[] rgbD;
    private final float fl;
    private final float flRoot;
    private final float z;

    private ViewingConditions(float n, float aw, float nbb, float ncb, float c, float nc,
                              float[] rgbD, float fl, float flRoot, float z) {
        this.n = n;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.c = c;
        this.nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }

    /**
     * surround runs from 0 (dark) through 1 (dim) to 2 (average).
     */
    static ViewingConditions make(float[] whitePoint, float adaptingLuminance,
                                  float backgroundLstar, float surround, boolean discountingIlluminant) {
        float[][] matrix = ColorSpaceUtils.cat16Matrix;
        float rW = whitePoint[0] * matrix[0][0] + whitePoint[1] * matrix[0][1] + whitePoint[2] * matrix[0][2];
        float gW = whitePoint[0] * matrix[1][0] + whitePoint[1] * matrix[1][1] + whitePoint[2] * matrix[1][2];
        float bW = whitePoint[0] * matrix[2][0] + whitePoint[1] * matrix[2][1] + whitePoint[2] * matrix[2][2];

        // f maps surround 0, 1 and 2 to 0.8, 0.9 and 1.0. c runs from 0.525 to 0.59 below f 0.9
        // and from 0.59 to 0.69 above it, so the default surround of 2 gives f 1.0 and c 0.69.
        float f = 0.8f + surround / 10.0f;
        float c = f >= 0.9f
                ? ColorSpaceUtils.lerp(0.59f, 0.69f, (f - 0.9f) * 10.0f)
                : ColorSpaceUtils.lerp(0.525f, 0.59f, (f - 0.8f) * 10.0f);
        // Without discounting, d is f x (1 - e^((-La - 42) / 92) / 3.6), which approaches f as the
        // adapting luminance La grows; the clamp below keeps d within 0..1.
        float d = discountingIlluminant
                ? 1.0f
                : f * (1.0f - (1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f));
        d = Math.max(0.0f, Math.min(1.0f, d));
        // Each gain is d x 100 / the white's channel + (1 - d). At d 1 the white's channel scales
        // to exactly 100; at d 0 every gain is 1.
        float[] rgbD = new float[]{
                d * (100.0f / rW) + 1.0f - d,
                d * (100.0f / gW) + 1.0f - d,
                d * (100.0f / bW) + 1.0f - d};

        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        float fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);

        // n is the background Y over the white Y. For Y 20 on a white Y of 100, n = 0.2, z = 1.48
        // + 0.447 = 1.93 and nbb = 0.725 / 0.2^0.2 = 0.725 / 0.725, about 1.0.
        float n = ColorSpaceUtils.lstarToY(backgroundLstar) / whitePoint[1];
        float z = 1.48f + (float) Math.sqrt(n);
        float nbb = 0.725f / (float) Math.pow(n, 0.2);

        float[] rgbAFactors = new float[]{
                (float) Math.pow(fl * rgbD[0] * rW / 100.0, 0.42),
                (float) Math.pow(fl * rgbD[1] * gW / 100.0, 0.42),
                (float) Math.pow(fl * rgbD[2] * bW / 100.0, 0.42)};
        float[] rgbA = new float[3];
        for (int i = 0; i < 3; i++) {
            // A factor of 27.13 gives 400 x 27.13 / 54.26 = 200, and the result stays below 400
            // however large the factor is.
            rgbA[i] = 400.0f * rgbAFactors[i] / (rgbAFactors[i] + 27.13f);
        }
        // Weights red 2, green 1 and blue 0.05 before scaling by nbb.
        float aw = (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * nbb;

        // ncb gets the same value as nbb, nc gets f, and flRoot is fl to the power 0.25.
        return new ViewingConditions(n, aw, nbb, nbb, c, f, rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }

    float getAw() {
        return aw;
    }

    float getN() {
        return n;
    }

    float getNbb() {
        return nbb;
    }

    float getNcb() {
        return ncb;
    }

    float getC() {
        return c;
    }

    float getNc() {
        return nc;
    }

    float[] getRgbD() {
        return rgbD;
    }

    float getFl() {
        return fl;
    }

    float getFlRoot() {
        return flRoot;
    }

    float getZ() {
        return z;
    }
}
