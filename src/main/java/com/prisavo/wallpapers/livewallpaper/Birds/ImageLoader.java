package com.prisavo.wallpapers.livewallpaper.Birds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads row thumbnails over HTTP on its own threads and keeps them in memory by URL. The spinner
 * shows until the picture is in; a failed load hides it and leaves the row without a picture.
 */
public class ImageLoader {

	private static ExecutorService executor = Executors.newFixedThreadPool(3);
	// Both maps are used on the main thread only.
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	// The URL each view was last handed: rows are recycled, so a late result for another URL is dropped.
	private WeakHashMap<ImageView, String> views = new WeakHashMap<ImageView, String>();
	private Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, Context context, final ImageView imageView,
			final ProgressBar spinner) {
		views.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		imageView.setImageBitmap(bitmap);
		if (bitmap != null) {
			spinner.setVisibility(View.GONE);
			return;
		}
		spinner.setVisibility(View.VISIBLE);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = load(url);
				handler.post(new Runnable() {
					public void run() {
						if (loaded != null) cache.put(url, loaded);
						if (url.equals(views.get(imageView))) {
							imageView.setImageBitmap(loaded);
							spinner.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				if (bitmap == null) Log.w("ImageLoader", "cannot decode " + url);
				return bitmap;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.w("ImageLoader", "cannot load " + url, e);
			return null;
		}
	}
}
