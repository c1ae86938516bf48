/*
 * Each job is assembled by chained setters. launch() calls onStart on the caller's thread, runs
 * compress() on an io thread, and delivers the output file or the error to the listener on the
 * main thread. setCompressListener must come before launch(), while putGear may be skipped because
 * gear defaults to 3.
 */
package com.talnelio.shop.utils;

import android.content.Context;

import com.melvetix.util.BitmapUtils;
import com.talnelio.shop.interfaces.OnCompressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shrinks an image file into a JPEG in the app's cache directory, off the main thread:
 * get(context).load(file).setFilename(name).putGear(3).setCompressListener(listener).launch().
 * The listener is called on the main thread.
 */
public class ImageCompressUtil {
	/**
	 * JPEG quality passed to BitmapUtils for every gear.
	 */
	private static final int QUALITY = 60;

	private Context context;
	private File file;
	private String filename;
	private int gear = 3;
	private OnCompressListener compressListener;

	private ImageCompressUtil(Context context) {
		this.context = context;
	}

	public static ImageCompressUtil get(Context context) {
		return new ImageCompressUtil(context);
	}

	public ImageCompressUtil load(File file) {
		this.file = file;
		return this;
	}

	/** Name of the output file, without ".jpg". */
	public ImageCompressUtil setFilename(String filename) {
		this.filename = filename;
		return this;
	}

	/** 3 keeps sides up to 1280 px, lower gears up to 960 px. */
	public ImageCompressUtil putGear(int gear) {
		this.gear = gear;
		return this;
	}

	public ImageCompressUtil setCompressListener(OnCompressListener compressListener) {
		this.compressListener = compressListener;
		return this;
	}

	public void launch() {
		// onStart runs synchronously, before any work is scheduled.
		compressListener.onStart();
		Observable.fromCallable(new Callable<File>() {
			@Override
			public File call() throws Exception {
				// Any exception thrown here is not lost: it reaches onError below.
				return compress();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<File>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// Arrives on the main thread through observeOn, like onSuccess.
						compressListener.onError(e);
					}

					@Override
					public void onNext(File file) {
						compressListener.onSuccess(file);
					}
				});
	}

	private File compress() throws Exception {
		// Any gear of 3 or more, such as 5, gets 1280; gears 2, 0 or negative ones get 960.
		int side = gear >= 3 ? 1280 : 960;
		// The decoding and encoding are left to BitmapUtils with a side×side bound, and the bytes
		// it returns are held in memory until written.
		ByteArrayOutputStream baos = BitmapUtils.decodeSampledBitmapFromFile(file.getAbsolutePath(), side, side, QUALITY);
		// The same filename overwrites the earlier output in the cache directory.
		File out = new File(context.getCacheDir(), filename + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			baos.writeTo(fos);
		} finally {
			// Closes the stream even when writing fails; the write error still propagates to
			// onError.
			fos.close();
		}
		return out;
	}
}
