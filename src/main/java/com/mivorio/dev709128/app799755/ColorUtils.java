/*
 * Static color helpers: constant drawable state sets, a CIEDE2000 distance between two L*a*b*
 * colors, a 20% HSV darkening and a weighted-brightness dark test. The methods are independent and
 * share no state.
 */
package com.mivorio.dev709128.app799755;

import android.graphics.Color;

/**
 * Color helpers: drawable state sets, the CIEDE2000 color difference,
 * darkening a color and checking whether a color is dark.
 */
public final class ColorUtils {
	
	/**
	 * A negative attribute id in a state set means the state must be absent, so this set matches a
	 * disabled view.
	 */
	static final int[] STATE_NOT_ENABLED = new int[] { -android.R.attr.state_enabled };
    static final int[] STATE_FOCUSED = new int[] { android.R.attr.state_focused };
    static final int[] STATE_ACTIVATED = new int[] { android.R.attr.state_activated };
    static final int[] STATE_PRESSED = new int[] { android.R.attr.state_pressed };
    static final int[] STATE_CHECKED = new int[] { android.R.attr.state_checked };
    static final int[] STATE_SELECTED = new int[] { android.R.attr.state_selected };

    /**
     * Matches a view that is neither pressed nor focused.
     */
    static final int[] STATE_NOT_PRESSED_NOT_FOCUSED
            = new int[]{ -android.R.attr.state_pressed, -android.R.attr.state_focused };

    /**
     * An empty set matches any state, so in a state list it belongs last, as the fallback.
     */
    static final int[] EMPTY_STATE = new int[] {};

    static final int[] STATE_PRESSED_ENABLED = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
    static final int[] STATE_FOCUSED_ENABLED = new int[] { android.R.attr.state_focused, android.R.attr.state_enabled };
    static final int[] STATE_CHECKED_ENABLED = new int[] { android.R.attr.state_checked, android.R.attr.state_enabled };
    static final int[] STATE_SELECTED_ENABLED = new int[] { android.R.attr.state_selected, android.R.attr.state_enabled };
	
