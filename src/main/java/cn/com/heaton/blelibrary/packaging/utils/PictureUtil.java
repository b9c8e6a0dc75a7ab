/*
 * Renders a ShareView labelled with the last two characters of a name plus a question mark. It
 * then writes the bitmap as an uncompressed 24-bit BMP to shareImage.bmp in the app's private
 * files, replacing any earlier copy. createShareImage recycles the Bitmap only after saveImage has
 * written it. saveImage assembles the file header, info header and pixel rows into one buffer.
 */
package cn.com.heaton.blelibrary.packaging.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.heaton.blelibrary.view.ShareView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发送图片的工具类,将一个ShareView 生成bmp图片保存到本地
 */
public class PictureUtil {

	public static final String mFilename = "shareImage.bmp";

	public static void createShareImage(Context context, String sharename) {
		// A null or empty name creates nothing; "ab12" becomes "12?" and "a" becomes "a?".
		if (sharename != null && sharename.length() > 0) {

			if (sharename.length() >= 2) {
				sharename = sharename.substring(sharename.length() - 2, sharename.length()) + "?";
			} else {
				sharename = sharename + "?";
			}

			ShareView shareView = new ShareView(context);
			shareView.setInfo(sharename);

			Bitmap bitmap = shareView.createImage();
			saveImage(context, bitmap);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	private static void saveImage(Context context, Bitmap bm) {
		FileOutputStream outStream = null;
		try {

			outStream = context.openFileOutput(mFilename, Context.MODE_PRIVATE);

			int bytes = bm.getWidth();
			int bytes2 = bm.getHeight();

			// getPixels fills one ARGB int per pixel, row by row from the top.
			int[] pix = new int[bytes * bytes2];
			bm.getPixels(pix, 0, bytes, 0, 0, bytes, bytes2);

			byte[] data = addBMP_RGB_888(pix, bytes, bytes2);
			byte[] header = addBMPImageHeader(data.length);
			byte[] infos = addBMPImageInfosHeader(bytes, bytes2);

			// The headers occupy bytes 0–13 and 14–53, so pixel data starts at offset 54, matching
			// the offset written in the file header.
			byte[] buffer = new byte[data.length + 54];
			System.arraycopy(header, 0, buffer, 0, header.length);
			System.arraycopy(infos, 0, buffer, 14, infos.length);
			System.arraycopy(data, 0, buffer, 54, data.length);

			outStream.write(buffer);
			outStream.flush();
			outStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes rows bottom-up, as BMP stores them, and writes each pixel as blue, green, red by
	 * taking the low three bytes of the ARGB int and dropping alpha. For a 2×2 image, row starts
	 * at 3 and writes pixels 2 and 3, then becomes 1 and writes pixels 0 and 1.
	 */
	private static byte[] addBMP_RGB_888(int[] b, int x, int y) {
		int row, col;
		byte[] bmp = new byte[x * y * 3];
		row = x * y - 1;
		int n = 0;
		while (row >= x - 1) {
			for (int i = row - x + 1; i <= row; i++) {
				col = b[i];
				bmp[n] = (byte) col;
				n++;
				bmp[n] = (byte) (col >> 8);
				n++;
				bmp[n] = (byte) (col >> 16);
				n++;
			}
			row = row - x;
		}
		return bmp;
	}

	/**
	 * Add bmp head
	 * 
	 * @param size
	 * @return
	 */
	private static byte[] addBMPImageHeader(int size) {
		byte[] buffer = new byte[14];
		buffer[0] = 0x42;
		buffer[1] = 0x4D;
		buffer[2] = (byte) (size);
		buffer[3] = (byte) (size >> 8);
		buffer[4] = (byte) (size >> 16);
		buffer[5] = (byte) (size >> 24);
		buffer[6] = 0;
		buffer[7] = 0;
		buffer[8] = 0;
		buffer[9] = 0;
		buffer[10] = 54;
		buffer[11] = 0;
		buffer[12] = 0;
		buffer[13] = 0;
		return buffer;
	}

	/**
	 * Info header: its own size 40, width and height little-endian, one plane and 24 bits per
	 * pixel; a positive height marks bottom-up rows, matching addBMP_RGB_888.
	 */
	private static byte[] addBMPImageInfosHeader(int w, int h) {
		byte[] buffer = new byte[40];
		buffer[0] = 40;
		buffer[1] = 0;
		buffer[2] = 0;
		buffer[3] = 0;
		buffer[4] = (byte) (w);
		buffer[5] = (byte) (w >> 8);
		buffer[6] = (byte) (w >> 16);
		buffer[7] = (byte) (w >> 24);
		buffer[8] = (byte) (h);
		buffer[9] = (byte) (h >> 8);
		buffer[10] = (byte) (h >> 16);
		buffer[11] = (byte) (h >> 24);
		buffer[12] = 1;
		buffer[13] = 0;
		buffer[14] = 24;
		buffer[15] = 0;
		buffer[16] = 0;
		buffer[17] = 0;
		buffer[18] = 0;
		buffer[19] = 0;
		buffer[20] = 0;
		buffer[21] = 0;
		buffer[22] = 0;
		buffer[23] = 0;
		buffer[24] = (byte) 0xe0;
		buffer[25] = 0x01;
		buffer[26] = 0;
		buffer[27] = 0;
		buffer[28] = 2;
		buffer[29] = 3;
		buffer[30] = 0;
		buffer[31] = 0;
		buffer[32] = 0;
		buffer[33] = 0;
		buffer[34] = 0;
		buffer[35] = 0;
		buffer[36] = 0;
		buffer[37] = 0;
		buffer[38] = 0;
		buffer[39] = 0;

		return buffer;
	}

}
