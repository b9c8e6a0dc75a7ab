/*
 * Maps the meter's status codes "1" to "4" to environment conditions: temperature too low or too
 * high, and humidity too dry or too humid. Each one has an English name and a Chinese message,
 * read through Describable.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

/**
 * 蓝牙血糖仪状态码
 * 
 */
public enum GlumeterStatusType implements Describable {
	TempLow("1", "TemperatureLow", "当前环境温度过低"),
	TempHigh("2", "TemperatureHigh", "当前环境温度过高"),
	HumdLow("3", "HumidyLow", "当前环境湿度过干燥"),
	HumdHigh("4", "HumidyHigh", "当前环境湿度湿润");

	private String code;
	private String name;
	private String description;

	private GlumeterStatusType(String code, String name, String description) {
		this.code = code;
		this.name = name;
		this.description = description;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getName() {
		return name;
	}
}
