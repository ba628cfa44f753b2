/*
 * Helpers that delete the plain files in a folder and save the contents of a URL to a file.
 */
package org.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//文件工具：清空目录、下载文件
public class FileUtils {
	//删除目录中的所有文件
	public void delAllFile(String folder) {
		File[] files = new File(folder).listFiles();
		// listFiles returns null when the folder is missing or is not a directory, so there is
		// nothing to do.
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Subfolders and their contents are left in place, and a failed delete is ignored.
			if (f.isFile()) {
				f.delete();
			}
		}
	}

	//把 url 的内容下载保存到 file
	public void upFile(String url, File file) {
		try {
			// getParentFile is null for a bare file name. The exception that follows is caught
			// below, like any network error.
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int n;
			// read returns -1 at end of stream, which ends the loop. After a failure the error is
			// only printed and a partial file may remain.
			while ((n = is.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			os.close();
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
