/*
 * Looks up a bitmap by URL in a synchronized map. On a miss it queues a task on one background
 * thread, which reads the FileCache file for that URL (downloading it first if absent), decodes it
 * and stores the bitmap in the map. It then posts the display back to the main thread. The map,
 * the FileCache and the executor are shared by every displayImage call on this loader, and
 * clearCache empties both caches.
 */
package com.garvevex.extraforall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows icons from memory, else from the FileCache file for their URL, else downloads them into
 * that file first. Files are read and downloaded one at a time off the main thread, so an icon
 * asked for twice is fetched once.
 */
public class ImageLoader {

	/**
	 * Synchronized because the worker thread writes it while the main thread reads it in
	 * displayImage.
	 */
	private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private FileCache fileCache;
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void displayImage(final String url, final ImageView imageView) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			show(bitmap, imageView);
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				// A failed download or an undecodable file leaves the view unchanged and caches
				// nothing, so a later call tries again.
				if (loaded == null)
					return;
				memoryCache.put(url, loaded);
				// Views may only be changed on the main thread, so the display step is posted
				// there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(loaded, imageView);
					}
				});
			}
		});
	}

	private void show(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
	}

	private Bitmap getBitmap(String url) {
		File file = fileCache.fileFor(url);
		// An existing file is decoded without any network call, which is what lets icons appear
		// after the server has gone.
		if (!file.exists()) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				// Removes the partial file; otherwise the exists check would pass next time and a
				// truncated file would be decoded.
				file.delete();
				return null;
			}
		}
		// decodeFile returns null for data it cannot decode, and displayImage treats that like a
		// failed download.
		return BitmapFactory.decodeFile(file.getPath());
	}

	public void clearCache() {
		memoryCache.clear();
		fileCache.clear();
	}
}
