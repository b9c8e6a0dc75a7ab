package cn.com.heaton.blelibrary.packaging.utils;

public class FSBDUtil {
	/**
	 * 获取电压差值
	 * 
	 * @param volt
	 * @param slope
	 * @return
	 */
	public static double get_theory_delt_voltage(double volt, double slope) {
		return 0.06589 * slope + -0.0001163 + Math.pow(10, -6) * 5.157 * volt + Math.pow(slope, 2) * 0.0002935 + slope * 0.000584 * volt;
	}

	/**
	 * 获取斜率K
	 * 
	 * @param delt_voltage
	 * @param deltemp
	 * @return
	 */
	public static double get_K(double delt_voltage, double deltemp) {
		// A deltemp of zero gives an infinite or NaN slope.
		return delt_voltage / deltemp;
	}

	/**
	 * 获取矫正后的温度
	 * 
	 * @return
	 */
	public static double get_figure_temperature(double slope, double volt, double deltemp) {
		double product = volt * slope;
		// Same polynomial as get_theory_figure_temperature, with volt * slope in place of slope.
		return deltemp + (14.52 * product + 0.05843 - 0.002179 * deltemp - Math.pow(product, 2) * 0.5291 - product * 0.08344 * deltemp);
	}

	/**
	 * 获取矫正前理论温度
	 * 
	 * @param slope
	 * @param deltemp
	 * @return
	 */
	public static double get_theory_figure_temperature(double slope, double deltemp) {
		return deltemp + (14.52 * slope + 0.05843 - 0.002179 * deltemp - Math.pow(slope, 2) * 0.5291 - slope * 0.08344 * deltemp);
	}

	/**
	 * 获取电压
	 * 
	 * @param adc
	 * @return
	 */
	public static double get_V(double adc) {
		// Maps a 12-bit reading (0 to 4095) onto 0 to 3.3 V. For example, 2048 gives about 1.65 V.
		return adc / 4095 * 3.3;
	}

	/**
	 * 获取环境温度
	 * 
	 * @param adc
	 * @return
	 */
	public static double get_ambient_temperature(double adc) {
		// An adc of 0 yields positive infinity. An adc of 4095 makes the ratio infinite and the
		// result -168.9.
		return 336.4 * Math.pow((adc * 100) / (4095 - adc), -0.1197) - 168.9;
	}

	/**
	 * 获取无效电压阻值
	 * 
	 * @param v
	 * @return
	 */
	public static double get_delt_voltage(double v) {
		// For example, v = 2.26 gives 1.02 * 1000 / 1016.61, about 1.003.
		return (v - 1.24) * 1000 / (1016.61);
	}

	/**
	 * 获取矫正后的电压差值
	 * 
	 * @param real_delt_voltage
	 * @param theory_delt_voltage
	 * @param residule
	 * @return
	 */
	public static double get_adjust_delt_voltage(double real_delt_voltage, double theory_delt_voltage, double residule) {
		// A residule of zero yields an infinite or NaN result.
		return real_delt_voltage * theory_delt_voltage / residule * 0.97;
	}

	/**
	 * 获取环境温度
	 * 
	 * @param ambient_temperature
	 * @param residule
	 * @return
	 */
	public static double get_real_ambient_temperature(double ambient_temperature, double residule) {
		return ambient_temperature + residule;
	}

	/**
	 * 获取mcu温度差值
	 * 
	 * @param ens
	 * @param room_temperature
	 * @return
	 */
	public static double get_delte_temperature(double ens, double room_temperature) {
		return ens - room_temperature;
	}

	/**
	 * 获取差值
	 * 
	 * @param theory_delt_voltage
	 * @param real_delt_voltage
	 * @return
	 */
	public static double get_tempdiff(double theory_delt_voltage, double real_delt_voltage) {
		return theory_delt_voltage - real_delt_voltage;
	}

	/**
	 * 获取ENS温度值
	 * 
	 * @param skin
	 * @return
	 */
	public static double get_ENS(double skin) {
		// The input counts in 1/64 K steps. For example, 19712 / 64 = 308 K, which gives 34.85.
		return skin / 64.0 - 273.15;
	}

}
