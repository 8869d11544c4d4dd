/*
 * Reads and writes a text file under a directory; writes encode UTF-8 and create parent folders,
 * and reads decode UTF-8 through UtilHttp's stream reader.
 */
package com.evrelin.client.uitl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 缓存文件读写，文件名可带 "/"
 */
public class UtilFileManage {

	public static String readSDData(String dir, String fileName) {
		File file = new File(dir, fileName);
		if (!file.exists()) {
			// A missing file returns null, and so does a read error.
			return null;
		}
		try {
			return UtilHttp.changeInputStream2String(new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void writeSDData(String dir, String fileName, String text) {
		File file = new File(dir, fileName);
		// Creating the parent folders lets fileName contain subfolders such as "a/b.txt".
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
