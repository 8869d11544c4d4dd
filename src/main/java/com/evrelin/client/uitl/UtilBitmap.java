/*
 * Encodes a bitmap as JPEG in memory, lowering quality until it fits a size limit, then writes the
 * bytes to a file.
 */
package com.evrelin.client.uitl;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class UtilBitmap {

	/**
	 * 压缩成 JPEG 写入 path，降低质量直到不超过 maxKb
	 */
	public static File compressBmpToFile(Bitmap bitmap, String path, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps 100, 90, … down to 10 and then stops even if still too large; maxKb 300
		// means 307200 bytes.
		while (baos.size() > maxKb * 1024 && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			baos.writeTo(out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A write failure gives null instead of a file.
			return null;
		}
		return file;
	}
}
