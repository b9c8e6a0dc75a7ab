/*
 * Returns the CRC-32 of the whole array as lowercase hex, padded to eight characters.
 */
package cn.com.heaton.blelibrary.packaging.utils;

import java.util.zip.CRC32;

public class UserPicCRC {

    public static String getCRC(byte[] inData) {
        int len = inData.length;
        byte[] bb = new byte[len];
        System.arraycopy(inData, 0, bb, 0, inData.length);

        CRC32 crc32 = new CRC32();
        crc32.reset();
        crc32.update(bb, 0, len);

        String value = Long.toString(crc32.getValue(), 16);
        // Long.toString drops leading zeros, so a CRC of 0x1a2b becomes 00001a2b.
        if (value.length() < 8) {
            int i = 8 - value.length();
            StringBuffer sb = new StringBuffer();
            while (sb.length() < i) {
                sb.append("0");
            }
            value = sb.append(value).toString();
        }
        return value;
    }
}
