// Stand-in for the chart library's Legend: no legend is ever drawn.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
