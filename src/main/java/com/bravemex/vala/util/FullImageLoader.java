package com.bravemex.vala.util;

import android.content.Context;
import android.widget.ImageView;

/** Shows a media key name's picture at its own size, decoded at 1/sampleSize. */
public class FullImageLoader extends ImageLoader {
	private final int sampleSize;

	/** @param unused every caller passes false; nothing here depends on it */
	public FullImageLoader(Context context, boolean unused, int sampleSize) {
		super(context);
		this.sampleSize = sampleSize;
	}

	public void DisplayImage(String keyname, ImageView imageView, String type) {
		load(keyname, imageView, type, sampleSize, 0);
	}
}
