/*
 * Computes an HMAC-MD5 of one string keyed by a second string and returns it as lowercase hex.
 * Both strings become bytes through the platform default charset, so results depend on that
 * charset for non-ASCII text.
 */
package com.talsavel.gha_ble.util;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Hmacmd5Util {

    /**
     * 算法名称
     */
    public static final String KEY_MAC = "HmacMD5";


    /**
     * value is the message and value2 the key; any failure inside the try is printed and null is
     * returned.
     */
    public static String getHmacMD5Signature(String value,String value2) {
        // 待加密的数据
        byte[] data = value.getBytes();
        byte[] signature = null;
// 使用HmacMD5摘要算法
        SecretKey secretKey = new SecretKeySpec(value2.getBytes(), KEY_MAC);

        Mac mac;
        try {
            mac = Mac.getInstance(secretKey.getAlgorithm());

            mac.init(secretKey);
            signature=mac.doFinal(data);
            return byteArrayToHexString(signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static String byteArrayToHexString(byte[] bytes) {
        StringBuffer sb=new StringBuffer(bytes.length*2);

        //把密文转换成十六进制的字符串形式
        for(int i=0;i<bytes.length;i++){
            // Masking gives 0 to 255, and values below 16 get a leading zero so each byte is
            // exactly two hex digits, e.g. 10 gives "0a".
            int bt=bytes[i]&0xff;

            if(bt<16){
                sb.append('0');
            }

            sb.append(Integer.toHexString(bt));
        }

        return sb.toString();
    }
}
