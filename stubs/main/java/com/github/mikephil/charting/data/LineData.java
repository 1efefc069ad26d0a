// Plain stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project, with only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets = new ArrayList<>();
    private ValueFormatter valueFormatter;
    private float xMin, xMax, yMin, yMax;

    public LineData() {
        notifyDataChanged();
    }

    public void addDataSet(ILineDataSet set) {
        dataSets.add(set);
        notifyDataChanged();
    }

    public void addEntry(Entry e, int dataSetIndex) {
        if (dataSetIndex < 0 || dataSetIndex >= dataSets.size()) {
            return;
        }
        dataSets.get(dataSetIndex).addEntry(e);
        include(e);
    }

    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                include(set.getEntryForIndex(i));
            }
        }
    }

    private void include(Entry e) {
        xMin = Math.min(xMin, e.getX());
        xMax = Math.max(xMax, e.getX());
        yMin = Math.min(yMin, e.getY());
        yMax = Math.max(yMax, e.getY());
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * The formatter is kept once for the whole data and read at draw time, so it also covers sets
     * added later. The library instead copies it into each set present when the call is made.
     */
    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
