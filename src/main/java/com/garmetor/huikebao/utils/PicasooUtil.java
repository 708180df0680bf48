/*
 * Loads remote images into views with Picasso, using one resource as both placeholder and error
 * image. One entry point loads the image as is; the other first crops it into a circle. Both go
 * through load.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * 用 Picasso 加载网络图片，加载中与失败时显示默认图
 */
public class PicasooUtil {

	public static void setpicBackground3(Context context, String url, int defaultRes, ImageView imageView) {
		load(context, url, defaultRes, imageView, null);
	}

	/** 圆形头像 */
	public static void setPicBackgroundForCircular(Context context, String url, int defaultRes, ImageView imageView) {
		// The circle uses the shorter side; for example, 200×300 gives a 200 px square. The shader
		// is not offset, so the circle shows the top-left square of the source.
		load(context, url, defaultRes, imageView, new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				int size = Math.min(source.getWidth(), source.getHeight());
				Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
				new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
				// The source is recycled because a new bitmap is returned, as Picasso expects.
				source.recycle();
				return out;
			}

			@Override
			public String key() {
				// Separate cache key, so circular and plain versions of the same address are
				// cached apart.
				return "circle";
			}
		});
	}

	private static void load(Context context, String url, int defaultRes, ImageView imageView, Transformation transformation) {
		// An empty or null address shows the default image at once and skips the Picasso request.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultRes);
			return;
		}
		com.squareup.picasso.RequestCreator request = Picasso.with(context).load(url).placeholder(defaultRes).error(defaultRes);
		if (transformation != null) {
			request.transform(transformation);
		}
		request.into(imageView);
	}
}
