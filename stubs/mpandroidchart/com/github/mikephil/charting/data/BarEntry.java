/* A stand-in for MPAndroidChart, written for this project: it keeps only what ActivityActivity calls. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
