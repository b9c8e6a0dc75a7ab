package cn.com.heaton.blelibrary.packaging.update.B03bluetooth.com.telink.ota.util;

import java.nio.charset.Charset;

/**
 * String utility class.
 * 
 */
public final class Strings {

    private Strings() {}

    /** Converts String to bytes with default JVM character encoding. A positive length truncates or zero-pads the result. */
    public static byte[] stringToBytes(String str, int maxArrayLength) {
        // Zero or a negative length means the result has no fixed size.
        if (maxArrayLength <= 0) {
            return str.getBytes(Charset.defaultCharset());
        } else {
            byte[] array = new byte[maxArrayLength];
            byte[] strBytes = str.getBytes(Charset.defaultCharset());
            // A fixed length zero-pads short input and cuts long input, even inside a multi-byte
            // character: "ab" with 4 gives {'a', 'b', 0, 0}.
            if (strBytes.length <= maxArrayLength) {
                System.arraycopy(strBytes, 0, array, 0, strBytes.length);
            } else {
                System.arraycopy(strBytes, 0, array, 0, maxArrayLength);
            }
            return array;
        }
    }

    /** Converts String to bytes with default JVM character encoding. */
    public static byte[] stringToBytes(String str) {
        return stringToBytes(str, 0);
    }

    public static String bytesToString(byte[] bytes) {
        // Null or empty input returns null, not "".
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        // trim also drops the trailing zero bytes that stringToBytes pads with.
        return new String(bytes, Charset.defaultCharset()).trim();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }
}
