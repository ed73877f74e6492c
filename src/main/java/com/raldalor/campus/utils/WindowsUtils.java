/*
 * Gives screen metrics from the system or from an Activity's display, dp/px conversions rounded to
 * the nearest integer, and free external storage in whole megabytes.
 */
package com.raldalor.campus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸、密度换算与 SD 卡空间
 */
public class WindowsUtils {
	/** 屏幕密度 */
	public static float density = Resources.getSystem().getDisplayMetrics().density;
	/** 屏幕宽度（像素） */
	public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills a fresh DisplayMetrics from the activity's default display on each call.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int getWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static int getHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	public static float getDensity(Activity activity) {
		return getMetrics(activity).density;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest integer. For
		// example, 11dp at density 1.5 is 16.5, which becomes 17.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dp(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * SD 卡剩余空间（MB）
	 */
	public static long getSDFreeSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available blocks times block size gives bytes. Two divisions by 1024 turn that into
		// megabytes, truncated.
		return sf.getAvailableBlocksLong() * sf.getBlockSizeLong() / 1024 / 1024;
	}
}
