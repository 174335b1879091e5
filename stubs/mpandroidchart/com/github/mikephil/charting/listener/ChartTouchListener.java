/* A stand-in for MPAndroidChart, written for this project: it keeps only what ActivityActivity calls. */
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    /**
     * The kind of the last gesture. Its constants are left out: nothing here reports gesture
     * starts or ends.
     */
    public enum ChartGesture {
    }
}
