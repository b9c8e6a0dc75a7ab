/*
 * Holds one set of readings and derived values as plain doubles, plus an error flag, filled
 * through setters and read back unchanged through getters. The number format set up in the
 * constructor is configured per instance, while toString prints the raw double values.
 */
package cn.com.heaton.blelibrary.packaging.bean;

import java.text.NumberFormat;

public class Bean {
    private double K;
    private double V;
    private double delt_voltage;
    private double ambient_temperature;
    private double adjust_delt_voltage;
    private double theory_figure_temperature;
    private double emmissivity;
    /**
     * Starts false and changes only through setError; toString does not include it.
     */
    private boolean error;

    /**
     * One formatter per instance, created from the default locale, so its decimal separator
     * follows the device language.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance();

    /**
     * Limits output to four fraction digits and turns off grouping, so 1234.56789 would format as
     * 1234.5679 instead of the default 1,234.568.
     */
    public Bean() {
         numberFormat.setMaximumFractionDigits(4);
         numberFormat.setGroupingUsed(false);
    }

    @Override
    public String toString() {
        // Doubles print through Java's default conversion, so 0.1 + 0.2 appears as
        // 0.30000000000000004. The error flag is left out.
        return "Bean{" +
                "K=" + K +
                ", V=" + V +
                ", delt_voltage=" + delt_voltage +
                ", ambient_temperature=" + ambient_temperature +
                ", adjust_delt_voltage=" + adjust_delt_voltage +
                ", theory_figure_temperature=" + theory_figure_temperature +
                ", emmissivity=" + emmissivity +
                '}';
    }

    public double getAdjust_delt_voltage() {
        return adjust_delt_voltage;
    }

    public double getAmbient_temperature() {
        return ambient_temperature;
    }

    public double getDelt_voltage() {
        return delt_voltage;
    }

    public double getEmmissivity() {
        return emmissivity;
    }

    public double getK() {
        return K;
    }

    public double getTheory_figure_temperature() {
        return theory_figure_temperature;
    }

    public double getV() {
        return V;
    }

    public boolean isError() {
        return error;
    }

    public void setAdjust_delt_voltage(double adjust_delt_voltage) {
        this.adjust_delt_voltage = adjust_delt_voltage;
    }

    public void setAmbient_temperature(double ambient_temperature) {
        this.ambient_temperature = ambient_temperature;
    }

    public void setDelt_voltage(double delt_voltage) {
        this.delt_voltage = delt_voltage;
    }

    public void setEmmissivity(double emmissivity) {
        this.emmissivity = emmissivity;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setK(double k) {
        // The parameter is lower-case k, while the field keeps the upper-case name K.
        K = k;
    }

    public void setTheory_figure_temperature(double theory_figure_temperature) {
        this.theory_figure_temperature = theory_figure_temperature;
    }

    public void setV(double v) {
        V = v;
    }
}
