package com.bravemex.vala.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/** Shows the web service's picture for a media key name in an ImageView, fetched off the UI thread. */
public class ImageLoader {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		this.context = context;
	}

	/** The picture scaled to a square of size dp. */
	public void DisplayImage(String keyname, ImageView imageView, int size, String type) {
		load(keyname, imageView, type, 1,
				Math.round(size * context.getResources().getDisplayMetrics().density));
	}

	/** A sizePx of 0 leaves the picture at its decoded size. */
	void load(final String keyname, final ImageView imageView, final String type,
			final int sampleSize, final int sizePx) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap picture = App.getInstance().getMedia(keyname, type, sampleSize);
				if (picture == null) {
					return;
				}
				final Bitmap shown = sizePx > 0
						? Bitmap.createScaledBitmap(picture, sizePx, sizePx, true) : picture;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(shown);
					}
				});
			}
		});
	}
}
