package cn.com.heaton.blelibrary.packaging.utils;

/**
 * int to bytes for protocol fields.
 */
public class IntToByteUtil {

	/** Four bytes, most significant first: 0x01020304 gives {1, 2, 3, 4}. */
	public static byte[] toHH(int n) {
		return new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
	}
}
