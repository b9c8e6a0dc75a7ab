package cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.util;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;

/**
 * Array utility methods.
 * 
 */
public final class Arrays {

    private Arrays() {
    }

    /**
     * Reverse array.
     * 
     * @param bytes
     *            bytes (may be null or zero-length)
     * @return reversed array
     */
    public static byte[] reverse(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int len = bytes.length;
        byte[] tmp1 = new byte[len];
        // Walks i forward and j backward so each byte lands in its mirrored slot; an empty input
        // gives a new empty array, and the input is left untouched.
        for (int i = 0, j = len - 1; j >= 0; i++, j--) {
            tmp1[j] = bytes[i];
        }
        return tmp1;
    }

    /**
     * Reverse a part of array
     * 
     * @param bytes
     *            bytes (may not be null or zero-length)
     * @param start
     *            start index
     * @param end
     *            endindex
     * @return reversed part of an array
     */
    public static byte[] reverse(byte[] bytes, int start, int end) {
        // Swaps in place over the inclusive range start..end and returns the same array, not a
        // copy; when start >= end nothing changes.
        int i = start;
        int j = end;

        while (i < j) {
            byte b = bytes[j];
            bytes[j] = bytes[i];
            bytes[i] = b;

            i++;
            j--;
        }

        return bytes;
    }

    /**
     * equals to compare arrays
     */
    public static boolean equals(byte[] array1, byte[] array2) {

        // The same reference, including two nulls, counts as equal before any element check.
        if (array1 == array2) {
            return true;
        }
        if (array1 == null || array2 == null) {
            return false;
        }
        if (array1.length != array2.length) {
            return false;
        }
        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i])
                return false;
        }
        return true;
    }
    
    public static String bytesToString(byte[] array) {
        if (array == null) {
            return "null";
        }
        if (array.length == 0) {
            return "[]";
        }

        // Six characters per element fits a worst case such as "-128, ".
        StringBuilder sb = new StringBuilder(6 * array.length);

        sb.append('[');
        sb.append(array[0]);
        for (int i = 1; i < array.length; i++)
            sb.append(", ").append(array[i]);
        sb.append(']');

        return sb.toString();
    }
    
    public static String bytesToString(byte[] array, String charsetName) throws UnsupportedEncodingException {
    	return new String(array, charsetName);
    }
    
    /**
     * format bytes to hex string
     * 
     * @param seperator
     *            the seperator of each two chars
     */
    public static String bytesToHexString(byte[] bytes, String seperator) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        // The first byte is written before the loop so the separator only goes between pairs:
        // {0x0A, 0xFF} with ":" gives "0A:FF".
        formatter.format("%02X", bytes[0]);
        for (int i = 1; i < bytes.length; i++) {
            // A separator of only whitespace counts as empty under Strings.isEmpty and is left
            // out.
            if (!Strings.isEmpty(seperator)) {
                sb.append(seperator);
            }
            formatter.format("%02X", bytes[i]);
        }
        
        formatter.flush();
        formatter.close();
        
        return sb.toString();
    }

    /**
     * convert hex string to bytes
     * 
     * @return bytes from given hex string
     */
    public static byte[] hexToBytes(String hexString) {
    	// need padding a leading '0' if the length is 1.
		String origin = (hexString.length() == 1) ? ("0" + hexString)
				: (hexString);

        // The length is halved, so "ABC" yields the single byte 0xAB and the last digit is
        // ignored.
        int length = origin.length() / 2;
        byte[] bytes = new byte[length];

        for (int i = 0; i < length; i++) {
            // Parses as an int, then narrows: "FF" becomes 255 and then the byte -1.
            bytes[i] = (byte) Integer.parseInt(origin.substring(i * 2, i * 2 + 2),
                    16);
        }
        return bytes;
    }
    
    public static int bytesToInt(byte[] a, int start) {
		// Four bytes from start are decoded, as little-endian; if fewer than four remain, it
		// returns 0. Example: {0x01, 0x02, 0x00, 0x00} gives 513.
		if (a.length - start < 4)
			return 0;
		return ((a[start] & 0xff) | ((a[start + 1] & 0xff) << 8)
				| ((a[start + 2] & 0xff) << 16) | ((a[start + 3] & 0xff) << 24));
	}
}
