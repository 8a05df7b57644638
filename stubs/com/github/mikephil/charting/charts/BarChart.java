// Stand-in for the chart library's BarChart: draws one plain bar per entry, value above, label under.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final XAxisRenderer rendererXAxis = new XAxisRenderer();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint barPaint = new Paint();
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private float visibleXRange;

    public BarChart(Context context) {
        super(context);
        valuePaint.setColor(Color.DKGRAY);
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint.setColor(Color.DKGRAY);
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxisRenderer getRendererXAxis() {
        return rendererXAxis;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    // Only the last bars that fit in this range are drawn.
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleXRange = maxXRange;
    }

    // The last bars are always the ones in view.
    public void moveViewToX(float xValue) {
    }

    // Nothing is cached, nothing is touched, no description is drawn and bars appear at once.
    public void notifyDataSetChanged() {
    }

    /**
     * This stub ignores the argument and handles no touch at all, while the library's chart pans
     * and zooms on gestures unless these are turned off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDescription(String description) {
    }

    public void animateY(int durationMillis) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        Paint labelPaint = rendererXAxis.getPaintAxisLabels();
        labelPaint.setTextSize(xAxis.getTextSize() * density);
        float pad = 4 * density;
        float bottom = getHeight() - labelPaint.getTextSize() - 2 * pad;

        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            int count = set.getEntryCount();
            int first = visibleXRange > 0 ? Math.max(0, count - (int) visibleXRange) : 0;
            valuePaint.setTextSize(set.getValueTextSize() * density);
            barPaint.setColor(set.getColor());
            float top = valuePaint.getTextSize() + 2 * pad;

            float min = axisLeft.getAxisMinimum();
            float max = axisLeft.getAxisMaximum();
            if (Float.isNaN(max)) {
                max = min;
                for (int i = first; i < count; i++) {
                    max = Math.max(max, set.getEntryForIndex(i).getY());
                }
            }
            float range = max > min ? max - min : 1f;
            float slot = getWidth() / (float) Math.max(1, count - first);

            for (int i = first; i < count; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = (i - first + 0.5f) * slot;
                float part = Math.min(1f, Math.max(0f, (e.getY() - min) / range));
                float barTop = bottom - part * (bottom - top);
                canvas.drawRect(x - slot * 0.35f, barTop, x + slot * 0.35f, bottom, barPaint);

                if (set.getValueFormatter() != null) {
                    String value = set.getValueFormatter().getFormattedValue(e.getY(), e, s, viewPortHandler);
                    canvas.drawText(value, x, barTop - pad, valuePaint);
                }
                String label = xAxis.getValueFormatter() == null ? null
                        : xAxis.getValueFormatter().getFormattedValue(e.getX(), xAxis);
                if (label != null) {
                    canvas.drawText(label, x, getHeight() - pad, labelPaint);
                }
            }
        }
    }
}
