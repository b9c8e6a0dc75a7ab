/*
 * Returns the largest, smallest or mean value of an array.
 */
package cn.com.heaton.blelibrary.packaging.utils;

public class MathUtil {
    /**
     * 返回最大值
     */
    public static double getMax(double[] data) {
        // A null or empty array gives 0, which callers cannot tell apart from a real result of 0.
        if (data==null||data.length == 0) {
            return 0;
        }
        double max = data[0];
        for (int i = 1; i < data.length; i++) {
            if (max < data[i]) {
                max = data[i];
            }
        }
        return max;
    }

    /**
     * 返回最小值
     */
    public static double getMin(double[] data) {
        if (data==null||data.length == 0) {
            return 0;
        }
        double min = data[0];
        for (int i = 1; i < data.length; i++) {
            if (min > data[i]) {
                min = data[i];
            }
        }
        return min;
    }

    /**
     * 计算平均值
     */
    public static double getDoubleAvg(double[] data) {
        // An empty array yields NaN from 0.0/0, and a null one throws NullPointerException.
        double avg = 0.0;
        for (int i = 0; i < data.length; i++) {
            avg += data[i];
        }
        avg /= data.length;
        return avg;
    }

    /**
     * 计算平均值
     */
    public static int getIntAvg(int[] data) {
        // Integer division truncates, so {1, 2} averages to 1; an empty array throws
        // ArithmeticException, and a large sum can overflow int.
        int avg = 0;
        for (int i = 0; i < data.length; i++) {
            avg += data[i];
        }
        avg /= data.length;
        return avg;
    }
}
