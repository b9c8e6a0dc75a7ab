/*
 * Formats values for device commands as hex: an MTU padded to four hex digits, and the current
 * local time as six byte-sized fields with an optional weekday.
 */
package cn.com.heaton.blelibrary.packaging.utils;

import cn.com.heaton.blelibrary.ble.utils.ByteUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static String getMTU(String mtu) {
		mtu = StringUtil.decToHex(mtu);
		if (mtu.length() == 1) {
			mtu = "000" + mtu;
		} else if (mtu.length() == 2) {
			mtu = "00" + mtu;
		} else if (mtu.length() == 3) {
			mtu = "0" + mtu;
		}
		return mtu;
	}

	public static byte[] getTime() {
		return ByteUtils.hexStr2Bytes(getTimeString());
	}

	public static String getTimeCMD1() {
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK is 1 for Sunday, so wk runs from 0 for Sunday to 6 for Saturday.
		int wk = c.get(Calendar.DAY_OF_WEEK) - 1;
		System.out.println("周="+wk);
		return getTimeString() + StringUtil.intToHex(String.valueOf(wk));
	}

	private static String getTimeString() {
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
		String time = df.format(new Date());
		StringBuilder s = new StringBuilder();
		// The pattern yyMMddHHmmss yields 12 digits, so six two-digit fields are each converted by
		// intToHex.
		for (int i = 0; i < time.length() / 2; i++) {
			s.append(StringUtil.intToHex(time.substring(i * 2, i * 2 + 2)));
		}
		return s.toString();
	}

}
