package garvetia;

import android.graphics.Color;

/**
 * A class containing utility methods related to Colors.
 */
public class ColorUtils2 {
    /**
     * Blends two ARGB colors together by compositing <code>foregroundColor</code> over the
     * top of <code>backgroundColor</code>, using alpha blending for all of the channels.
     *
     * @param foregroundColor An ARGB color integer.
     * @param backgroundColor An ARGB color integer.
     * @return              The ARGB color resulting from the operation.
     */
    public static int blendColors(int foregroundColor, int backgroundColor) {
        // Alphas are in 0..255.
        int bC_A = Color.alpha(backgroundColor);
        int fC_A = Color.alpha(foregroundColor);

        // Example: foreground alpha 128 over background alpha 128 gives 255 - (127*127)/255 = 255
        // - 63 = 192.
        int new_A = combineAlpha(fC_A, bC_A);

        int new_R = blendChannel(Color.red(foregroundColor), fC_A,
                Color.red(backgroundColor), bC_A, new_A);
        int new_G = blendChannel(Color.green(foregroundColor), fC_A,
                Color.green(backgroundColor), bC_A, new_A);
        int new_B = blendChannel(Color.blue(foregroundColor), fC_A,
                Color.blue(backgroundColor), bC_A, new_A);

        // Every channel is in 0..255, so argb packs them without overflow.
        return Color.argb(new_A, new_R, new_G, new_B);
    }
  
    /**
     * Determines the resulting color channel from an alpha composite between a foreground and
     * background color channel.
     *
     * @param C_a           The color channel of the foreground color.
     * @param alpha_a       Alpha of the foreground color.
     * @param C_b           The color channel of the background color.
     * @param alpha_b       Alpha of the background color.
     * @param alpha_result  Alpha resulting from the composite.
     * @return              A blended color channel.
     */
    private static int blendChannel(int C_a, int alpha_a, int C_b, int alpha_b,
                                    int alpha_result) {
        // A result alpha of 0 means both inputs are fully transparent; returning 0 avoids division
        // by zero. The largest numerator is about 255^3, well within int range.
        return (alpha_result == 0 )?
                0 :
                ((C_a * 0xFF * alpha_a) + (C_b * alpha_b * (0xFF - alpha_a))) / (alpha_result * 0xFF);
    }
  
    /**
     * Replaces the alpha channel of <code>color</code> with the parameter <code>alpha</code>.
     *
     * @param color An ARGB color integer.
     * @param alpha An 8-bit alpha value (between 0 and 255);
     * @return      The resultant ARGB color after <code>alpha</code> has been replaced.
     */
    public static int withAlpha(int color, int alpha) {
        // Checked so the shift below cannot spill into other channels or the sign bit wrongly.
        if (alpha < 0 || alpha > 255)
            throw new IllegalArgumentException("alpha must be between 0 and 255.");

        // Example: 0x80FF0000 with alpha 255 gives 0xFFFF0000.
        return (color & 0x00ffffff) | (alpha << 24);
    }
    /**
     * Returns the alpha value resulting from the composition of <code>alpha_a</code> and
     * <code>alpha_b</code>.
     *
     * @param alpha_a   The alpha of the foreground color.
     * @param alpha_b   The alpha of the background color.
     * @return          The resultant alpha.
     */
    private static int combineAlpha(int alpha_a, int alpha_b) {
        // Integer division truncates, so the result can be up to 1 lower than exact. 255 in either
        // input gives 255; 0 and 0 give 0.
        return 0xFF - ((0xFF - alpha_b) * (0xFF - alpha_a)) / 0xFF;
    }
}
