/*
 * Uploads images to cloud storage after asking the server for upload tokens, and reports the
 * results through OnUploadSuccessListener. For a list, getUploadTokenList gives each entry a
 * generated key and requests tokens for all keys in one call. It copies the tokens back by
 * matching keys, then uploadImageList compresses and uploads the entries one at a time. From each
 * completion callback it advances currPosition, until successList receives the success and error
 * lists. For a single file, getUploadToken requests one token and uploadImageToQiNiu uploads
 * filePath without compression. The listener should be set before either request starts, because
 * the callbacks invoke it directly.
 */
package com.talnelio.shop.task;

import com.google.gson.Gson;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.CommonUtils;
import com.melvetix.util.FileUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.interfaces.OnCompressListener;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.UploadModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.utils.ImageCompressUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class UploadTask {

	/**
	 * Static, so it is shared by every UploadTask instance: a new token request from any instance
	 * cancels another instance's pending one.
	 */
	protected static Subscription subscription;
	private BaseFragmentActivity mainGroup;
	private String filePath;
	private OnUploadSuccessListener onUploadSuccessListener;
	private int fileType;
	/**
	 * These entries are supplied by the caller, and their keys, tokens and success flags are
	 * written in place.
	 */
	private List<UploadModel> preList;
	private List<UploadModel> uploadSuccessList;
	private List<UploadModel> uploadErrorList;
	private String localStampId;
	/**
	 * Filled on each successful list upload, mapping the path renamed by resetFileName to the
	 * stored key.
	 */
	private Map<String, String> uploadSuccessPicMap = new HashMap<>();
	/**
	 * Index of the next preList entry for uploadImageList; it advances once per entry, whether
	 * that entry is skipped, fails or succeeds.
	 */
	private int currPosition = 0;

	/**
	 * Single-file form, used with getUploadToken, which uploads filePath.
	 */
	public UploadTask(BaseFragmentActivity mainGroup, String filePath, int fileType) {
		this.mainGroup = mainGroup;
		this.filePath = filePath;
		this.fileType = fileType;
		init();
	}

	/**
	 * List form, used with getUploadTokenList.
	 */
	public UploadTask(BaseFragmentActivity mainGroup, List<UploadModel> preList, int fileType) {
		this.mainGroup = mainGroup;
		this.preList = preList;
		this.fileType = fileType;
		init();
	}

	public UploadTask(BaseFragmentActivity mainGroup, List<UploadModel> preList, int fileType, String localStampId) {
		this.mainGroup = mainGroup;
		this.preList = preList;
		this.fileType = fileType;
		this.localStampId = localStampId;
		init();
	}

	protected static void unsubscribe() {
		if (subscription != null && !subscription.isUnsubscribed())
			subscription.unsubscribe();
	}

	/**
	 * Both result lists start empty for each instance, so successList reports only this task's
	 * uploads.
	 */
	private void init() {
		uploadSuccessList = new ArrayList<>();
		uploadErrorList = new ArrayList<>();
	}

	public void getUploadTokenList() {
		if (preList != null && preList.size() > 0) {
			int len = preList.size();
			for (int i = 0; i < len; i++) {
				// The index is passed as a string ("" + i, e.g. "2"), so the generated key can
				// differ for each entry.
				String key = CommonUtils.getUploadFileName(mainGroup, fileType, "" + i);
				preList.get(i).setKey(key);
			}
			if (preList != null && preList.size() > 0) {
				unsubscribe();
				// The whole list, now carrying keys, is serialized to JSON for the token request;
				// the reply is handled on the main thread.
				subscription = Network.getUploadApi()
						.getToken(RequestUtil.getUploadTokens(mainGroup, new Gson().toJson(preList)))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<BaseModel<List<UploadModel>>>() {
							@Override
							public void onCompleted() {
								unsubscribe();
							}

							@Override
							public void onError(Throwable e) {
								unsubscribe();
								onUploadSuccessListener.onUploadError(null);
							}

							@Override
							public void onNext(BaseModel<List<UploadModel>> baseModel) {
								if (baseModel.getCode() == 200) {
									if (baseModel.getData() != null) {
										List<UploadModel> tempTokenList = baseModel.getData();
										// The reply is used only when it holds exactly one token
										// per entry; otherwise the batch is reported through
										// onUploadError(null).
										if (tempTokenList != null && tempTokenList.size() > 0 &&
												preList != null && tempTokenList.size() == preList.size()) {
											int len = preList.size();
											// Tokens are matched by key, not by position, so the
											// reply order need not match preList. For example, if
											// reply item 0 carries preList item 1's key, its token
											// goes to preList item 1.
											for (int i = 0; i < len; i++) {
												for (int j = 0; j < len; j++) {
													if (tempTokenList.get(i).getKey().equals(preList.get(j).getKey())) {
														preList.get(j).setUpToken(tempTokenList.get(i).getUpToken());
													}
												}
											}
											// Uploading starts only after every token has been
											// copied into place.
											uploadImageList();
										} else {
											onUploadSuccessListener.onUploadError(null);
										}
									}
								} else {
									Timber.d("****StampService 发送图记失败, 服务器返回错误***");
									ToastUtils.showToast(mainGroup, baseModel.getMessage());
									onUploadSuccessListener.onUploadError(null);
								}
							}
						});
			} else {
				onUploadSuccessListener.onUploadError(null);
			}
		} else {
			onUploadSuccessListener.onUploadError(null);
		}
	}

	/**
	 * Each call handles one entry and is called again from the completion callbacks; once
	 * currPosition reaches the end, it hands both lists to successList. Entries with an empty path
	 * or a missing file are skipped and added to neither list. For example, with three entries
	 * where the second has no file, the two lists hold two items in total.
	 */
	private void uploadImageList() {
		if (preList != null && preList.size() > 0) {
			if (currPosition >= preList.size()) {
				onUploadSuccessListener.successList(uploadSuccessList, uploadErrorList);
			} else {
				final UploadModel uploadModel = preList.get(currPosition);
				if (StringUtils.isEmpty(uploadModel.getPath())) {
					currPosition++;
					uploadImageList();
				} else {
					File file = new File(uploadModel.getPath());
					if (!file.exists()) {
						currPosition++;
						uploadImageList();
					} else {
						// Compresses the image at gear 3 into a file named with the original base
						// name plus "1", and uploads that compressed file rather than the
						// original.
						ImageCompressUtil.get(mainGroup).load(new File(uploadModel.getPath()))
								.setFilename(FileUtils.getFileNameNoFormat(uploadModel.getPath()) + "1")
								.putGear(3)
								.setCompressListener(new OnCompressListener() {
									@Override
									public void onStart() {
									}

									@Override
									public void onSuccess(File file) {
										UploadManager uploadManager = BaseApplication.getUploadManager();
										// Uses the entry's own key and the token that the token
										// reply set on it.
										uploadManager.put(file, uploadModel.getKey(), uploadModel.getUpToken(), new UpCompletionHandler() {
													@Override
													public void complete(String key, ResponseInfo info, JSONObject res) {
														// Only status 200 counts as success; both branches
														// advance and recurse, so one failed entry does not
														// stop the batch.
														if (info.statusCode == 200) {
															uploadModel.setUploadSuccess(true);
															// resetFileName inserts "1" before the extension,
															// e.g. "/a/b.jpg" becomes "/a/b1.jpg".
															uploadSuccessPicMap.put(resetFileName(uploadModel.getPath()), key);
															uploadSuccessList.add(uploadModel);
															currPosition++;
															uploadImageList();
														} else {
															uploadModel.setUploadSuccess(false);
															uploadErrorList.add(uploadModel);
															currPosition++;
															uploadImageList();
														}
													}
												}, null);
									}

									@Override
									public void onError(Throwable e) {
										// A compression failure is recorded the same way as a
										// failed upload for this entry.
										uploadModel.setUploadSuccess(false);
										uploadErrorList.add(uploadModel);
										currPosition++;
										uploadImageList();
									}
								}).launch();
					}
				}
			}
		}
	}

	/**
	 * Builds a one-element key list so the same token endpoint can be used, then uploads filePath
	 * with the returned token.
	 */
	public void getUploadToken() {
		String key = CommonUtils.getUploadFileName(mainGroup, fileType);
		UploadModel keyModel = new UploadModel();
		keyModel.setKey(key);
		List<UploadModel> keyList = new ArrayList<>();
		keyList.add(keyModel);
		unsubscribe();
		subscription = Network.getUploadApi()
				.getToken(RequestUtil.getUploadToken(mainGroup, new Gson().toJson(keyList)))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseModel<List<UploadModel>>>() {
					@Override
					public void onCompleted() {
						unsubscribe();
					}

					@Override
					public void onError(Throwable e) {
						unsubscribe();
						onUploadSuccessListener.onUploadError(null);
					}

					@Override
					public void onNext(BaseModel<List<UploadModel>> baseModel) {
						if (baseModel.getCode() == 200) {
							if (baseModel.getData() != null) {
								// Only the first token in the reply is used, matching the single
								// key that was sent.
								UploadModel uploadModel = baseModel.getData().get(0);
								uploadImageToQiNiu(uploadModel.getUpToken(), filePath, uploadModel.getKey());
							}
						} else {
							Timber.d("****StampService 发送图记失败, 服务器返回错误***");
							ToastUtils.showToast(mainGroup, baseModel.getMessage());
							onUploadSuccessListener.onUploadError(null);
						}
					}
				});
	}

	/**
	 * Uploads the file as is; on status 200 it reports the path and key, and otherwise it reports
	 * "upload error".
	 */
	private void uploadImageToQiNiu(String token, final String path, final String key) {
		UploadManager uploadManager = BaseApplication.getUploadManager();
		uploadManager.put(new File(path), key, token, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject res) {
						if (info.statusCode == 200) {
							onUploadSuccessListener.onUploadSuccess(path, key);
						} else {
							onUploadSuccessListener.onUploadError("upload error");
						}
					}
				}, null);
	}

	public void setOnUploadSuccessListener(OnUploadSuccessListener onUploadSuccessListener) {
		this.onUploadSuccessListener = onUploadSuccessListener;
	}

	/**
	 * Splits at the last dot and inserts "1" before it, e.g. "img.png" gives "img1.png"; empty
	 * input gives an empty string.
	 */
	private String resetFileName(String fileName) {
		String s;
		if (StringUtils.isEmpty(fileName)) {
			s = "";
		} else {
			int _point = fileName.lastIndexOf('.');
			s = fileName.substring(0, _point) + "1" + "." + fileName.substring(_point + 1);
		}
		return s;
	}

	/**
	 * onUploadSuccess and onUploadError serve the single-file flow, and successList serves the
	 * list flow; token failures in the list flow also arrive at onUploadError with null.
	 */
	public interface OnUploadSuccessListener {
		void onUploadSuccess(String filePath, String key);
		void onUploadError(String filePath);
		void successList(List<UploadModel> successList, List<UploadModel> errorList);
	}

}
