/*
 * Scrambles the first len bytes of data in place by XOR with a 32-byte key that repeats every 32
 * bytes; applying it twice restores the input.
 */
package cn.com.heaton.blelibrary.packaging.utils;

/**	
 * 数据加密
 */
public class EncryptUtil {
	/**
	 * 加密函数
	 */
	public static void trans_encrypt(byte[] data, /* 加密目标指针 */
									int len /* 加密长度 */
									) {
		// 32字节异或密钥
		int[] enc_code = new int[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
										0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, };
		int count = 0;
		// For example, len 70 gives two full key passes over bytes 0–63, then key bytes 0–5
		// applied to bytes 64–69.
		int n1 = len / 32;// 完整的32位的次数
		int n2 = len % 32;// 不满32位剩余字节个数
		for (int i = 0; i < n1; i++) {
			for (int j = 0; j < 32; j++) {
				count = i * 32 + j;
				data[count] ^= enc_code[j];
			}
		}
		for (int i = 0; i < n2; i++) {
			count = n1 * 32 + i;
			data[count] ^= enc_code[i];
		}
	}
}
