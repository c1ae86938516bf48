/*
 * Each intent is handled on the IntentService's worker thread. The URL comes from the
 * DOWNLOAD_APK_URL extra, and the target file takes the URL's last path segment as its name inside
 * AppUtils.getSavePath(). The OkHttp response body is then copied into that file in 8 KB chunks.
 */
package com.talnelio.shop.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.melvetix.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Downloads the apk named by the extra DOWNLOAD_APK_URL into the app's save path.
 */
public class DownloadService extends IntentService {

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("DOWNLOAD_APK_URL");
		// For a URL ending in /app-1.2.apk, the file is app-1.2.apk in the save path.
		File file = new File(AppUtils.getSavePath(), Uri.parse(url).getLastPathSegment());
		try {
			Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
			InputStream in = response.body().byteStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at the end of the stream, and each chunk writes only its len bytes.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			response.close();
		} catch (Exception e) {
			Timber.d("DownloadService: download failed");
		}
	}
}
