/*
 * Describes one file for a multipart upload, always under the field name "file" with type
 * image/jpeg. setFile must be called before getFilname, which reads the file's name.
 */
package com.evrelin.client.time;

import java.io.File;

/**
 * 上传的一个文件（UtilUploadMore 按此组 multipart）
 */
public class FormFile {
	private File file;
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public String getFilname() {
		return file.getName();
	}
	public String getParameterName() {
		return "file";
	}
	public String getContentType() {
		return "image/jpeg";
	}
}