	// CIEDE2000 difference of two colors given as L*a*b* triples
	public static double colorDifference(double[] color1, double[] color2) {
        // 25 to the seventh power, precomputed, used by both chroma weighting terms G and Rc.
        double C25_7 = 6103515625.0; // Math.pow(25, 7)

        double L1 = color1[0];
        double a1 = color1[1];
        double b1 = color1[2];
        double L2 = color2[0];
        double a2 = color2[1];
        double b2 = color2[2]; 
        double L_avg = (L1 + L2) / 2.0;
        double C1 = Math.sqrt(a1 * a1 + b1 * b1);
        double C2 = Math.sqrt(a2 * a2 + b2 * b2);
        double C_avg = (C1 + C2) / 2.0;
        
        // G raises a* for low-chroma colors. At C_avg 0 it is 0.5; at C_avg 25 the root is
        // sqrt(0.5), so G is about 0.146; it falls toward 0 as chroma grows.
        double G = 0.5 * (1.0 - Math.sqrt(Math.pow(C_avg, 7.0) / (Math.pow(C_avg, 7.0) + C25_7)));
        
        double a1p = (1.0 + G) * a1;
        double a2p = (1.0 + G) * a2;

        double C1p = Math.sqrt(a1p * a1p + b1 * b1);
        double C2p = Math.sqrt(a2p * a2p + b2 * b2);
        double C_avgp = (C1p + C2p) / 2.0;
        
        // atan2 returns -pi to pi, and negatives get 2 pi added so each hue lies in 0 to 2 pi; for
        // example, -pi/2 becomes 3pi/2.
        double h1p = Math.atan2(b1, a1p) + (Math.atan2(b1, a1p) < 0 ? 1 : 0) * (2.0 * Math.PI);
        double h2p = Math.atan2(b2, a2p) + (Math.atan2(b2, a2p) < 0 ? 1 : 0) * (2.0 * Math.PI);

        // When the hues are more than pi apart, the mean is taken across the 0 angle by adding 2
        // pi before halving.
        double h_avgp = (Math.abs(h1p - h2p) > Math.PI) ? (h1p + h2p + 2.0 * Math.PI) / 2.0 : (h1p + h2p) / 2.0;

        double T = 1.0 - 0.17 * Math.cos(h_avgp - Math.PI / 6.0) + 0.24 * Math.cos(2.0 * h_avgp) + 0.32 * Math.cos(3.0 * h_avgp + Math.PI / 30.0) - 0.2 * Math.cos(4.0 * h_avgp - 63.0 * Math.PI / 180.0);

        double hp2p1 = 0.0;
        // The hue difference is brought into -pi to pi by adding or subtracting 2 pi, so hues of
        // 0.1 and 6.2 radians differ by about -0.18, not 6.1.
        if (Math.abs(h1p - h2p) <= Math.PI)
            hp2p1 = h2p - h1p;
        else
            hp2p1 = (h2p <= h1p) ? h2p - h1p + 2.0 * Math.PI : h2p - h1p - 2.0 * Math.PI;
        
        double deltahp = 2.0 * Math.sqrt(C1p * C2p) * Math.sin(hp2p1 / 2.0);
        double deltaLp = L2 - L1;
        double deltaCp = C2p - C1p;
        double Sl = 1.0 + 0.015 * (L_avg - 50.0) * (L_avg - 50.0) / Math.sqrt(20.0 + (L_avg - 50.0) * (L_avg - 50.0));
        double Sc = 1.0 + 0.045 * C_avgp;
        double Sh = 1.0 + 0.015 * C_avgp * T;

        // Rotation term in radians: it peaks at 30 degrees for a mean hue of 275 degrees and falls
        // off as a Gaussian of width 25 degrees.
        double deltaro = 30.0 * Math.exp(-((h_avgp * 180.0 / Math.PI - 275.0) / 25.0) * ((h_avgp * 180.0 / Math.PI - 275.0) / 25.0)) * (Math.PI / 180.0);

        double Rc = 2.0 * Math.sqrt(Math.pow(C_avgp, 7.0) / (Math.pow(C_avgp, 7.0) + C25_7));
        double Rt = -Rc * Math.sin(2.0 * deltaro);
        // kl, kc and kh are the parametric weights, all set to 1.
        double kl = 1.0;
        double kc = 1.0;
        double kh = 1.0;
        // Each delta is divided by its S weighting and parametric factor, and Rt adds the
        // chroma-hue interaction term. Identical inputs give 0.
        final double deltaE = Math.sqrt(((deltaLp / (kl * Sl)) * (deltaLp / (kl * Sl)) + (deltaCp / (kc * Sc)) * (deltaCp / (kc * Sc)) + (deltahp / (kh * Sh)) * (deltahp / (kh * Sh)) + Rt * (deltaCp / (kc * Sc)) * (deltahp / (kh * Sh))));
         
        return deltaE;
	}
	
	public static int darken(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv); // read HSV
		// Only V changes; for example, 1.0 becomes 0.8, while hue and saturation stay the same.
		hsv[2] *= 0.8f; // adjust to 80% of previous brightness value
		// The one-argument HSVToColor returns an opaque color, so the input's alpha is not carried
		// over.
		color = Color.HSVToColor(hsv); // convert back to RGB
		return color;
	}

	public static boolean isDark(int color) {
	    int red = Color.red(color);
	    int green = Color.green(color);
	    int blue = Color.blue(color);
	    // Weighted sum of squared channels, compared against 130*130 = 16900 so no square root is
	    // needed.
	    double lum = ( 0.241 * red*red + 0.691 * green*green + 0.068 * blue*blue );
	    // Pure red gives 0.241*65025, about 15671, and counts as dark. Mid gray 130 gives exactly
	    // 16900 and counts as light, and white gives 65025.
	    if (lum < 130*130) {
	        return true; // It's a dark color
	    } else{
	        return false; // It's a light color
	    }
	}
}
