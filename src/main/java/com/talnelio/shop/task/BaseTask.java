/*
 * Sends a crash log to the server through the base API and then deletes the local crash file,
 * running the request on an IO thread and delivering results on the Android main thread. One
 * static subscription and one static observer are shared by every call, so a new send cancels any
 * send still pending.
 */
package com.talnelio.shop.task;

import android.content.Context;

import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.io.File;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class BaseTask {
	protected static Subscription subscription;

	public static void sendCrashRequest(Context context, String log, File crashFile) {
		// Cancels the previous send before the shared field is overwritten.
		unsubscribe();
		subscription = Network.getBaseApi()
				.saveLog(RequestUtil.getSendCrashParams(context, log))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(observer);

		try {
			// The file is deleted right after subscribing, without waiting for the server's reply.
			crashFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Its only effects are logging each reply and clearing the shared subscription once the
	 * request ends, either normally or with an error.
	 */
	static Observer<BaseModel> observer = new Observer<BaseModel>() {
		@Override
		public void onCompleted() {
			unsubscribe();
		}

		@Override
		public void onError(Throwable e) {
			unsubscribe();
		}

		@Override
		public void onNext(BaseModel baseModel) {
			Timber.d("****BaseTask 错误日志发送回调 OnNext***");
		}
	};

	protected static void unsubscribe() {
		if (subscription != null && !subscription.isUnsubscribed())
			subscription.unsubscribe();
	}


}
