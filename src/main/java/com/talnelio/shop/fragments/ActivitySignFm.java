/*
 * Collects a user's sign-up details for one activity and sends them to the server. The activity
 * comes in through setData(Object...), and the user's profile is loaded to prefill the form. Each
 * picker row opens a child fragment with this fragment as its listener. The listener callbacks
 * write a display label into a row's text and the selected ids into its tag. savePersonalInfo
 * later reads those tags and labels, turning the labels back into codes. Submission needs
 * imagePath, which the album flow fills: gotoAlbum, then onActivityResult, then UploadTask, then
 * successList. A global layout listener sizes a spacer view to the part of the screen the visible
 * frame leaves out.
 */
package com.talnelio.shop.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.CommonUtils;
import com.melvetix.util.DateUtils;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.models.ActivityModel;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.CityModel;
import com.talnelio.shop.models.UploadModel;
import com.talnelio.shop.models.UserAttributeModel;
import com.talnelio.shop.models.UserModel;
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
 * 活动报名信息
 */
public class ActivitySignFm extends BaseFragment implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback,
        LocationFm.OnLocationSelectedListener, BirthdayFm.OnBirthdaySelectedListener, AttributeFm.OnAttributeSelectedListener, AttributeMultFm.OnAttributeMultSelectedListener,
        SexFm.OnSexSelectedListener, HasFm.OnSelectedListener, UploadTask.OnUploadSuccessListener {
    private EditText realnameEt;//姓名
    private EditText mobileEt;//电话
    private EditText emailEt;//邮箱
    private EditText remarkEt;//备注
    private EditText wechatEt;//微信
    private EditText sinaEt;//微博
    private EditText oldPasswordEt;
    private EditText newPasswordEt;
    private EditText replyNewPasswordEt;

    /**
     * Watched by the global layout listener in initEvent to measure how much of the root view lies
     * outside the visible window frame.
     */
    private RelativeLayout rootContainer;
    private ScrollView rootSv;
    /**
     * Spacer whose height is set to the measured hidden height each time that height changes.
     */
    private View emptyV;
    /**
     * Holds "year-month-day", either typed by onBirthdaySelected or cut from the profile;
     * savePersonalInfo submits this text unchanged.
     */
    private TextView birthdayTv;
    /**
     * Text is the province name followed by the city name; the tag is "provinceId,cityId", which
     * savePersonalInfo splits.
     */
    private TextView locationTv;
    /**
     * In every attribute row below, the text carries the names for display and the tag carries the
     * ids that are actually submitted.
     */
    private TextView industryTv;//行业
    private TextView interestTv;//兴趣
    private TextView hopeWorkTv;//期望工作
    private TextView degreeTv;
    private TextView adiTv;//能力标签
    /**
     * Shows the R.string.is_ or R.string.no_ label; savePersonalInfo maps no_ to "0" and any other
     * non-empty label to "1".
     */
    private TextView hasChildrenTv;//是否有孩子
    private TextView childrenAgeTv;//孩子年龄
    private TextView goodatTv;//擅长技能
    /**
     * Shows the boy or girl label; savePersonalInfo turns this into "1" or "2".
     */
    private TextView sexTv;//姓别

    /**
     * Visible only while the has-children row reads yes, set both from the profile and from
     * onSelected.
     */
    private LinearLayout childrenAgeLl;
    /**
     * Its tag becomes "1" after a successful sign-up, and onClick then refuses a second
     * submission.
     */
    private Button submitBt;//submit

    /**
     * Passed to BirthdayFm so it opens on the current choice. They are seeded from the profile
     * birthday, or from today's date on the first tap.
     */
    private String year, month, day;
    /**
     * Created once and then mutated, so later height changes reuse the same params object.
     */
    private LinearLayout.LayoutParams lp;
    /**
     * Last measured hidden height; the spacer is only resized when a new measurement differs from
     * this.
     */
    private int heightBat;
    /**
     * Code shared between onClick and the selection callbacks. onClick sets it before opening a
     * picker and hands it to that picker, and the callback receives it back to choose the row.
     * Codes 1–4 go to multi-select rows (industry, interest, skills, hoped-for work). Codes 5–7 go
     * to single-select rows (degree, ability tag, children's age).
     */
    private String userAttributeType;
    /**
     * Only setData(Object...) assigns this, and savePersonalInfo reads its id, so it must be set
     * before the user submits.
     */
    private ActivityModel activityModel;
    /**
     * Profile from the last successful load; loadPersonalInfoSuccess reads it to fill the form.
     */
    private UserModel userModel;
    /**
     * Current province and city, passed to LocationFm as the preselection. They stay null until
     * the profile or the picker supplies them.
     */
    private CityModel pCityModel, cCityModel;//省市
    private String filePath;
    /**
     * Comma-joined upload keys from the last upload batch with at least one success;
     * savePersonalInfo refuses to submit while it is empty.
     */
    private String imagePath;


    @Override
    protected int initLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initView(View view) {
        setText((TextView) view.findViewById(R.id.title_tv), getResources().getString(R.string.activity_sign));
        realnameEt = (EditText) view.findViewById(R.id.realname_et);//姓名
        mobileEt = (EditText) view.findViewById(R.id.mobile_et);//电话
        emailEt = (EditText) view.findViewById(R.id.email_et);//邮箱
        remarkEt = (EditText) view.findViewById(R.id.remark_et);//备注
        wechatEt = (EditText) view.findViewById(R.id.wechat_et);//微信
        sinaEt = (EditText) view.findViewById(R.id.sina_et);//微博

        rootContainer = (RelativeLayout) view.findViewById(R.id.root_container);
        rootSv = (ScrollView) view.findViewById(R.id.root_sv);
        emptyV = view.findViewById(R.id.empty_v);
        birthdayTv = (TextView) view.findViewById(R.id.birthday_tv);
        locationTv = (TextView) view.findViewById(R.id.location_tv);

        industryTv = (TextView) view.findViewById(R.id.industry_tv);//行业
        interestTv = (TextView) view.findViewById(R.id.interest_tv);//兴趣
        hopeWorkTv = (TextView) view.findViewById(R.id.hope_work_tv);//期望工作
        degreeTv = (TextView) view.findViewById(R.id.degree_tv);//学位
        adiTv = (TextView) view.findViewById(R.id.adi_tv);//能力标签
        hasChildrenTv = (TextView) view.findViewById(R.id.has_children_tv);//是否有孩子
        childrenAgeTv = (TextView) view.findViewById(R.id.children_age_tv);//孩子年龄
        childrenAgeLl = (LinearLayout) view.findViewById(R.id.children_age_ll);
        goodatTv = (TextView) view.findViewById(R.id.goodat_tv);//擅长技能
        sexTv = (TextView) view.findViewById(R.id.sex_tv);//姓别
        submitBt = (Button) view.findViewById(R.id.submit_bt);//submit
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        view.findViewById(R.id.birthday_ll).setOnClickListener(this);
        view.findViewById(R.id.location_ll).setOnClickListener(this);

        view.findViewById(R.id.industry_ll).setOnClickListener(this);//行业
        view.findViewById(R.id.interest_ll).setOnClickListener(this);//兴趣
        view.findViewById(R.id.goodat_ll).setOnClickListener(this);//擅长技能
        view.findViewById(R.id.hopework_ll).setOnClickListener(this);//期望工作
        view.findViewById(R.id.degree_ll).setOnClickListener(this);//学位
        view.findViewById(R.id.adi_ll).setOnClickListener(this);//能力标签
        view.findViewById(R.id.has_children_ll).setOnClickListener(this);//是否有孩子
        view.findViewById(R.id.children_age_ll).setOnClickListener(this);//孩子年龄
        view.findViewById(R.id.sex_ll).setOnClickListener(this);//性别

        submitBt.setOnClickListener(this);
        view.findViewById(R.id.upload_bt).setOnClickListener(this);
        rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootContainer.getWindowVisibleDisplayFrame(r);
                        int screenHeight = rootContainer.getRootView().getHeight();
                        int heightDifference = screenHeight - (r.bottom - r.top);//键盘高度

                        if (heightBat != heightDifference) {
                            heightBat = heightDifference;
                            // The listener can fire while the fragment is not attached; the view
                            // is left alone then, though heightBat has already been updated.
                            if (getActivity() != null && isAdded()) {
                                if (lp == null) {
                                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightDifference);
                                } else {
                                    lp.height = heightDifference;
                                }
                                // Re-applying the same params object is what makes the changed
                                // height take effect.
                                emptyV.setLayoutParams(lp);
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void setData() {
        loadPersonalInfo();
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        activityModel = (ActivityModel) objects[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_ll://姓别
                CommonUtils.setHideInputMethod(mainGroup);
                mainGroup.addFragment(new SexFm(), this, sexTv.getText() != null ? sexTv.getText().toString() : "");
                break;
            case R.id.birthday_ll://生日
                CommonUtils.setHideInputMethod(mainGroup);
                // Falls back to today's date only for the parts that are still empty, so a loaded
                // or chosen birthday is kept.
                if (StringUtils.isEmpty(year)) year = DateUtils.getCurrentYear();
                if (StringUtils.isEmpty(month)) month = DateUtils.getCurrentMonth();
                if (StringUtils.isEmpty(day)) day = DateUtils.getCurrentDay();
                mainGroup.addFragment(new BirthdayFm(), this, year, month, day);
                break;
            case R.id.location_ll://地区
                CommonUtils.setHideInputMethod(mainGroup);
                mainGroup.addFragment(new LocationFm(), this, pCityModel, cCityModel);
                break;
            case R.id.goodat_ll://擅长技能
                CommonUtils.setHideInputMethod(mainGroup);
                userAttributeType = "3";
                // A null tag becomes "", which the picker receives as nothing selected.
                mainGroup.addFragment(new AttributeMultFm(), this, goodatTv.getTag() != null ? goodatTv.getTag().toString() : "", userAttributeType);
                break;
            case R.id.interest_ll://兴趣
                CommonUtils.setHideInputMethod(mainGroup);
                userAttributeType = "2";
                mainGroup.addFragment(new AttributeMultFm(), this, interestTv.getTag() != null ? interestTv.getTag().toString() : "", userAttributeType);
                break;
            case R.id.hopework_ll://期望工作
                CommonUtils.setHideInputMethod(mainGroup);
                userAttributeType = "4";
                mainGroup.addFragment(new AttributeMultFm(), this, hopeWorkTv.getTag() != null ? hopeWorkTv.getTag().toString() : "", userAttributeType);
                break;
            case R.id.degree_ll://学位
                CommonUtils.setHideInputMethod(mainGroup);
                userAttributeType = "5";
                // Degree, ability tag and children's age use the single-choice AttributeFm; the
                // other attribute rows use AttributeMultFm.
                mainGroup.addFragment(new AttributeFm(), this, degreeTv.getTag() != null ? degreeTv.getTag().toString() : "", userAttributeType);
                break;
            case R.id.industry_ll://行业
                CommonUtils.setHideInputMethod(mainGroup);
                userAttributeType = "1";
                mainGroup.addFragment(new AttributeMultFm(), this, industryTv.getTag() != null ? industryTv.getTag().toString() : "", userAttributeType);
                break;
            case R.id.adi_ll://能力标签
                CommonUtils.setHideInputMethod(mainGroup);
                userAttributeType = "6";
                mainGroup.addFragment(new AttributeFm(), this, adiTv.getTag() != null ? adiTv.getTag().toString() : "", userAttributeType);
                break;
            case R.id.has_children_ll://是否有孩子
                CommonUtils.setHideInputMethod(mainGroup);
                mainGroup.addFragment(new HasFm(), this, hasChildrenTv.getText() != null ? hasChildrenTv.getText().toString() : "");
                break;
            case R.id.children_age_ll://年龄
                CommonUtils.setHideInputMethod(mainGroup);
                userAttributeType = "7";
                mainGroup.addFragment(new AttributeFm(), this, childrenAgeTv.getTag() != null ? childrenAgeTv.getTag().toString() : "", userAttributeType);
                break;
            case R.id.upload_bt://上传图片
                gotoAlbum();
                break;
            case R.id.submit_bt://提交
                // The tag "1" is written only after a successful sign-up, so this blocks a second
                // sign-up for the same activity.
                if ("1".equals(submitBt.getTag().toString())) {
                    ToastUtils.showToast(mainGroup, getString(R.string.un_reply_sign_up));
                    return;
                }
                savePersonalInfo();
                break;
            case R.id.bind_email_tv:
                bindEmailPre();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLocationSelected(CityModel pCityModel, CityModel cCityModel) {
        this.pCityModel = pCityModel;
        this.cCityModel = cCityModel;
        locationTv.setText(pCityModel.getName() + cCityModel.getName());
        locationTv.setTag(pCityModel.getRegionId() + "," + cCityModel.getRegionId());
    }

    @Override
    public void onAttributeSelected(UserAttributeModel userAttributeModel, String userAttributeType) {
        if (userAttributeModel != null) {
            if ("5".equals(userAttributeType)) {//学位
                degreeTv.setTag(userAttributeModel.getUaId());
                degreeTv.setText(userAttributeModel.getUaName());
            } else if ("6".equals(userAttributeType)) {//能力标签
                adiTv.setTag(userAttributeModel.getUaId());
                adiTv.setText(userAttributeModel.getUaName());
            } else if ("7".equals(userAttributeType)) {//年龄
                childrenAgeTv.setTag(userAttributeModel.getUaId());
                childrenAgeTv.setText(userAttributeModel.getUaName());
            }
        }
    }

    @Override
    public void onAttributeMultSelected(List<UserAttributeModel> userAttributeModelList, String userAttributeType) {
        if (userAttributeModelList != null) {
            StringBuilder sb = new StringBuilder();
            StringBuilder sbId = new StringBuilder();
            for (UserAttributeModel uam : userAttributeModelList) {
                sb.append(uam.getUaName());
                sb.append(" ");
                sbId.append(uam.getUaId()).append(",");
            }
            String tags = "";
            if (sbId != null && sb.length() > 0) tags = sbId.substring(0, sbId.length() - 1);
            if ("1".equals(userAttributeType)) {
                industryTv.setTag(tags);
                industryTv.setText(sb.toString());
            } else if ("2".equals(userAttributeType)) {
                interestTv.setTag(tags);
                interestTv.setText(sb.toString());
            } else if ("3".equals(userAttributeType)) {
                goodatTv.setTag(tags);
                goodatTv.setText(sb.toString());
            } else if ("4".equals(userAttributeType)) {
                hopeWorkTv.setTag(tags);
                hopeWorkTv.setText(sb.toString());
            }
        }
    }

    @Override
    public void onSexSelected(String sex) {
        sexTv.setText(sex);
    }

    @Override
    public void onSelected(String sex) {
        if (sex.equals(mainGroup.getString(R.string.is_))) {
            childrenAgeLl.setVisibility(View.VISIBLE);
        } else {
            childrenAgeLl.setVisibility(View.GONE);
        }
        hasChildrenTv.setText(sex);
    }

    @Override
    public void onBirthdaySelected(String year, String month, String day) {
        this.year = year;
        this.month = month;
        this.day = day;
        birthdayTv.setText(year + "-" + month + "-" + day);
    }

    private void bindEmailPre() {
        // An empty address shows a toast and stops; otherwise a confirm dialog shows the address
        // and only its positive button calls bindEmail.
        final String email = emailEt.getText().toString();
        if (StringUtils.isEmpty(email)) {
            ToastUtils.showToast(mainGroup, getString(R.string.email_is_null));
            return;
        }

        new MaterialDialog.Builder(mainGroup).title(R.string.title_tip)
                .content(email)
                .negativeText(R.string.cancel).positiveText(R.string.submit)
                .positiveColorRes(R.color.dark_gray)
                .negativeColorRes(R.color.dark_gray)
                .positiveText(R.string.yes).negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        ActivitySignFm.this.bindEmail(email);

                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void bindEmail(String email) {
        // Uses the same subscription field as loading and saving, so unsubscribe first cancels
        // whatever request is still running. Code 200 means the verification was sent; any other
        // code shows the server message.
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getUserApi().verfifyEmail(RequestUtil.verfifyEmail(mainGroup, email))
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
                            ToastUtils.showToast(mainGroup, getString(R.string.bind_success_please_verfify));

                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }

                    }
                });

    }

    private void loadPersonalInfo() {
        // Cancels any running request, then fetches the profile. Only code 200 with non-null data
        // fills the form; any other code shows the server message.
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getUserApi().getUserInfo(RequestUtil.getU(mainGroup))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<UserModel>>() {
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
                    public void onNext(BaseModel<UserModel> baseModel) {
                        cancelProgressDialog();
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                userModel = baseModel.getData();
                                loadPersonalInfoSuccess();
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }

                    }
                });

    }

    private void loadPersonalInfoSuccess() {
        // Caches the profile as JSON under "user_data_info" in preferences before filling the
        // rows.
        if (userModel != null) {
            PreferencesUtils.putString(mainGroup, "user_data_info", new Gson().toJson(userModel));
            realnameEt.setText(userModel.getRealName());
            mobileEt.setText(userModel.getMobile());
            emailEt.setText(userModel.getEmail());
            // "1" shows boy and "2" shows girl. Any other value, null included, leaves the sex row
            // as it was.
            if ("1".equals(userModel.getSex())) {
                sexTv.setText(getString(R.string.boy));
            } else if ("2".equals(userModel.getSex())) {
                sexTv.setText(getString(R.string.girl));
            }
            // A province model is built only when the profile has a province id, so LocationFm
            // gets null otherwise; the city below follows the same rule.
            if (!StringUtils.isEmpty(userModel.getProvinceId())) {
                pCityModel = new CityModel();
                pCityModel.setRegionId(userModel.getProvinceId());
                pCityModel.setName(userModel.getProvince());
            }
            if (!StringUtils.isEmpty(userModel.getCityId())) {
                cCityModel = new CityModel();
                cCityModel.setRegionId(userModel.getCityId());
                cCityModel.setName(userModel.getCity());
            }

            locationTv.setText((userModel.getProvince() == null ? "" : userModel.getProvince())
                    + (userModel.getCity() == null ? "" : userModel.getCity()));
            // Same "provinceId,cityId" form as onLocationSelected, since submit splits this tag on
            // the comma; a place the profile lacks stays empty.
            locationTv.setTag((userModel.getProvinceId() == null ? "" : userModel.getProvinceId()) + ","
                    + (userModel.getCityId() == null ? "" : userModel.getCityId()));
            if (!StringUtils.isEmpty(userModel.getBirthday())) {
                String birthday = userModel.getBirthday();
                // Drops any time part after the first space. For example, "1990-05-20 00:00:00"
                // becomes "1990-05-20", which splits into year "1990", month "05" and day "20".
                if (userModel.getBirthday().indexOf(" ") > 0) {
                    birthday = userModel.getBirthday().substring(0, userModel.getBirthday().indexOf(" "));
                }
                birthdayTv.setText(birthday);

                String[] birthdayArr = birthday.split("-");
                if (birthdayArr != null && birthdayArr.length > 0) {
                    year = birthdayArr[0];
                    month = birthdayArr[1];
                    day = birthdayArr[2];
                }
            }
        }

        // Each attribute block below builds text and tag the same way as onAttributeMultSelected.
        // A null or empty list leaves that row untouched. Degree and ability tag can end up with
        // several ids here, even though their pickers choose one.
        if (userModel.getIndustry() != null && userModel.getIndustry().size() > 0) {//行业
            StringBuilder sb = new StringBuilder();
            StringBuilder sbId = new StringBuilder();
            for (UserAttributeModel uam : userModel.getIndustry()) {
                sb.append(uam.getUaName());
                sb.append(" ");
                sbId.append(uam.getUaId()).append(",");
            }
            industryTv.setText(sb.toString());
            if (sbId != null && sbId.length() > 0) {
                industryTv.setTag(sbId.substring(0, sbId.length() - 1));
            }
        }
        if (userModel.getInterest() != null && userModel.getInterest().size() > 0) {//兴趣
            StringBuilder sb = new StringBuilder();
            StringBuilder sbId = new StringBuilder();
            for (UserAttributeModel uam : userModel.getInterest()) {
                sb.append(uam.getUaName());
                sb.append(" ");
                sbId.append(uam.getUaId()).append(",");
            }
            interestTv.setText(sb.toString());
            if (sbId != null && sbId.length() > 0) {
                interestTv.setTag(sbId.substring(0, sbId.length() - 1));
            }
        }

        wechatEt.setText(userModel.getWeChatAccount());
        sinaEt.setText(userModel.getMicroBlogAccount());

        if (userModel.getDegree() != null && userModel.getDegree().size() > 0) {//学位
            StringBuilder sb = new StringBuilder();
            StringBuilder sbId = new StringBuilder();
            for (UserAttributeModel uam : userModel.getDegree()) {
                sb.append(uam.getUaName());
                sb.append(" ");
                sbId.append(uam.getUaId()).append(",");
            }
            degreeTv.setText(sb.toString());
            if (sbId != null && sbId.length() > 0) {
                degreeTv.setTag(sbId.substring(0, sbId.length() - 1));
            }
        }
        if (userModel.getSpecialty() != null && userModel.getSpecialty().size() > 0) {//擅长技能
            StringBuilder sb = new StringBuilder();
            StringBuilder sbId = new StringBuilder();
            for (UserAttributeModel uam : userModel.getSpecialty()) {
                sb.append(uam.getUaName());
                sb.append(" ");
                sbId.append(uam.getUaId()).append(",");
            }
            goodatTv.setText(sb.toString());
            if (sbId != null && sbId.length() > 0) {
                goodatTv.setTag(sbId.substring(0, sbId.length() - 1));
            }
        }
        if (userModel.getHopeWork() != null && userModel.getHopeWork().size() > 0) {//期望工作
            StringBuilder sb = new StringBuilder();
            StringBuilder sbId = new StringBuilder();
            for (UserAttributeModel uam : userModel.getHopeWork()) {
                sb.append(uam.getUaName());
                sb.append(" ");
                sbId.append(uam.getUaId()).append(",");
            }
            hopeWorkTv.setText(sb.toString());
            if (sbId != null && sbId.length() > 0) {
                hopeWorkTv.setTag(sbId.substring(0, sbId.length() - 1));
            }
        }
        if (userModel.getAdi() != null && userModel.getAdi().size() > 0) {//能力标签
            StringBuilder sb = new StringBuilder();
            StringBuilder sbId = new StringBuilder();
            for (UserAttributeModel uam : userModel.getAdi()) {
                sb.append(uam.getUaName());
                sb.append(" ");
                sbId.append(uam.getUaId()).append(",");
            }
            adiTv.setText(sb.toString());
            if (sbId != null && sbId.length() > 0) {
                adiTv.setTag(sbId.substring(0, sbId.length() - 1));
            }
        }

        //有孩子  0没有 其他为有

        if ("0".equals(userModel.getIsHasChildren())) {
            // Only the exact value "0" takes this branch; a null or any other value shows yes and
            // reveals the children-age row.
            hasChildrenTv.setText(getString(R.string.no_));
            childrenAgeLl.setVisibility(View.GONE);
        } else {
            hasChildrenTv.setText(getString(R.string.is_));
            childrenAgeLl.setVisibility(View.VISIBLE);

            if (userModel.getChildrenAges() != null && userModel.getChildrenAges().size() > 0) {//孩子年龄
                StringBuilder sb = new StringBuilder();
                StringBuilder sbId = new StringBuilder();
                for (UserAttributeModel uam : userModel.getChildrenAges()) {
                    sb.append(uam.getUaName());
                    sb.append(" ");
                    sbId.append(uam.getUaId()).append(",");
                }
                childrenAgeTv.setText(sb.toString());
                if (sbId != null && sbId.length() > 0) {
                    childrenAgeTv.setTag(sbId.substring(0, sbId.length() - 1));
                }
            }
        }

    }

    private void savePersonalInfo() {
        // Submission is refused until an upload has produced at least one key.
        if (StringUtils.isEmpty(imagePath)) {
            ToastUtils.showToast(mainGroup, getString(R.string.please_upload_img));
            return;
        }

        String realName = realnameEt.getText().toString();//姓名
        String sex = sexTv.getText().toString();//性别

        // An empty label stays "". The boy label becomes "1", and any other non-empty label
        // becomes "2".
        if (!StringUtils.isEmpty(sex)) {
            if (getString(R.string.boy).equals(sex)) {
                sex = "1";
            } else {
                sex = "2";
            }
        }
        String birthday = birthdayTv.getText().toString();//生日

        String location = "", provinceId = "", cityId = "";
        if (locationTv.getTag() != null) {
            location = locationTv.getTag().toString();
        }
        // The tag always has the form "provinceId,cityId", so both indexes are read; either id may
        // be empty, and -1 keeps an empty city id as index 1.
        if (!StringUtils.isEmpty(location) && location.split(",").length > 0) {
            // For example, "11," gives provinceId "11". split(",") alone would return one element,
            // but with -1 the second element exists and cityId becomes "".
            provinceId = location.split(",")[0];
            cityId = location.split(",", -1)[1];
        }
        String mobile = mobileEt.getText().toString();//电话
        String email = emailEt.getText().toString();//邮箱
        String remark = remarkEt.getText().toString();//备注

        String industry = "";//行业
        // Every attribute value sent is the row's tag, never its text; a row with no tag
        // contributes "".
        if (industryTv.getTag() != null) {
            industry = industryTv.getTag().toString();
        }
        String interest = "";//兴趣
        if (interestTv.getTag() != null) {
            interest = interestTv.getTag().toString();
        }
        String weChatAccount = wechatEt.getText().toString();//微信
        String microBlogAccount = sinaEt.getText().toString();//微博
        String isHasChildren = hasChildrenTv.getText().toString();//是否有孩子

        // An empty label stays "". The no_ label becomes "0", and any other non-empty label
        // becomes "1".
        if (!StringUtils.isEmpty(isHasChildren)) {
            if (getString(R.string.no_).equals(isHasChildren)) {
                isHasChildren = "0";
            } else {
                isHasChildren = "1";
            }
        }

        String degree = "";//学位
        if (degreeTv.getTag() != null) {
            degree = degreeTv.getTag().toString();
        }
        String adi = "";//能力标签
        if (adiTv.getTag() != null) {
            adi = adiTv.getTag().toString();
        }
        String childrenAges = "";//孩子年龄
        if (childrenAgeTv.getTag() != null) {
            childrenAges = childrenAgeTv.getTag().toString();
        }
        String specialty = "";//擅长技能
        if (goodatTv.getTag() != null) {
            specialty = goodatTv.getTag().toString();
        }
        String hopeWork = "";//期望工作
        if (hopeWorkTv.getTag() != null) {
            hopeWork = hopeWorkTv.getTag().toString();
        }

        showProgressDialog(getString(R.string.loading));
        // Cancels any still-running profile or email request before the sign-up request takes over
        // the shared subscription.
        unsubscribe();


        // Sends the activity id, both region ids and the displayed location text, and imagePath as
        // the comma-joined keys.
        subscription = Network.getActivityApi().apply(
                RequestUtil.activityApply(mainGroup, activityModel.getaId(), realName, sex, birthday,
                        provinceId, cityId, locationTv.getText().toString(), mobile, email, industry, interest,
                        weChatAccount, microBlogAccount, isHasChildren, degree, adi, childrenAges, specialty, hopeWork,
                        remark, imagePath)
        ).subscribeOn(Schedulers.io())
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
                        // On code 200 the button is relabelled, greyed out and tagged "1" so
                        // onClick blocks a resubmission. A dialog then reports success.
                        if (baseModel.getCode() == 200) {
                            submitBt.setText(getString(R.string.activity_sign_ok));
                            submitBt.setTag("1");
                            submitBt.setBackgroundResource(R.drawable.gray_but_selector);
                            new MaterialDialog.Builder(mainGroup).title(R.string.signup_success)
                                    .content(R.string.signup_success_tip)
                                    .positiveText(R.string.submit)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Confirming pops the top back-stack entry right away.
                                            ActivitySignFm.this.getFragmentManager().popBackStackImmediate();
                                        }
                                    })
                                    .build().show();
                        } else {
                            // Falls back to the generic save-error text when the server gives no
                            // message.
                            ToastUtils.showToast(mainGroup, StringUtils.isEmpty(baseModel.getMessage()) ? getString(R.string.save_error) : baseModel.getMessage());
                        }
                    }
                });
    }

    public void gotoAlbum() {
        //申请READ_EXTERNAL_STORAGE权限
        if (ActivityCompat.checkSelfPermission(mainGroup, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestExternalStoragePermissions();
        } else {
            // Set before starting the picker, whose result comes back in onActivityResult under
            // request code ACTIVITY_SIGN.
            mainGroup.currFragmentTag = "ActivitySignFm";
            Intent intent = new Intent(mainGroup, MultiImageSelectorActivity.class);
            // 是否显示调用相机拍照
            intent.putExtra("show_camera", true);
            // 最大图片选择数量
            intent.putExtra("max_select_count", 9);
            // 设置模式
            intent.putExtra("select_count_mode", 1);
            // ACTIVITY_SIGN must match the check in onActivityResult.
            startActivityForResult(intent, RequestCodeUtil.ACTIVITY_SIGN);
        }

    }

    private void requestExternalStoragePermissions() {
        // Requested through mainGroup, so the result goes to the host activity.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mainGroup, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Both branches send the same request, with code READ_EXTERNAL_STORAGE.
            // onRequestPermissionsResult only forwards to super.
            ActivityCompat.requestPermissions(mainGroup, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RequestCodeUtil.READ_EXTERNAL_STORAGE);
        } else {
            ActivityCompat.requestPermissions(mainGroup, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RequestCodeUtil.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the image picker (ACTIVITY_SIGN) starts an upload. A cancelled pick leaves
        // imagePath unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodeUtil.ACTIVITY_SIGN) {
                // "select_result" carries the chosen file paths. Each one is wrapped in an
                // UploadModel and the whole list is handed to UploadTask with upload type 2.
                List<String> picPathList = data.getStringArrayListExtra("select_result");
                if (picPathList != null && picPathList.size() > 0) {
                    List<UploadModel> list = new ArrayList<>();
                    UploadModel uploadModel;
                    int uploadType = 2;
                    for (String im : picPathList) {
                        uploadModel = new UploadModel();
                        uploadModel.setPath(im);
                        list.add(uploadModel);
                    }
                    // The dialog opened here is closed by successList or onUploadError.
                    showProgressDialog(getString(R.string.loading));
                    UploadTask uploadTask = new UploadTask(mainGroup, list, uploadType);
                    uploadTask.setOnUploadSuccessListener(this);
                    // Starts the upload; the outcome arrives later through successList or
                    // onUploadError, since this fragment is the listener.
                    uploadTask.getUploadTokenList();
                }

            }

        }


    }

    @Override
    public void onUploadSuccess(String path, String url) {


    }

    @Override
    public void successList(List<UploadModel> successList, List<UploadModel> errorList) {
        cancelProgressDialog();
        if (successList != null && successList.size() > 0) {
            int len = successList.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                sb.append(successList.get(i).getKey());
                if (i < len - 1) {
                    sb.append(",");
                }
            }
            imagePath = sb.toString();
        }
    }

    @Override
    public void onUploadError(String errorMessage) {
        cancelProgressDialog();
    }


}
