/*
 * Writes a Bitmap as JPEG, either to a given path (then announced to the media scanner) or to
 * app-private storage. Both paths share write, which compresses, flushes and closes the stream.
 */
package com.raldalor.campus.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存
 */
public class ImageUtils {

	/**
	 * 把图片以 JPEG 存到 SD 卡的 filePath，并通知媒体库，使图库能看到它
	 */
	public static void saveImageToSD(Context context, String filePath, Bitmap bitmap, int quality)
			throws IOException {
		File file = new File(filePath);
		// Creates any missing parent folders; the result is ignored, so an existing folder is
		// fine.
		file.getParentFile().mkdirs();
		write(new FileOutputStream(file), bitmap, quality);
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * 把图片以 JPEG 存到应用私有目录，文件名 fileName
	 */
	public static void saveImage(Context context, String fileName, Bitmap bitmap) throws IOException {
		// MODE_PRIVATE replaces any earlier file of the same name.
		write(context.openFileOutput(fileName, Context.MODE_PRIVATE), bitmap, 100);
	}

	private static void write(OutputStream out, Bitmap bitmap, int quality) throws IOException {
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			out.close();
		}
	}
}
