/*
 * Loads a URL into an ImageView as a bitmap through Glide. Each bitmap Glide delivers is kept in a
 * per-instance map keyed by URL, which getBitmapFromCache reads back.
 */
package com.raldalor.campus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片（交给 Glide），并记住本加载器已显示过的图片
 */
public class ImageLoader {
	private final Context context;
	/**
	 * This map is filled only from Glide's ready callback, so a URL appears here only after its
	 * image is ready. Entries are never removed.
	 */
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void displayImage(final String url, ImageView imageView) {
		Glide.with(context).load(url).asBitmap().into(new BitmapImageViewTarget(imageView) {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				cache.put(url, resource);
				super.onResourceReady(resource, glideAnimation);
			}
		});
	}

	/**
	 * 已加载完成的图片；尚未加载完时为 null
	 */
	public Bitmap getBitmapFromCache(String url) {
		return cache.get(url);
	}
}
