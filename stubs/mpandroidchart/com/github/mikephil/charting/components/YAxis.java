/* A stand-in for MPAndroidChart, written for this project: it keeps only what ActivityActivity calls. */
package com.github.mikephil.charting.components;

/**
 * A chart's left or right value axis; everything it keeps is in AxisBase.
 */
public class YAxis extends AxisBase {
}
