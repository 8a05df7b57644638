// Stand-in for the chart library's YAxis: its minimum and maximum scale the bars.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
