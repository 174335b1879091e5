/* A stand-in for MPAndroidChart, written for this project: it keeps only what ActivityActivity calls. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }

    /** An opaque colour from a hex string such as "FF0000" or "#FF0000". */
    public static int rgb(String hex) {
        return 0xFF000000 | Integer.parseInt(hex.replace("#", ""), 16);
    }
}
