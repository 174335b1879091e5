/* A stand-in for MPAndroidChart, written for this project: it keeps only what ActivityActivity calls. */
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {

    private LegendEntry[] mEntries = new LegendEntry[0];

    /** Shows the given entries instead of ones taken from the data sets. */
    public void setCustom(List<LegendEntry> entries) {
        mEntries = entries.toArray(new LegendEntry[0]);
    }

    public LegendEntry[] getEntries() {
        return mEntries;
    }
}
