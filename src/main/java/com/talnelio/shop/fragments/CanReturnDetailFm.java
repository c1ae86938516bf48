/*
 * Lets the user ask to return or exchange one product from an order. setData(Object...) receives
 * the product and the order number before setData() fills the product views and fetches the list
 * of reasons. The reason picker reports back through onAttributeSelected. Up to three photos are
 * picked one at a time into imageModelList, kept in slot order. Submitting checks that a reason
 * was chosen and uploads any photos through UploadTask; successList copies the returned keys back,
 * and only then does submitReturn post the request and close the screen on success.
 */
package com.talnelio.shop.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.BigDecimalUtils;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ImageModel;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.models.UploadModel;
import com.talnelio.shop.models.order.OrderReasonModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.task.UploadTask;
import com.talnelio.shop.utils.RequestCodeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click handler, as the listener for the reason picker it opens, and as the
 * listener for the photo uploads it starts.
 */
public class CanReturnDetailFm extends BaseFragment implements View.OnClickListener, AttributeStringFm.OnAttributeSelectedListener, UploadTask.OnUploadSuccessListener {
    /**
     * Set by setData(Object...) before setData() runs. It is read to fill the views, to cap the
     * quantity, to prefill the chat message and to supply the sku id on submit.
     */
    private ProductModel productModel;
    private TextView productNameTv;
    private SimpleDraweeView productSdv;
    private TextView skuSelnumTv;
    private TextView actionNumTv;
    private TextView priceTv;
    private TextView becauseTv;
    private ImageView returnIv;
    private ImageView replaceIv;
    /**
     * Three photo slots in fixed order; slot n shows imageModelList entry n-1.
     */
    private SimpleDraweeView canReturnSdv1, canReturnSdv2, canReturnSdv3;
    private EditText becauseInfoEt;
    private List<OrderReasonModel> dataList;//原因
    /**
     * Holds at most three entries whose index matches the slot, with no gaps, because
     * setSelectorImg moves a pick down to the first free slot. sdcardPath is set when a photo is
     * picked and url after it uploads.
     */
    private List<ImageModel> imageModelList = new ArrayList<>();// 选择的图片的数据
    /**
     * Set by the slot click before the album opens, so setSelectorImg knows which slot the
     * returned image is for. setSelectorImg may lower it when earlier slots are empty.
     */
    private String selImgType; //当前选择的是第几张图片：1、2、3
    /**
     * Sent as the request type. onClick keeps it in step with whichever radio image shows as
     * selected.
     */
    private String type = "1";//1:退货；2：换货
    /**
     * Taken from the second object passed to setData(Object...) and sent with the return request.
     */
    private String orderSn;

    @Override
    protected int initLayoutId() {
        return R.layout.can_return_detail;
    }

    @Override
    protected void initView(View view) {
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        setText(titleTv, getResources().getString(R.string.order_all_4));
        productNameTv = (TextView) view.findViewById(R.id.product_name_tv);
        productSdv = (SimpleDraweeView) view.findViewById(R.id.product_sdv);
        skuSelnumTv = (TextView) view.findViewById(R.id.sku_selnum_tv);
        actionNumTv = (TextView) view.findViewById(R.id.action_num_tv);
        priceTv = (TextView) view.findViewById(R.id.price_tv);
        becauseTv = (TextView) view.findViewById(R.id.because_tv);
        returnIv = (ImageView) view.findViewById(R.id.return_iv);
        replaceIv = (ImageView) view.findViewById(R.id.replace_iv);
        canReturnSdv1 = (SimpleDraweeView) view.findViewById(R.id.can_return_sdv1);
        canReturnSdv2 = (SimpleDraweeView) view.findViewById(R.id.can_return_sdv2);
        canReturnSdv3 = (SimpleDraweeView) view.findViewById(R.id.can_return_sdv3);
        becauseInfoEt = (EditText) view.findViewById(R.id.because_info_et);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        view.findViewById(R.id.action_add_tv).setOnClickListener(this);
        view.findViewById(R.id.action_mul_tv).setOnClickListener(this);
        view.findViewById(R.id.client_server_rl).setOnClickListener(this);
        view.findViewById(R.id.because_rl).setOnClickListener(this);
        view.findViewById(R.id.submit_tv).setOnClickListener(this);
        view.findViewById(R.id.replace_tv).setOnClickListener(this);
        view.findViewById(R.id.return_tv).setOnClickListener(this);
        returnIv.setOnClickListener(this);
        replaceIv.setOnClickListener(this);
        canReturnSdv1.setOnClickListener(this);
        canReturnSdv2.setOnClickListener(this);
        canReturnSdv3.setOnClickListener(this);
        view.findViewById(R.id.cancel_tv).setOnClickListener(onClickListenerBack);
    }

