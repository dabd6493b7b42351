/*
 * Appends timestamped lines to per-day text files under a fixed folder on external storage. A call
 * at 09:05:03 writes '<09-05-03> - ', the text and a newline into the named file inside that day's
 * yyyy-MM-dd folder. Nothing is written when storage is not mounted, and any I/O error is dropped
 * without a trace.
 */
package com.ap.android.atom.sdk.core.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger {
	/*sdk便于调试,代码中的日志统一输出到特定文件夹下.*/

	private final static String baseDirName = "/appicplay_sdk/";

	private static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;

		return false;
	}

	private static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private static String formatDate(long timeInMillis) {
		Date date = new Date(timeInMillis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	private static String formatTime(long timeInMillis) {
		Date date = new Date(timeInMillis);
		SimpleDateFormat sdf = new SimpleDateFormat("<HH-mm-ss> - ");
		return sdf.format(date);
	}

	public static void writeLog(String logFileName, String log) {
		if (!isExternalStorageMounted())
			return;

		try {
			long timeInMillis = System.currentTimeMillis();
			String timeStr = formatDate(timeInMillis);
			// The folder and file are created on first use, so each new day starts a new folder.
			File dir = new File(getExternalStoragePath() + baseDirName + timeStr + "/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File logFile = new File(dir, logFileName);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}

			// Opening with append set to true keeps the earlier lines of the same file.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));

			long now = System.currentTimeMillis();
			String nowTime = formatTime(now);
			bw.write(nowTime + log);
			bw.write("\n");

			bw.flush();
			bw.close();
		} catch (Exception e) {
			return;
		}
	}
}
