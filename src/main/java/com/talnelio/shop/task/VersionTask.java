/*
 * Asks the server whether a newer app version exists, passes the answer to a VersionListener, and
 * can show a dialog that starts a download service. getVersion cancels any earlier check and
 * subscribes the instance's observer. The observer calls version(true, false, model) when a 200
 * reply carries data, and version(false, false, null) when the reply has no data or a non-200
 * code. Network errors are only logged and the listener is not called. The listener must be set
 * before getVersion. addUpdateDialog is static and needs only a Context and a VersionModel.
 */
package com.talnelio.shop.task;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.ToastUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.interfaces.VersionListener;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.VersionModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.services.DownloadService;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VersionTask {

	private VersionListener versionListener;
	/**
	 * A per-instance field, unlike the static ones in the other tasks, so separate VersionTasks do
	 * not cancel each other's checks.
	 */
	protected Subscription subscription;
	private BaseFragmentActivity mainGroup;
	private Fragment fragment;

	public VersionTask(BaseFragmentActivity mainGroup) {
		this.mainGroup = mainGroup;
	}

	public VersionTask(BaseFragmentActivity mainGroup, Fragment fragment) {
		this.mainGroup = mainGroup;
		this.fragment = fragment;
	}

	public void setOnVersionListener(VersionListener versionListener) {
		this.versionListener = versionListener;
	}

	public void getVersion() {
		unsubscribe();
		subscription = Network.getBaseApi().checkVersion(RequestUtil.getCheckVersion(mainGroup))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(observer);
	}

	/**
	 * Callbacks run on the main thread because of observeOn, so the listener may update the UI.
	 */
	Observer<BaseModel> observer = new Observer<BaseModel>() {
		@Override
		public void onCompleted() {
			unsubscribe();
		}
		@Override
		public void onError(Throwable e) {
			unsubscribe();
			Timber.d("****VersionTask 检查版本更新, 网络问题 OnError***");
		}
		@Override
		public void onNext(BaseModel baseModel) {
			if (baseModel.getCode() == 200) {
				if (baseModel.getData() != null) {
					// The data is cast to VersionModel, so checkVersion must deliver that type.
					versionListener.version(true, false, (VersionModel) baseModel.getData());
				} else {
					Timber.d("****VersionTask 没有新版本***");
					versionListener.version(false, false, null);
				}
			} else {
				Timber.d("****VersionTask 检查版本更新, 服务器返回错误***");
				versionListener.version(false, false, null);
			}
		}
	};
	protected void unsubscribe() {
		if (subscription != null && !subscription.isUnsubscribed())
			subscription.unsubscribe();
	}

	/**
	 * Cancel only dismisses the dialog; update dismisses it, starts DownloadService with the
	 * download link under "DOWNLOAD_APK_URL", and shows a downloading toast.
	 */
	public static void addUpdateDialog(final Context context, final VersionModel versionModel) {
		MaterialDialog dialog = new MaterialDialog.Builder(context)
				.title(R.string.title_tip)
				.customView(R.layout.version_update, true)
				.positiveText(R.string.update_version)
				.negativeText(R.string.cancel)
				.positiveColorRes(R.color.gray_3)
				.negativeColorRes(R.color.gray_3)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				})
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
						Intent intent = new Intent(context, DownloadService.class);
						intent.putExtra("DOWNLOAD_APK_URL", versionModel.getVersionDownloadLink());
						context.startService(intent);
						ToastUtils.showToast(context, context.getString(R.string.downloading));
					}
				})
				.build();

		// getCustomView returns the version_update layout set by customView in the builder; the
		// version log is rendered from HTML into its message view.
		TextView textView = (TextView) dialog.getCustomView().findViewById(R.id.update_version_message);
		textView.setText(Html.fromHtml(versionModel.getVersionLog()));
		dialog.show();
	}
}
