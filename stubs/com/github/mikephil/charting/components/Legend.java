/*
 * Stand-in for MPAndroidChart's Legend (the library is not served here): while enabled, the chart
 * draws one colour square and label per data set below its content.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
