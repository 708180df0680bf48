/*
 * A Picasso transformation that blurs by shrinking the image to a tenth of its size and scaling it
 * back up with filtering. It recycles every bitmap it no longer returns.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * 模糊图片：缩小后再放大
 */
public class BlurTransformation implements Transformation {

	public BlurTransformation(Context context) {
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int w = source.getWidth(), h = source.getHeight();
		// Each side is kept at least 1 px; for example, 35×8 shrinks to 3×1 because 8/10 is 0.
		Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / 10), Math.max(1, h / 10), true);
		Bitmap out = Bitmap.createScaledBitmap(small, w, h, true);
		// createScaledBitmap can return its input unchanged, so the intermediate is recycled only
		// when it is neither the source nor the result.
		if (small != source && small != out) {
			small.recycle();
		}
		if (out != source) {
			// Picasso expects the source to be recycled whenever a different bitmap is returned.
			source.recycle();
		}
		return out;
	}

	@Override
	public String key() {
		// Picasso uses this key to cache the blurred result apart from the plain image.
		return "blur";
	}
}
