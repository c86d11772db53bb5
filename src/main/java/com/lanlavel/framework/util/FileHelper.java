/*
 * Small file helpers: getFile makes sure a path exists as a file, building any missing parent
 * folders first, and getBytesFromFile reads a whole file into memory. Both report failure as
 * IOException.
 */
package com.lanlavel.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {
	/**
	 * The file at path, created with its parent folders when missing.
	 */
	public static File getFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("can't create folder " + parent);
		}
		// An existing file is returned as it is, neither truncated nor recreated.
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("can't create file " + path);
		}
		return file;
	}

	public static byte[] getBytesFromFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 only at end of file, and len may be less than the buffer, so only
			// len bytes are copied each time.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
