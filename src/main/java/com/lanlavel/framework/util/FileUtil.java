/*
 * Deletes the entries directly inside a directory, without recursing. A path that is not a
 * directory does nothing, and exceptions are logged instead of thrown.
 */
package com.lanlavel.framework.util;

import com.lanlavel.framework.log.LogDebugger;

import java.io.File;

public class FileUtil {
	public static void deleteFilesInPath(String path) {
		try {
			File imageFolder = new File(path);
			if (imageFolder.isDirectory()) {
				File[] files = imageFolder.listFiles();
				
				for (File file : files) {
					file.delete();
				}
			}
		} catch (Exception e) {
			LogDebugger.exception("error on deleting files in path : "
					+ path, e);
		}
	}
}