    @Override
    protected void setData() {

        productNameTv.setText(productModel.getName());
        // Shows the attribute text, an "X", and the bought count; for example "RedX2" when
        // getAttStr is "Red" and getBuyCount is "2".
        skuSelnumTv.setText(productModel.getAttStr() + "X" + productModel.getBuyCount());
        // 商品图片
        if (!StringUtils.isEmpty(productModel.getImgUrl())) {
            // Appends an image-processing query so the server returns a reduced thumbnail rather
            // than the original image.
            productSdv.setImageURI(Uri.parse(productModel.getImgUrl() + "?imageMogr/thumbnail/300x/size-limit/100k!"));
        }
        priceTv.setText("¥" + BigDecimalUtils.formatPrice(productModel.getPrice()));

        // Until this request succeeds, dataList stays null, and that null is what the reason
        // picker receives.
        loadData();
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        // Expects the product first and the order number second. Fewer than two objects throws
        // ArrayIndexOutOfBoundsException, and a null second object throws NullPointerException
        // from toString.
        productModel = (ProductModel) objects[0];
        orderSn = objects[1].toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.client_server_rl://客服
                // An empty stored user_data_info string counts as logged out, so the login screen
                // opens instead of the chat.
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    // Opens the customer-service chat with the access token as the customer id and
                    // the product name queued as the first message.
                    Intent intent = new MQIntentBuilder(mainGroup)
                            .setCustomizedId(PreferencesUtils.getString(mainGroup, "access_token", ""))
                            .setPreSendTextMessage(productModel.getName())//客户咨询指定商品
                            .build();
                    startActivity(intent);
                }
                break;
            case R.id.submit_tv:
                uploadReturnImage();
                break;
            case R.id.return_tv://退货
            case R.id.return_iv:
                // Both the label and the radio image select return, so either tap sets type and
                // swaps the two radio images.
                type = "1";
                returnIv.setImageResource(R.mipmap.radio_button_sel);
                replaceIv.setImageResource(R.mipmap.radio_button);
                break;
            case R.id.replace_tv://换货
            case R.id.replace_iv:
                type = "2";
                returnIv.setImageResource(R.mipmap.radio_button);
                replaceIv.setImageResource(R.mipmap.radio_button_sel);
                break;
            case R.id.action_mul_tv://减
                // The current count is read back from the text view. Decrementing stops at 1: 3
                // becomes 2, and 1 stays 1.
                int mulNum = Integer.parseInt(actionNumTv.getText().toString());
                if (mulNum > 1) {
                    mulNum--;
                }
                actionNumTv.setText("" + mulNum);
                break;
            case R.id.action_add_tv://加
                int addNum = Integer.parseInt(actionNumTv.getText().toString());
                // The upper bound is the bought count parsed from productModel. With "2" bought,
                // the count goes from 1 to 2 and then stays at 2.
                if (addNum < Integer.parseInt(productModel.getBuyCount())) {
                    addNum++;
                }
                actionNumTv.setText("" + addNum);
                break;
            case R.id.because_rl://退货原因选择
                // Passes the reasons loaded by loadData. The picker calls onAttributeSelected on
                // this fragment with the chosen entry.
                mainGroup.addFragment(new AttributeStringFm(), this, dataList);
                break;
            case R.id.can_return_sdv1:
                // Records the tapped slot before the album opens, so the picked image is placed by
                // setSelectorImg.
                selImgType = "1";
                gotoAlbum();
                break;
            case R.id.can_return_sdv2:
                selImgType = "2";
                gotoAlbum();
                break;
            case R.id.can_return_sdv3:
                selImgType = "3";
                gotoAlbum();
                break;
            default:
                break;
        }
    }

    /**
     * 获取退货原因
     */
    private void loadData() {
        showProgressDialog(getString(R.string.loading));

        // Drops any earlier request, so the shared subscription field holds only this one.
        unsubscribe();
        subscription = Network.getProductApi()
                .returnreason(RequestUtil.get(mainGroup))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<OrderReasonModel>>>() {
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
                    public void onNext(BaseModel<List<OrderReasonModel>> baseModel) {
                        cancelProgressDialog();
                        // Only a code of 200 with non-null data replaces dataList. Any other code
                        // shows the server message and keeps the previous list.
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                dataList = baseModel.getData();
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * 提交前先上传图片
     */
    private void uploadReturnImage() {
        // If the reason text still equals the placeholder string, no reason was picked, and
        // submission stops before any upload starts.
        if (getString(R.string.selector_because).equals(becauseTv.getText().toString())) {
            ToastUtils.showToast(mainGroup, getString(R.string.please_selector_because));
        } else {
            // With no photos, the request goes straight to submitReturn. With photos, it is sent
            // only from successList after the uploads finish.
            if (imageModelList != null && imageModelList.size() > 0) {

                // Each upload entry carries only the local path, in the same order as
                // imageModelList, which successList relies on when it copies keys back by index.
                List<UploadModel> uploadModelList = new ArrayList<>();
                for (ImageModel im : imageModelList) {
                    UploadModel uploadModel = new UploadModel();
                    uploadModel.setPath(im.getSdcardPath());
                    uploadModelList.add(uploadModel);
                }
                showProgressDialog(getString(R.string.loading));

                UploadTask uploadTask = new UploadTask(mainGroup, uploadModelList, 2);
                // This fragment receives per-file results in onUploadSuccess and onUploadError and
                // the batch result in successList.
                uploadTask.setOnUploadSuccessListener(this);
                uploadTask.getUploadTokenList();
            } else {
                submitReturn();
            }
        }
    }

    /**
     * 提交退货
     */
    private void submitReturn() {
        String num = actionNumTv.getText().toString();
        String because = becauseTv.getText().toString();
        String becauseInfo = becauseInfoEt.getText().toString();
        // The placeholder check is repeated because successList calls this method directly after
        // uploads, without going through uploadReturnImage.
        if (getString(R.string.selector_because).equals(because)) {
            ToastUtils.showToast(mainGroup, getString(R.string.please_selector_because));
        } else {
            StringBuilder sb = new StringBuilder();
            // Joins the uploaded urls with commas in slot order; for example, three photos give
            // "u1,u2,u3". With no photos the string is empty.
            if (imageModelList != null && imageModelList.size() > 0) {
                int len = imageModelList.size();
                for (int i = 0; i < len; i++) {
                    sb.append(imageModelList.get(i).getUrl());
                    if (i < len - 1) sb.append(",");
                }
            }

            showProgressDialog(getString(R.string.loading));

            // Cancels the earlier subscription held in the shared field (the reason load, if still
            // running) before starting the submit.
            unsubscribe();
            subscription = Network.getProductApi()
                    .returnrequest(RequestUtil.returnrequest(mainGroup, orderSn, productModel.getSkuId(), type, num, because, becauseInfo, sb.toString()))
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
                            if (baseModel.getCode() == 200) {
                                ToastUtils.showToast(mainGroup, getString(R.string.submit_success));
                                // On success the fragment pops itself off the back stack,
                                // returning the user to the previous screen.
                                getFragmentManager().popBackStackImmediate();
                            } else {
                                ToastUtils.showToast(mainGroup, baseModel.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * 退货原因
     *
     * @param orderReasonModel
     */
    @Override
    public void onAttributeSelected(OrderReasonModel orderReasonModel) {
        // Replaces the placeholder text, which uploadReturnImage and submitReturn compare against
        // to decide whether a reason was chosen.
        becauseTv.setText(orderReasonModel.getReason());
    }

    /**
     * 选择相册图片
     */
    public void gotoAlbum() {
        // Any result other than PERMISSION_GRANTED requests the permission instead of opening the
        // picker.
        int hasStoragePermission = ActivityCompat.checkSelfPermission(mainGroup, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            requestExternalStoragePermissions();
        } else {
            mainGroup.currFragmentTag = "CanReturnDetailFm";
            Intent intent = new Intent(mainGroup, MultiImageSelectorActivity.class);
            //是否显示调用相机拍照
            intent.putExtra("show_camera", true);
            //最大图片选择数量
            intent.putExtra("max_select_count", 1);
            //设置选择模式
            intent.putExtra("select_count_mode", 1);
            // Request code 1003 must match the check in onActivityResult. The picker allows only
            // one image because each slot holds one.
            startActivityForResult(intent, 1003);
        }
    }

    /**
     * 请求读取存储权限
     */
    private void requestExternalStoragePermissions() {
        // Both branches make the same permission request with the same request code. This method
        // only asks for the permission and does not open the picker.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mainGroup, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(mainGroup, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RequestCodeUtil.READ_EXTERNAL_STORAGE);
        } else {
            // 否则，请求授予权限
            ActivityCompat.requestPermissions(mainGroup, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RequestCodeUtil.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the slots unchanged, and data is only read after a successful
        // result.
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            // Only the first returned path is used, which matches the one-image limit set in
            // gotoAlbum.
            List<String> path = data.getStringArrayListExtra("select_result");

            if (path != null && path.size() > 0) {
                setSelectorImg(path.get(0));
            }
        }
    }

    /**
     * Stores a picked path in the slot named by selImgType and shows it in the matching view,
     * keeping imageModelList free of gaps. A pick for a slot whose earlier slots are empty lowers
     * selImgType and recurses. For example, with an empty list a pick on slot 3 becomes slot 1;
     * with one image, a pick on slot 3 becomes slot 2 and is appended at index 1. A pick on a slot
     * that is already filled overwrites that entry's path.
     */
    public void setSelectorImg(String path) {
        ImageModel imageModel = new ImageModel();
        imageModel.setSdcardPath(path);
        if ("1".equals(selImgType)) {//第一张图片
            // A null list is recreated with this entry as its first element.
            if (imageModelList == null) {
                imageModelList = new ArrayList<>();
                imageModelList.add(imageModel);
            } else {
                if (imageModelList.size() > 0) {
                    imageModelList.get(0).setSdcardPath(path);
                } else {
                    imageModelList.add(imageModel);
                }
            }
            // Decodes the local file at 250x250 with auto-rotation, handing the view's old
            // controller to the builder so Fresco can reuse it.
            ImageRequest request1 = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(imageModelList.get(0).getSdcardPath())))
                    .setResizeOptions(new ResizeOptions(250, 250))
                    .setAutoRotateEnabled(true)
                    .build();
            DraweeController controller1 = Fresco.newDraweeControllerBuilder()
                    .setOldController(canReturnSdv1.getController())
                    .setImageRequest(request1)
                    .build();
            canReturnSdv1.setController(controller1);
        } else if ("2".equals(selImgType)) {//第二张图片，前面没有图片时放到第一张
            if (imageModelList != null && imageModelList.size() != 0) {

                // A size of 1 means slot 2 is empty, so the entry is appended. A larger list
                // already has index 1, so only its path is changed.
                if (imageModelList.size() == 1) {
                    imageModelList.add(imageModel);
                } else {
                    imageModelList.get(1).setSdcardPath(path);
                }
                ImageRequest request2 = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(imageModelList.get(1).getSdcardPath())))
                        .setResizeOptions(new ResizeOptions(250, 250))
                        .setAutoRotateEnabled(true)
                        .build();
                DraweeController controller2 = Fresco.newDraweeControllerBuilder()
                        .setOldController(canReturnSdv2.getController())
                        .setImageRequest(request2)
                        .build();
                canReturnSdv2.setController(controller2);
            } else {
                // There is no first image yet, so the pick is redirected to slot 1; selImgType
                // stays at "1" afterwards.
                selImgType = "1";
                setSelectorImg(path);
            }
        } else if ("3".equals(selImgType)) {//第三张图片，前面不足时依次前移
            if (imageModelList != null && imageModelList.size() != 0) {
                if (imageModelList.size() == 1) {
                    // Only slot 1 is filled, so the pick moves to slot 2, which then appends it at
                    // index 1.
                    selImgType = "2";
                    setSelectorImg(path);
                } else {

                    // A size of 2 means slot 3 is empty and the entry is appended. Otherwise index
                    // 2 exists and its path is replaced.
                    if (imageModelList.size() == 2) {
                        imageModelList.add(imageModel);
                    } else {
                        imageModelList.get(2).setSdcardPath(path);
                    }
                    ImageRequest request3 = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(imageModelList.get(2).getSdcardPath())))
                            .setResizeOptions(new ResizeOptions(250, 250))
                            .setAutoRotateEnabled(true)
                            .build();
                    DraweeController controller3 = Fresco.newDraweeControllerBuilder()
                            .setOldController(canReturnSdv3.getController())
                            .setImageRequest(request3)
                            .build();
                    canReturnSdv3.setController(controller3);
                }
            } else {
                // The list is empty, so the pick goes to slot 1.
                selImgType = "1";
                setSelectorImg(path);
            }
        }
    }

    /**
     * 图片上传完成回调
     *
     * @param successList
     * @param errorList
     */
    @Override
    public void successList(List<UploadModel> successList, List<UploadModel> errorList) {
        cancelProgressDialog();
        // A null or empty successList only closes the dialog, and no request is sent.
        if (successList != null && successList.size() > 0) {
            // Keys are copied by index only when every image uploaded, which relies on successList
            // having the same order as imageModelList. Otherwise nothing is submitted, so no
            // missing or earlier url goes with the request, and the user is asked to try again.
            if (imageModelList.size() == successList.size()) {
                int len = successList.size();
                for (int i = 0; i < len; i++) {
                    // Stores the upload key as the url that submitReturn joins into the request.
                    imageModelList.get(i).setUrl(successList.get(i).getKey());
                }
            } else {
                ToastUtils.showToast(mainGroup, getString(R.string.network_error));
                return;
            }
            //上传成功
            submitReturn();
        }
    }

    @Override
    public void onUploadSuccess(String path, String url) {
        // A per-file success only closes the dialog. Copying the urls waits for the batch result
        // in successList.
        cancelProgressDialog();
    }

    @Override
    public void onUploadError(String errorMessage) {
        cancelProgressDialog();
        // A failed upload closes the dialog and shows a network error toast.
        ToastUtils.showToast(mainGroup, getString(R.string.network_error));
    }
}
