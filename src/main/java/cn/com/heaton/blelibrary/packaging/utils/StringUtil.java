package cn.com.heaton.blelibrary.packaging.utils;

/**
 * Hex and decimal text conversions used to build and read protocol frames.
 */
public class StringUtil {

	/** Two uppercase hex digits, for example (byte) 0xA5 gives "A5". */
	public static String byteToHexString(byte b) {
		return String.format("%02X", b & 0xFF);
	}

	/** Decimal text to lowercase hex text: "59" gives "3b". */
	public static String decToHex(String dec) {
		return Integer.toHexString(Integer.parseInt(dec.trim()));
	}

	/** Hex text to decimal text: "002A" gives "42". */
	public static String hexToDec(String hex) {
		return String.valueOf(Long.parseLong(hex.trim(), 16));
	}

	/** Decimal text to hex text of an even length, so each value fills whole bytes: "26" gives "1a", "5" gives "05". */
	public static String intToHex(String dec) {
		String hex = decToHex(dec);
		return hex.length() % 2 == 0 ? hex : "0" + hex;
	}

	/** Surrounding white space removed; null reads as "". */
	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}
