/*
 * Holds a set of numeric values as doubles that are written through double setters but read back
 * as strings, produced by a per-instance NumberFormat. The field initializer creates the formatter
 * before the constructor body configures it, so every getter sees the final settings. toString
 * instead prints the raw doubles, one per line, and isError is the only getter that returns its
 * value unformatted.
 */
package cn.com.heaton.blelibrary.packaging.bean;

import java.text.NumberFormat;

public class FSBDBean {
    private double K;
    private double tempdiff;
    private double ambient_temperature;
    private double delt_voltage;
    private double ENS210;
    private double blackBody_temperature;
    private double delay_time;
    private double finger_temperature;
    private double finger_temperature_calibration;
    private boolean error;

    /**
     * Built from the default locale, so in a locale with a comma decimal separator 36.5 formats as
     * 36,5.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance();

    /**
     * At most four fraction digits and no grouping: 1234.56789 gives 1234.5679, and 2.0 gives 2
     * because trailing zeros are dropped.
     */
    public FSBDBean() {
         numberFormat.setMaximumFractionDigits(4);
         numberFormat.setGroupingUsed(false);
    }

    public String getK() {
        // The result is rounded text, so a value read here and parsed back can differ from the
        // stored double after the fourth decimal place.
        return numberFormat.format(K);
    }

    public String getTempdiff() {
        return numberFormat.format(tempdiff);
    }

    public String getAmbient_temperature() {
        return numberFormat.format(ambient_temperature);
    }

    public String getDelt_voltage() {
        return numberFormat.format(delt_voltage);
    }

    public String getENS210() {
        return numberFormat.format(ENS210);
    }

    public String getBlackBody_temperature() {
        return numberFormat.format(blackBody_temperature);
    }

    public String getDelay_time() {
        return numberFormat.format(delay_time);
    }

    public String getFinger_temperature() {
        return numberFormat.format(finger_temperature);
    }

    public String getFinger_temperature_calibration() {
        return numberFormat.format(finger_temperature_calibration);
    }

    @Override
    public String toString() {
        // Starts with a newline and puts each value on its own line, using Java's full double text
        // rather than the four-digit format.
        return "\nK=" + K +
                "\nambient_temperature=" + ambient_temperature +
                "\ndelt_voltage=" + delt_voltage +
                "\nENS210=" + ENS210 +
                "\nblackBody_temperature=" + blackBody_temperature +
                "\ndelay_time=" + delay_time +
                "\nfinger_temperature=" + finger_temperature +
                "\nfinger_temperature_calibration=" + finger_temperature_calibration +
                "\ntempdiff=" + tempdiff +
                "\nerror=" + error;
    }

    public boolean isError() {
        return error;
    }

    public void setAmbient_temperature(double ambient_temperature) {
        this.ambient_temperature = ambient_temperature;
    }

    public void setBlackBody_temperature(double blackBody_temperature) {
        this.blackBody_temperature = blackBody_temperature;
    }

    public void setDelay_time(double delay_time) {
        this.delay_time = delay_time;
    }

    public void setDelt_voltage(double delt_voltage) {
        this.delt_voltage = delt_voltage;
    }

    public void setENS210(double ENS210) {
        this.ENS210 = ENS210;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setFinger_temperature(double finger_temperature) {
        this.finger_temperature = finger_temperature;
    }

    public void setFinger_temperature_calibration(double finger_temperature_calibration) {
        this.finger_temperature_calibration = finger_temperature_calibration;
    }

    public void setK(double k) {
        K = k;
    }

    public void setTempdiff(double tempdiff) {
        this.tempdiff = tempdiff;
    }
}
