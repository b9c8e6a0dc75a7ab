/*
 * Pins the sensor formulas of FSBDUtil and the statistics helpers of MathUtil to worked values,
 * including their behaviour on null, empty and zero input.
 */
package cn.com.heaton.blelibrary.packaging.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void sensorFormulas() {
        assertEquals(1.6504, FSBDUtil.get_V(2048), 1e-4);
        assertEquals(34.85, FSBDUtil.get_ENS(19712), 1e-9);
        assertEquals(1.00333, FSBDUtil.get_delt_voltage(2.26), 1e-5);
        assertEquals(2.5, FSBDUtil.get_K(5, 2), 1e-9);
        // A zero second argument gives infinity, not an exception.
        assertTrue(Double.isInfinite(FSBDUtil.get_K(1, 0)));
        // get_figure_temperature with its first two arguments separate must equal the theory
        // formula given their product.
        assertEquals(FSBDUtil.get_theory_figure_temperature(0.2 * 1.5, 30), FSBDUtil.get_figure_temperature(0.2, 1.5, 30), 1e-12);
        assertEquals(-3.0, FSBDUtil.get_delte_temperature(22, 25), 1e-12);
        assertEquals(1.94, FSBDUtil.get_adjust_delt_voltage(2, 1, 1), 1e-12);
    }

    @Test
    public void statistics() {
        double[] d = {3, -1, 7};
        assertEquals(7, MathUtil.getMax(d), 0);
        assertEquals(-1, MathUtil.getMin(d), 0);
        assertEquals(3, MathUtil.getDoubleAvg(d), 1e-12);
        // getMax of null and getMin of an empty array give 0, while the average of an empty array
        // is NaN.
        assertEquals(0, MathUtil.getMax(null), 0);
        assertEquals(0, MathUtil.getMin(new double[0]), 0);
        assertTrue(Double.isNaN(MathUtil.getDoubleAvg(new double[0])));
        // The average of 1 and 2 is 1: the half is dropped.
        assertEquals(1, MathUtil.getIntAvg(new int[]{1, 2}));
    }
}
