// Stand-in for the chart library's XAxisRenderer: holds the paint of the labels under the bars.
package com.github.mikephil.charting.renderer;

import android.graphics.Color;
import android.graphics.Paint;

public class XAxisRenderer {

    private final Paint paintAxisLabels = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer() {
        paintAxisLabels.setColor(Color.BLACK);
        paintAxisLabels.setTextAlign(Paint.Align.CENTER);
    }

    public Paint getPaintAxisLabels() {
        return paintAxisLabels;
    }
}
