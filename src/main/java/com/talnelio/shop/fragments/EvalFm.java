/*
 * Lets the user review each product of one order and sends the reviews one product at a time.
 * setData(Object...) takes the order number, and loadData fetches the unreviewed products, gives
 * each "5" for all three scores and hands them to the adapter. The menu button runs preSendEval,
 * which looks from currUploadPosition for the next product with text or images. uploadSendEval
 * uploads that product's images through UploadTask, successList copies the returned keys into the
 * images, and sendEval posts the comment, or an appended comment when isComment is true. After
 * each success currUploadPosition moves on and preSendEval runs again, until nothing remains and
 * the screen is popped.
 */
package com.talnelio.shop.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.EvalProductAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ImageModel;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.models.UploadModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.task.UploadTask;
import com.talnelio.shop.utils.RequestCodeUtil;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商品评价
 */
public class EvalFm extends BaseFragment
	implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, UploadTask.OnUploadSuccessListener{

	private SuperRecyclerView superRv;
	private List<ProductModel> dataList = new ArrayList<>();
	private EvalProductAdapter adapter;
	private int pageNum = 1;
	/**
	 * Order number from setData(Object...); it is sent with the list request and with every
	 * comment.
	 */
	private String orderSn;
	/**
	 * Image slot chosen in selectorImg, kept until the picker returns in onActivityResult.
	 */
	private int type,position;

	/**
	 * Index in tempList of the product being sent. -1 means no send has started yet: the scans
	 * then begin at 0, and finding nothing prompts for input instead of reporting success.
	 */
	private int currUploadPosition = -1;
	/**
	 * Snapshot of the adapter's list taken on each preSendEval; every send step indexes into it.
	 */
	private List<ProductModel> tempList;

	@Override
	protected int initLayoutId() {
		return R.layout.eval;
	}

	@Override
	protected void initView(View rootView) {
		setText((TextView)rootView.findViewById(R.id.title_tv),getResources().getString(R.string.order_reply_pj));
		setText((TextView)rootView.findViewById(R.id.common_menu_tv),getResources().getString(R.string.send_eval));
		superRv = (SuperRecyclerView)rootView.findViewById(R.id.product_srv);
		superRv.setLayoutManager(new LinearLayoutManager(mainGroup));
		adapter = new EvalProductAdapter(mainGroup,this,dataList);
		superRv.setAdapter(adapter);
	}

	@Override
	protected void initEvent(View rootView) {
		superRv.setRefreshListener(this);
		rootView.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
		rootView.findViewById(R.id.common_menu).setOnClickListener(this);
	}

	@Override
	protected void setData() {
		loadData();
	}

	/**
	 * objects[0] must be present, and its toString becomes orderSn.
	 */
	@Override
	public void setData(Object... objects) {
		super.setData(objects);
		orderSn = objects[0].toString();
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	public void refreshData(){
		// Resets to page 1, the page number addData receives with the fetched products.
		pageNum = 1;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.common_menu:
				preSendEval();
				break;
		}
	}

	/**
	 * Decides whether anything is left to send. If no product from currUploadPosition onward has
	 * text or images, it reports success and closes the screen when a send already ran, or asks
	 * for input when none did. An empty adapter list always asks for input.
	 */
	public void preSendEval(){
		tempList = adapter.getDataList();
		if(tempList != null && tempList.size() != 0){
			int len = tempList.size();
			boolean flag = false;
			int i = 0;
			if(currUploadPosition > -1){
				i = currUploadPosition;
			}
			// Example: with three products where only index 2 has text, the scan from 0 stops at i
			// = 2 with flag true. After index 2 is sent the index cannot advance past the last
			// item, so the send ends there.
			for(; i < len; i++){//判断是否要发送评论
				if(!StringUtils.isEmpty(tempList.get(i).getEvalCommont())){
					flag = true;
					break;
				}
				if(tempList.get(i).getImageModelList() != null){
					if(tempList.get(i).getImageModelList().size() > 0){
						flag = true;
						break;
					}
				}
			}
			if(!flag){
				if(currUploadPosition > -1) {
					ToastUtils.showToast(mainGroup, getString(R.string.send_eval_success));
					getFragmentManager().popBackStackImmediate();
				}
				else {
					ToastUtils.showToast(mainGroup, getString(R.string.please_input_eval));
				}
				return;
			}
			uploadSendEval();
		} else {
			ToastUtils.showToast(mainGroup,getString(R.string.please_input_eval));
		}
	}

	/**上传评论相关图片
	 * 每个商品评论都有个上传进度*/
	private void uploadSendEval(){
		int len = tempList.size();
		int i = 0;
		if(currUploadPosition > -1){
			i = currUploadPosition;
		}
		for(; i < len; i++){
			if(!StringUtils.isEmpty(tempList.get(i).getEvalCommont())){
				currUploadPosition = i;
				break;
			}
			if(tempList.get(i).getImageModelList() != null){
				if(tempList.get(i).getImageModelList().size() > 0){
					currUploadPosition = i;
					break;
				}
			}
		}
		ProductModel productModel = tempList.get(currUploadPosition);
		if(StringUtils.isEmpty(productModel.getEvalCommont())){
			ToastUtils.showToast(mainGroup,getString(R.string.please_input_eval));
		} else {
			List<ImageModel> imageModelList = productModel.getImageModelList();
			if(imageModelList != null && imageModelList.size() > 0){
				List<UploadModel> uploadModelList = new ArrayList<>();
				UploadModel uploadModel;
				for(ImageModel im : imageModelList){
					uploadModel = new UploadModel();
					uploadModel.setPath(im.getSdcardPath());
					uploadModelList.add(uploadModel);
				}
				showProgressDialog(getString(R.string.loading));
				UploadTask uploadTask = new UploadTask(mainGroup,uploadModelList, 2);
				uploadTask.setOnUploadSuccessListener(this);
				// Starts the upload; the outcome comes back through this fragment's listener
				// methods.
				uploadTask.getUploadTokenList();
			} else {
				sendEval();
			}
		}
	}

	/**发送评论*/
	private void sendEval(){
		ProductModel productModel = tempList.get(currUploadPosition);
		List<ImageModel> imageModelList = productModel.getImageModelList();
		StringBuilder sb = new StringBuilder();
		if(imageModelList != null && imageModelList.size() > 0){
			int len = imageModelList.size();
			for(int i = 0; i < len; i++){
				sb.append(imageModelList.get(i).getUrl());
				if(i < len-1){
					sb.append(",");
				}
			}
		}
		showProgressDialog(getString(R.string.loading));
		unsubscribe();
		// When isComment is true the append call sends only text and images; otherwise the first
		// comment also sends the three scores.
		if(productModel.isComment()){
			subscription = Network.getProductApi().productAppendComment(RequestUtil.productAppendComment(mainGroup,orderSn,productModel.getSkuId(), productModel.getEvalCommont(), sb.toString()))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<BaseModel>() {
						@Override
						public void onCompleted() {
							cancelProgressDialog();
						}

						@Override
						public void onError(Throwable e) {
							cancelProgressDialog();
							mainGroup.networkError(e);
						}

						@Override
						public void onNext(BaseModel baseModel) {
							cancelProgressDialog();
							// On 200, if another product follows the current index, the index
							// advances and preSendEval runs again; at the last index the screen
							// reports success and pops. Example: with 3 products and index 1 just
							// sent, the index becomes 2 and the scan restarts there.
							if(baseModel.getCode() == 200) {
								if(tempList != null){
									if(tempList.size() > 0 && currUploadPosition < tempList.size()-1){
										currUploadPosition++;
										preSendEval();
									} else {
										ToastUtils.showToast(mainGroup, getString(R.string.send_eval_success));
										getFragmentManager().popBackStackImmediate();
									}
								}
							} else {
								ToastUtils.showToast(mainGroup,baseModel.getMessage());
							}
						}
					});
		} else {
			subscription = Network.getProductApi().productComment(RequestUtil.productComment(mainGroup,orderSn,productModel.getSkuId(), productModel.getEvalCommont(), productModel.getDesScore(),
					productModel.getLogScore(), productModel.getSvrScore(), sb.toString()))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<BaseModel>() {
						@Override
						public void onCompleted() {
							cancelProgressDialog();
						}

						@Override
						public void onError(Throwable e) {
							cancelProgressDialog();
							mainGroup.networkError(e);
						}

						@Override
						public void onNext(BaseModel baseModel) {
							cancelProgressDialog();
							// Same flow as the append branch. A non-200 reply keeps
							// currUploadPosition, so pressing send again retries this product.
							if(baseModel.getCode() == 200) {
								if(tempList != null){
									if(tempList.size() > 0 && currUploadPosition < tempList.size()-1){
										currUploadPosition++;
										preSendEval();
									} else {
										ToastUtils.showToast(mainGroup, getString(R.string.send_eval_success));
										getFragmentManager().popBackStackImmediate();
									}
								}
							} else {
								ToastUtils.showToast(mainGroup,baseModel.getMessage());
							}
						}
					});
		}

	}

	/**
	 * Requests the products of orderSn that have no review yet and passes them to addData with
	 * pageNum.
	 */
	private void loadData(){
		showProgressDialog(getString(R.string.loading));
		unsubscribe();
		subscription = Network.getProductApi().uncommentList(RequestUtil.uncommentlist(mainGroup,orderSn))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<BaseModel<List<ProductModel>>>() {
        @Override
        public void onCompleted() {
            cancelProgressDialog();
        }

        @Override
        public void onError(Throwable e) {
            cancelProgressDialog();
            mainGroup.networkError(e);
        }

        @Override
        public void onNext(BaseModel<List<ProductModel>> baseModel) {
            cancelProgressDialog();
            if(baseModel.getCode() == 200) {
                if(baseModel.getData() != null){
					dataList = baseModel.getData();
					// Every product starts with "5" for all three scores, so a review sent without
					// changing them carries 5s.
					if(dataList != null && dataList.size() > 0){
						for(ProductModel pm : dataList){
							pm.setDesScore("5");
							pm.setLogScore("5");
							pm.setSvrScore("5");
						}
					}
					adapter.addData(pageNum,dataList);
				}
            } else {
                ToastUtils.showToast(mainGroup,baseModel.getMessage());
            }
        }
    });
	}

	/**
	 * Remembers which image slot the picker result belongs to; type and position go back to the
	 * adapter unchanged.
	 */
	public void selectorImg(int type,int position){
		this.type = type;
		this.position = position;
		gotoAlbum();
	}

	public void gotoAlbum(){
		// Without PERMISSION_GRANTED, storage permission is requested and the picker is not opened
		// on this call.
		if (ActivityCompat.checkSelfPermission(mainGroup, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestExternalStoragePermissions();
			return;
		}
		mainGroup.currFragmentTag = "EvalFm";
		Intent intent = new Intent(mainGroup, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);
		// 最大图片选择数量
		intent.putExtra("max_select_count", 1);
		// 设置模式：单选
		intent.putExtra("select_count_mode", 1);
		// The picker allows one image and offers the camera, so onActivityResult expects at most
		// one path under EVAL_RC.
		startActivityForResult(intent, RequestCodeUtil.EVAL_RC);
	}

	private void requestExternalStoragePermissions(){
		if (ActivityCompat.shouldShowRequestPermissionRationale(mainGroup, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(mainGroup, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RequestCodeUtil.READ_EXTERNAL_STORAGE);
		} else {
			ActivityCompat.requestPermissions(mainGroup, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RequestCodeUtil.READ_EXTERNAL_STORAGE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result of the picker request counts. Only the first path is applied, to
		// the type and position saved by selectorImg.
		if(resultCode == Activity.RESULT_OK
				&& requestCode == RequestCodeUtil.EVAL_RC) {
			List<String> path = data.getStringArrayListExtra("select_result");
			if(path != null && path.size() > 0){
				adapter.setSelectorImg(type,position,path.get(0));
			}
		}
	}

	@Override
	public void successList(List<UploadModel> successList, List<UploadModel> errorList) {
		cancelProgressDialog();
		if(successList != null && successList.size() > 0){
			List<ImageModel> imageModelList = tempList.get(currUploadPosition).getImageModelList();
			// URLs are copied back by index only when every image uploaded. Otherwise nothing is
			// sent, so no missing or earlier URL goes with the comment, and the user is asked to
			// try again. A null or empty successList ends the run with the dialog closed.
			if(imageModelList.size() == successList.size()){
				// Pairs results with images by index, so the key in successList at position i
				// becomes the URL of image i. This depends on results coming back in the order the
				// paths were given.
				int len = successList.size();
				for(int i = 0; i < len; i++){
					imageModelList.get(i).setUrl(successList.get(i).getKey());
				}
			} else {
				ToastUtils.showToast(mainGroup, getString(R.string.network_error));
				return;
			}
			// Writes the list back on the product before sendEval reads its URLs.
			tempList.get(currUploadPosition).setImageModelList(imageModelList);
			sendEval();
		}
	}

	@Override
	public void onUploadSuccess(String path, String url) {
		// A single image's success only closes the dialog; the send waits for successList.
		cancelProgressDialog();
	}

	@Override
	public void onUploadError(String errorMessage) {
		cancelProgressDialog();
		// currUploadPosition stays where it was, so the next press of send retries this product.
		ToastUtils.showToast(mainGroup, getString(R.string.network_error));
	}


}
