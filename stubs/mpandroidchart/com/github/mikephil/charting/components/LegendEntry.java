/* A stand-in for MPAndroidChart, written for this project: it keeps only what ActivityActivity calls. */
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public int formColor;
}
