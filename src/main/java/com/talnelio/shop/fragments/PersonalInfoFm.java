/*
 * Shows and edits the signed-in user's profile form. It loads the profile from the user API, fills
 * the form, lets the user pick values in child picker fragments that report back through the
 * listener callbacks, and submits the whole form back. Each picker row keeps its display text as
 * the TextView text and the server ids as its tag, and the tags are what savePersonalInfo sends. A
 * new avatar goes through the image selector, a square crop and an upload, whose success callback
 * stores the URL on the avatar view's tag and only then saves. All network calls share one
 * subscription field, and each call unsubscribes the previous one before it starts, so only the
 * latest request delivers results. The same screen also drives a password change dialog, email
 * binding and a spacer view sized to the soft keyboard.
 */
package com.talnelio.shop.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.net.UrlConfigManager;
import com.melvetix.util.AppUtils;
import com.melvetix.util.CommonUtils;
import com.melvetix.util.DateUtils;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.CityModel;
import com.talnelio.shop.models.UploadModel;
import com.talnelio.shop.models.UserAttributeModel;
import com.talnelio.shop.models.UserModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.task.UploadTask;
import com.talnelio.shop.utils.RequestCodeUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalInfoFm extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener, Runnable,ActivityCompat.OnRequestPermissionsResultCallback,
		LocationFm.OnLocationSelectedListener,
		BirthdayFm.OnBirthdaySelectedListener,
		AttributeFm.OnAttributeSelectedListener,
		AttributeMultFm.OnAttributeMultSelectedListener,
		SexFm.OnSexSelectedListener, HasFm.OnSelectedListener,
		UploadTask.OnUploadSuccessListener {

	/**
	 * Besides the image, the tag holds the avatar URL, taken from the profile or from an upload;
	 * savePersonalInfo sends it as the head image, or an empty string when the tag is null.
	 */
	private SimpleDraweeView headSdv;
	private EditText realnameEt;
	private EditText nicknameEt;
	private TextView mobileTv;
	private TextView updatePasswordTv;
	private TextView bindEmailTv;
	private EditText emailEt;
	private EditText wechatEt;
	private EditText sinaEt;
	private RelativeLayout rootContainer;
	private ScrollView rootSv;
	private View emptyV;
	private TextView birthdayTv;
	private TextView locationTv;
	private TextView industryTv;
	private TextView interestTv;
	private TextView hopeWorkTv;
	private TextView degreeTv;
	private TextView adiTv;
	private TextView hasChildrenTv;
	private TextView childrenAgeTv;
	private LinearLayout childrenAgeLl;
	private TextView goodatTv;
	private TextView sexTv;

	/**
	 * Birthday parts as strings. They come from BirthdayFm or from splitting the profile birthday,
	 * and they are handed back to BirthdayFm as its starting values.
	 */
	private String year;
	private String month;
	private String day;
	/**
	 * Province and city passed into LocationFm. They are rebuilt from the profile ids on load, or
	 * replaced by onLocationSelected.
	 */
	private CityModel pCityModel;
	private CityModel cCityModel;
	/**
	 * Last multi-choice selection. Saving reads only the row tags and texts, not this list.
	 */
	private List<UserAttributeModel> userAttributeModelList;
	/**
	 * Code of the last opened attribute picker, passed to it as an argument. The callbacks branch
	 * on the code handed back to them, which shadows this field.
	 */
	private String userAttributeType;
	private UserAttributeModel userAttributeModel;
	/**
	 * Last profile received from the server; loadPersonalInfoSuccess also caches it as JSON in
	 * preferences.
	 */
	private UserModel userModel;

	/**
	 * Last measured gap between the root view height and the visible window frame. The layout
	 * listener resizes the spacer only when this changes, and run() subtracts it from the scroll
	 * target.
	 */
	private int heightBat;
	private long downTime;
	private float downX;
	private float downY;
	private int scrollHeight;
	private View currActionView;
	/**
	 * Built once in initView and reused; updatePassword reads the three fields below from it.
	 */
	private MaterialDialog updatePasswordDialog;// 修改密码
	private EditText oldPasswordEt;
	private EditText newPasswordEt;
	private EditText replyNewPasswordEt;
	/**
	 * Local path of the cropped avatar. A non-empty value makes save upload the image first.
	 */
	private String imagePath;
	private String filePath;

	/**
	 * Kept between layout passes so that each keyboard change only updates the spacer height and
	 * does not allocate new params.
	 */
	private LinearLayout.LayoutParams lp;
	/**
	 * Held so that onDestroyView removes the same instance that initEvent added.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

	@Override
	protected int initLayoutId() {
		return R.layout.personal_info;
	}

	/**
	 * Binds every form view and builds the password dialog. The view lookups run on each view
	 * creation, but the dialog is built only while the field is null.
	 */
	@Override
	protected void initView(View view) {
		setText((TextView) view.findViewById(R.id.title_tv),
				getResources().getString(R.string.personal_info));
		headSdv = (SimpleDraweeView) view.findViewById(R.id.head_sdv);
		realnameEt = (EditText) view.findViewById(R.id.realname_et);
		nicknameEt = (EditText) view.findViewById(R.id.nickname_et);
		mobileTv = (TextView) view.findViewById(R.id.mobile_tv);
		updatePasswordTv = (TextView) view.findViewById(R.id.update_password_tv);
		bindEmailTv = (TextView) view.findViewById(R.id.bind_email_tv);
		emailEt = (EditText) view.findViewById(R.id.email_et);
		wechatEt = (EditText) view.findViewById(R.id.wechat_et);
		sinaEt = (EditText) view.findViewById(R.id.sina_et);
		rootContainer = (RelativeLayout) view.findViewById(R.id.root_container);
		rootSv = (ScrollView) view.findViewById(R.id.root_sv);
		emptyV = view.findViewById(R.id.empty_v);
		birthdayTv = (TextView) view.findViewById(R.id.birthday_tv);
		locationTv = (TextView) view.findViewById(R.id.location_tv);
		industryTv = (TextView) view.findViewById(R.id.industry_tv);
		interestTv = (TextView) view.findViewById(R.id.interest_tv);
		hopeWorkTv = (TextView) view.findViewById(R.id.hope_work_tv);
		degreeTv = (TextView) view.findViewById(R.id.degree_tv);
		adiTv = (TextView) view.findViewById(R.id.adi_tv);
		hasChildrenTv = (TextView) view.findViewById(R.id.has_children_tv);
		childrenAgeTv = (TextView) view.findViewById(R.id.children_age_tv);
		childrenAgeLl = (LinearLayout) view.findViewById(R.id.children_age_ll);
		goodatTv = (TextView) view.findViewById(R.id.goodat_tv);
		sexTv = (TextView) view.findViewById(R.id.sex_tv);
		
		// Because the check is on the field, a recreated view reuses the existing dialog, its
		// field references and its button listeners.
		if (updatePasswordDialog == null) {
			updatePasswordDialog = new MaterialDialog.Builder(mainGroup)
					.customView(R.layout.update_password, true).build();
			oldPasswordEt = (EditText) updatePasswordDialog
					.findViewById(R.id.old_password_et);
			newPasswordEt = (EditText) updatePasswordDialog
					.findViewById(R.id.new_password_et);
			replyNewPasswordEt = (EditText) updatePasswordDialog
					.findViewById(R.id.reply_new_password_et);

			updatePasswordDialog.findViewById(R.id.confirm_bt)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							updatePassword();
						}
					});

			updatePasswordDialog.findViewById(R.id.cancel_bt)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							updatePasswordDialog.dismiss();
						}
					});

		}

	}

	/**
	 * Routes every picker row, the save button, the password link and the email link to onClick,
	 * then installs the keyboard spacer listener.
	 */
	@Override
	protected void initEvent(View view) {
		view.findViewById(R.id.head_sdv).setOnClickListener(this);
		view.findViewById(R.id.common_back).setOnClickListener(
				onClickListenerBack);
		view.findViewById(R.id.birthday_ll).setOnClickListener(this);
		view.findViewById(R.id.location_ll).setOnClickListener(this);
		view.findViewById(R.id.industry_ll).setOnClickListener(this);
		view.findViewById(R.id.interest_ll).setOnClickListener(this);
		view.findViewById(R.id.goodat_ll).setOnClickListener(this);
		view.findViewById(R.id.hopework_ll).setOnClickListener(this);
		view.findViewById(R.id.degree_ll).setOnClickListener(this);
		view.findViewById(R.id.adi_ll).setOnClickListener(this);
		view.findViewById(R.id.has_children_ll).setOnClickListener(this);
		view.findViewById(R.id.children_age_ll).setOnClickListener(this);
		view.findViewById(R.id.sex_ll).setOnClickListener(this);
		view.findViewById(R.id.save_bt).setOnClickListener(this);
		updatePasswordTv.setOnClickListener(this);
		bindEmailTv.setOnClickListener(this);
		emailEt.setOnTouchListener(this);
		// Grow the spacer view by the soft keyboard height so the form stays scrollable
		rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						rootContainer.getWindowVisibleDisplayFrame(r);
						int screenHeight = rootContainer.getRootView()
								.getHeight();

						// Worked example: a root height of 1920 with a visible frame from 72 to
						// 1200 gives 1920 - 1128 = 792 px of spacer.
						int heightDifference = screenHeight - (r.bottom - r.top);

						// setLayoutParams triggers another layout pass, which calls this listener
						// again. The equality check stops that second call from resizing again.
						if (heightBat != heightDifference) {
							heightBat = heightDifference;
							// The callback can arrive after the fragment is detached, so the
							// spacer is only touched while it is added.
							if (getActivity() != null && isAdded()) {
								if(lp==null){lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightDifference);
								}else{
									lp.height=heightDifference;
								}
								emptyV.setLayoutParams(lp);
							}
						}
					}
				});
	}

	@Override
	public void onDestroyView() {
		// The listener sits on the window's observer, which outlives this view.
		rootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
		super.onDestroyView();
	}

	/**
	 * Loads the profile on every call. The intro tip shows only while the preference key is empty,
	 * and firstTip then fills the key.
	 */
	@Override
	protected void setData() {
		loadPersonalInfo();
		if(StringUtils.isEmpty(PreferencesUtils.getString(mainGroup,"ISFIRSTPERSONALINFO",""))){
			firstTip();
		}
	}

	/**
	 * Each picker row hides the keyboard, then opens a child fragment with this fragment as its
	 * listener. Attribute rows also pass the row's comma-separated id tag, so the picker can
	 * preselect, plus a type code that the callback returns: 1 industry, 2 interest, 3 goodat and
	 * 4 hope-work are multi-choice; 5 degree, 6 adi and 7 children age are single-choice.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_sdv:
			gotoAlbum();
			break;
		case R.id.sex_ll:
			CommonUtils.setHideInputMethod(mainGroup);
			mainGroup.addFragment(new SexFm(), this,
					sexTv.getText() != null ? sexTv.getText().toString() : "");
			break;
		case R.id.birthday_ll:
			CommonUtils.setHideInputMethod(mainGroup);
			// Missing birthday parts default to today's date, so the picker always opens on a
			// valid day.
			if (StringUtils.isEmpty(year)) {
				year = DateUtils.getCurrentYear();
			}
			if (StringUtils.isEmpty(month)) {
				month = DateUtils.getCurrentMonth();
			}
			if (StringUtils.isEmpty(day)) {
				day = DateUtils.getCurrentDay();
			}
			mainGroup.addFragment(new BirthdayFm(), this, year, month, day);
			break;
		case R.id.location_ll:
			CommonUtils.setHideInputMethod(mainGroup);
			mainGroup.addFragment(new LocationFm(), this, pCityModel, cCityModel);
			break;
		case R.id.goodat_ll:
			CommonUtils.setHideInputMethod(mainGroup);
			userAttributeType = "3";
			mainGroup.addFragment(new AttributeMultFm(), this,
					goodatTv.getTag() != null ? goodatTv.getTag().toString()
							: "", userAttributeType);
			break;
		case R.id.interest_ll:
			CommonUtils.setHideInputMethod(mainGroup);
			userAttributeType = "2";
			mainGroup.addFragment(new AttributeMultFm(), this,
					interestTv.getTag() != null ? interestTv.getTag().toString(): "", userAttributeType);
			break;
		case R.id.hopework_ll:
			CommonUtils.setHideInputMethod(mainGroup);
			userAttributeType = "4";
			mainGroup.addFragment(new AttributeMultFm(), this,
					hopeWorkTv.getTag() != null ? hopeWorkTv.getTag().toString()
							: "", userAttributeType);
			break;
		case R.id.degree_ll:
			CommonUtils.setHideInputMethod(mainGroup);
			userAttributeType = "5";
			mainGroup.addFragment(new AttributeFm(), this,
					degreeTv.getTag() != null ? degreeTv.getTag().toString()
							: "", userAttributeType);
			break;
		case R.id.industry_ll:
			CommonUtils.setHideInputMethod(mainGroup);
			userAttributeType = "1";
			mainGroup.addFragment(new AttributeMultFm(), this,
					industryTv.getTag() != null ? industryTv.getTag()
							.toString() : "", userAttributeType);
			break;
		case R.id.adi_ll:
			CommonUtils.setHideInputMethod(mainGroup);
			userAttributeType = "6";
			mainGroup.addFragment(new AttributeFm(), this,
					adiTv.getTag() != null ? adiTv.getTag().toString() : "",
					userAttributeType);
			break;
		case R.id.has_children_ll:
			CommonUtils.setHideInputMethod(mainGroup);
			mainGroup.addFragment(new HasFm(), this,
					hasChildrenTv.getText() != null ? hasChildrenTv.getText()
							.toString() : "");
			break;
		case R.id.children_age_ll:
			CommonUtils.setHideInputMethod(mainGroup);
			userAttributeType = "7";
			mainGroup.addFragment(new AttributeFm(), this,
					childrenAgeTv.getTag() != null ? childrenAgeTv.getTag()
							.toString() : "", userAttributeType);
			break;
		case R.id.save_bt:
			savePersonalInfoPre();
			break;
		case R.id.update_password_tv:
			// The dialog's confirm and cancel buttons were wired in initView.
			updatePasswordDialog.show();
			break;
		case R.id.bind_email_tv:
			bindEmailPre();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false, so touches continue to the email field's normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Stores both places for the next LocationFm open. The text joins the names with no separator,
	 * and the tag is "provinceId,cityId", for example "10,12", which savePersonalInfo splits.
	 */
	@Override
	public void onLocationSelected(CityModel pCityModel, CityModel cCityModel) {
		this.pCityModel = pCityModel;
		this.cCityModel = cCityModel;
		locationTv.setText(pCityModel.getName() + cCityModel.getName());
		locationTv.setTag(pCityModel.getRegionId() + ","
				+ cCityModel.getRegionId());
	}

	/**
	 * Single-choice result. It fills only the degree, adi or children-age row, matching the code.
	 * A null selection or any other code leaves the rows as they are.
	 */
	@Override
	public void onAttributeSelected(
			UserAttributeModel selectedUserAttributeModel,
			String userAttributeType) {
		this.userAttributeModel = selectedUserAttributeModel;
		if (userAttributeModel != null) {
			if ("5".equals(userAttributeType)) {// 学历
				degreeTv.setTag(userAttributeModel.getUaId());
				degreeTv.setText(userAttributeModel.getUaName());
			} else if ("6".equals(userAttributeType)) {
				adiTv.setTag(userAttributeModel.getUaId());
				adiTv.setText(userAttributeModel.getUaName());
			} else if ("7".equals(userAttributeType)) {
				childrenAgeTv.setTag(userAttributeModel.getUaId());
				childrenAgeTv.setText(userAttributeModel.getUaName());
			}
		}
	}

	/**
	 * Multi-choice result. Names are joined with a trailing space and ids with commas, and the
	 * last comma is cut off. For example, ids 3 and 8 named A and B give the text "A B " and the
	 * tag "3,8". An empty list clears both, and a null list changes nothing.
	 */
	@Override
	public void onAttributeMultSelected(
			List<UserAttributeModel> selectedUserAttributeModelList,
			String userAttributeType) {
		this.userAttributeModelList = selectedUserAttributeModelList;
		if (userAttributeModelList != null) {
			StringBuilder sb = new StringBuilder();
			StringBuilder sbId = new StringBuilder();
			for (UserAttributeModel uam : userAttributeModelList) {
				sb.append(uam.getUaName());
				sb.append(" ");
				sbId.append(uam.getUaId());
				sbId.append(",");
			}
			// When no items were appended, sb is empty and the tag becomes "", so the substring
			// never runs on an empty builder.
			String tags = "";
			if (sbId != null && sb.length() > 0) {
				tags = sbId.substring(0, sbId.length() - 1);
			}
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

	/**
	 * Result from HasFm. The children-age row shows only when the choice equals the is_ string. On
	 * save, the text is mapped back to "0" or "1".
	 */
	@Override
	public void onSelected(String sex) {
		if (sex.equals(mainGroup.getString(R.string.is_))) {
			childrenAgeLl.setVisibility(View.VISIBLE);
		} else {
			childrenAgeLl.setVisibility(View.GONE);
		}
		hasChildrenTv.setText(sex);
	}

	/**
	 * The text is written as year-month-day, the same form that loadPersonalInfoSuccess splits and
	 * that savePersonalInfo sends unchanged.
	 */
	@Override
	public void onBirthdaySelected(String year, String month, String day) {
		this.year = year;
		this.month = month;
		this.day = day;
		birthdayTv.setText(year + "-" + month + "-" + day);
	}

	/**
	 * Empty input only shows a toast. Otherwise a confirmation dialog shows the address, and its
	 * positive button calls bindEmail with the text captured at this moment, not with later edits.
	 */
	private void bindEmailPre() {
		final String email = emailEt.getText().toString();
		if (StringUtils.isEmpty(email)) {
			ToastUtils.showToast(mainGroup, getString(R.string.email_is_null));
		} else {
			new MaterialDialog.Builder(mainGroup)
					.title(R.string.title_tip)
					.content(email)
					.negativeText(R.string.cancel)
					.positiveText(R.string.submit)
					.positiveColorRes(R.color.dark_gray)
					.negativeColorRes(R.color.dark_gray)
					.positiveText(R.string.yes)
					.negativeText(R.string.no)
					.onPositive(new MaterialDialog.SingleButtonCallback() {

						@Override
						public void onClick(@NonNull MaterialDialog dialog,
								@NonNull DialogAction which) {
							dialog.dismiss();
							bindEmail(email);
						}
					})
					.onNegative(new MaterialDialog.SingleButtonCallback() {

						@Override
						public void onClick(@NonNull MaterialDialog dialog,
								@NonNull DialogAction which) {
							dialog.dismiss();
						}

					}).show();

		}
	}

	/**
	 * Asks the server to bind the address. Code 200 shows a prompt to verify the email; any other
	 * code shows the server's message.
	 */
	private void bindEmail(String email) {
		showProgressDialog(getString(R.string.loading));
		// Ends any earlier request on the shared subscription so its callbacks cannot touch the
		// form after this one starts.
		unsubscribe();
		subscription = Network.getUserApi()
				.verfifyEmail(RequestUtil.verfifyEmail(mainGroup, email))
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

	/**
	 * Fetches the profile. Only code 200 with non-null data fills the form; other codes toast the
	 * message, and code 200 with null data changes nothing.
	 */
	private void loadPersonalInfo() {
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
							// The model is stored before the fill, because loadPersonalInfoSuccess
							// reads the field rather than taking a parameter.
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

	/**
	 * Copies the stored profile into the form and caches it under "user_data_info". Rows whose
	 * profile value is missing or empty generally keep their current text and tag.
	 */
	private void loadPersonalInfoSuccess() {
		if(userModel!=null)
		{
			// Gson serialises the whole model, including the attribute lists, so the cached copy
			// mirrors this response.
			PreferencesUtils.putString(mainGroup, "user_data_info", new Gson().toJson(userModel));
			if(!StringUtils.isEmpty(userModel.getHeadImgUrl())){
				headSdv.setImageURI(Uri.parse(userModel.getHeadImgUrl()));
				headSdv.setTag(userModel.getHeadImgUrl());
			}
			realnameEt.setText(userModel.getRealName());
			nicknameEt.setText(userModel.getNickName());
			mobileTv.setText(userModel.getMobile());
			emailEt.setText(userModel.getEmail());
			// Sex code "1" shows as boy and "2" as girl. Any other code, null included, leaves the
			// row's existing text unchanged.
			if ("1".equals(userModel.getSex())) {
				sexTv.setText(getString(R.string.boy));
			} else if ("2".equals(userModel.getSex())) {
				sexTv.setText(getString(R.string.girl));
			}
			if(!StringUtils.isEmpty(userModel.getProvinceId())){
				pCityModel=new CityModel();
				pCityModel.setRegionId(userModel.getProvinceId());
				pCityModel.setName(userModel.getProvince());
			}
			if(!StringUtils.isEmpty(userModel.getCityId())){
				cCityModel=new CityModel();
				cCityModel.setRegionId(userModel.getCityId());
				cCityModel.setName(userModel.getCity());
			}
			// The location tag uses the same "provinceId,cityId" form that onLocationSelected
			// writes and savePersonalInfo splits; a place the profile lacks stays empty.
			locationTv.setText((userModel.getProvince() == null ? "" : userModel.getProvince())
					+ (userModel.getCity() == null ? "" : userModel.getCity()));
			locationTv.setTag((userModel.getProvinceId() == null ? "" : userModel.getProvinceId()) + ","
					+ (userModel.getCityId() == null ? "" : userModel.getCityId()));
			// Any time part after the first space is dropped. For example, "1990-05-12 00:00:00"
			// becomes "1990-05-12", which is shown and then split into year "1990", month "05" and
			// day "12".
			if (!StringUtils.isEmpty(userModel.getBirthday())) {
				String birthday=userModel.getBirthday();
				// indexOf(" ") > 0 means a space at position 0 is not treated as a separator.
				if(userModel.getBirthday().indexOf(" ")>0){
					birthday=userModel.getBirthday().substring(0, userModel.getBirthday().indexOf(" "));
				}
				
				birthdayTv
						.setText(birthday);
				String[] birthdayArr = birthday.split("-");
				if (birthdayArr != null
						&& birthdayArr.length > 0) {
					year = birthdayArr[0];
					month = birthdayArr[1];
					day = birthdayArr[2];
				}
			}
		}
		// This and each list attribute below is rendered exactly as onAttributeMultSelected
		// renders it: space-separated names with comma-joined ids as the tag. That way the pickers
		// reopen with the saved choices. A null or empty list leaves the row untouched.
		if (userModel.getIndustry() != null && userModel.getIndustry().size() > 0) {
			StringBuilder sb = new StringBuilder();
			StringBuilder sbId = new StringBuilder();
			for (UserAttributeModel uam : userModel.getIndustry()) {
				sb.append(uam.getUaName());
				sb.append(" ");
				sbId.append(uam.getUaId());
				sbId.append(",");
			}
			industryTv.setText(sb.toString());
			if (sbId != null && sbId.length() > 0) {
				industryTv.setTag(sbId.substring(0, sbId.length() - 1));
			}
		}
		if (userModel.getInterest() != null && userModel.getInterest().size() > 0) {
			StringBuilder sb = new StringBuilder();
			StringBuilder sbId = new StringBuilder();
			for (UserAttributeModel uam : userModel.getInterest()) {
				sb.append(uam.getUaName());
				sb.append(" ");
				sbId.append(uam.getUaId());
				sbId.append(",");
			}
			interestTv.setText(sb.toString());
			if (sbId != null && sbId.length() > 0) {
				interestTv.setTag(sbId.substring(0, sbId.length() - 1));
			}
		}
		// Unlike the lists above, these are set even when null, which clears the fields.
		wechatEt.setText(userModel.getWeChatAccount());
		sinaEt.setText(userModel.getMicroBlogAccount());
		if (userModel.getDegree() != null && userModel.getDegree().size() > 0) {
			StringBuilder sb = new StringBuilder();
			StringBuilder sbId = new StringBuilder();
			for (UserAttributeModel uam : userModel.getDegree()) {
				sb.append(uam.getUaName());
				sb.append(" ");
				sbId.append(uam.getUaId());
				sbId.append(",");
			}
			degreeTv.setText(sb.toString());
			if (sbId != null && sbId.length() > 0) {
				degreeTv.setTag(sbId.substring(0, sbId.length() - 1));
			}
		}
		if (userModel.getSpecialty() != null
				&& userModel.getSpecialty().size() > 0) {
			StringBuilder sb = new StringBuilder();
			StringBuilder sbId = new StringBuilder();
			for (UserAttributeModel uam : userModel.getSpecialty()) {
				sb.append(uam.getUaName());
				sb.append(" ");
				sbId.append(uam.getUaId());
				sbId.append(",");
			}
			goodatTv.setText(sb.toString());
			if (sbId != null && sbId.length() > 0) {
				goodatTv.setTag(sbId.substring(0, sbId.length() - 1));
			}
		}
		if (userModel.getHopeWork() != null
				&& userModel.getHopeWork().size() > 0) {
			StringBuilder sb = new StringBuilder();
			StringBuilder sbId = new StringBuilder();
			for (UserAttributeModel uam : userModel.getHopeWork()) {
				sb.append(uam.getUaName());
				sb.append(" ");
				sbId.append(uam.getUaId());
				sbId.append(",");
			}
			hopeWorkTv.setText(sb.toString());
			if (sbId != null && sbId.length() > 0) {
				hopeWorkTv.setTag(sbId.substring(0, sbId.length() - 1));
			}
		}
		if (userModel.getAdi() != null && userModel.getAdi().size() > 0) {
			StringBuilder sb = new StringBuilder();
			StringBuilder sbId = new StringBuilder();
			for (UserAttributeModel uam : userModel.getAdi()) {
				sb.append(uam.getUaName());
				sb.append(" ");
				sbId.append(uam.getUaId());
				sbId.append(",");
			}
			adiTv.setText(sb.toString());
			if (sbId != null && sbId.length() > 0) {
				adiTv.setTag(sbId.substring(0, sbId.length() - 1));
			}
		}
		// Only "0" counts as no children. Any other value, null included, shows the yes text and
		// the children-age row.
		if ("0".equals(userModel.getIsHasChildren())) {
			hasChildrenTv.setText(getString(R.string.no_));
			childrenAgeLl.setVisibility(View.GONE);
		} else {
			hasChildrenTv.setText(getString(R.string.is_));
			childrenAgeLl.setVisibility(View.VISIBLE);
			if (userModel.getChildrenAges() != null
					&& userModel.getChildrenAges().size() > 0) {
				StringBuilder sb = new StringBuilder();
				StringBuilder sbId = new StringBuilder();
				for (UserAttributeModel uam : userModel.getChildrenAges()) {
					sb.append(uam.getUaName());
					sb.append(" ");
					sbId.append(uam.getUaId());
					sbId.append(",");
				}
				childrenAgeTv.setText(sb.toString());
				if (sbId != null && sbId.length() > 0) {
					childrenAgeTv.setTag(sbId.substring(0, sbId.length() - 1));
				}
			}
		}
	}

	/**
	 * Validates the real name, then the nickname, and stops at the first empty one with a toast.
	 * If a cropped avatar is waiting, it starts an upload and the save continues from
	 * onUploadSuccess; otherwise it saves at once.
	 */
	private void savePersonalInfoPre() {
		String realName = realnameEt.getText().toString();
		if (StringUtils.isEmpty(realName)) {
			ToastUtils.showToast(mainGroup, getString(R.string.realname_is_null));
		} else {
			String nickName = nicknameEt.getText().toString();
			if (StringUtils.isEmpty(nickName)) {
				ToastUtils.showToast(mainGroup, getString(R.string.nickname_is_null));
			} else {
				// The progress dialog opened here is closed by onUploadSuccess or onUploadError,
				// not by this method.
				if(!StringUtils.isEmpty(imagePath)){
					showProgressDialog(getString(R.string.loading));
					UploadTask uploadTask = new UploadTask(mainGroup, imagePath, 2);
					uploadTask.setOnUploadSuccessListener(this);
					uploadTask.getUploadToken();
				}else{
					savePersonalInfo();
				}
				
			}
		}
	}
	
	/**
	 * Collects the whole form and sends one edit request. Picker rows are read from their tags,
	 * free text from the fields, and the sex and children rows are converted from display text to
	 * codes.
	 */
	private void savePersonalInfo()
	{
		String realName = realnameEt.getText().toString();
		final String nickName = nicknameEt.getText().toString();
		String sex = sexTv.getText().toString();
		// Any non-empty sex text other than the boy string becomes "2"; empty text is sent as "".
		if (!StringUtils.isEmpty(sex)) {
			if (getString(R.string.boy).equals(sex)) {
				sex = "1";
			} else {
				sex = "2";
			}
		}
		String birthday = birthdayTv.getText().toString();
		String location = locationTv.getTag() != null ? locationTv.getTag().toString() : "";
		String provinceId = "";
		String cityId = "";
		// The location tag is split into province and city ids. The tag is always written as two
		// comma-separated ids, either of which may be empty (-1 keeps an empty city id).
		if (!StringUtils.isEmpty(location) && location.split(",").length > 0) {
			// For example, "12,34" gives province "12" and city "34", and "12," gives "12" and "".
			// Without the -1 limit, the trailing empty part would be dropped and index 1 would not
			// exist.
			provinceId = location.split(",")[0];
			cityId = location.split(",", -1)[1];
		}
		String industry = industryTv.getTag() != null ? industryTv.getTag().toString() : "";
		String interest = interestTv.getTag() != null ? interestTv.getTag().toString() : "";
		String weChatAccount = wechatEt.getText().toString();
		String microBlogAccount = sinaEt.getText().toString();
		String isHasChildren = hasChildrenTv.getText().toString();
		if (!StringUtils.isEmpty(isHasChildren)) {
			if (getString(R.string.no_).equals(isHasChildren)) {
				isHasChildren = "0";
			} else {
				isHasChildren = "1";
			}
		}
		String degree = degreeTv.getTag() != null ? degreeTv.getTag().toString() : "";
		String adi = adiTv.getTag() != null ? adiTv.getTag().toString() : "";
		String childrenAges = childrenAgeTv.getTag() != null ? childrenAgeTv.getTag().toString() : "";
		String specialty = goodatTv.getTag() != null ? goodatTv.getTag().toString() : "";
		String hopeWork = hopeWorkTv.getTag() != null ? hopeWorkTv.getTag().toString() : "";
		
		
		// The location text is sent along with the ids, and birthday is sent as the displayed
		// text.
		showProgressDialog(getString(R.string.loading));
		unsubscribe();
		subscription = Network
				.getUserApi()
				.editUserInfo(RequestUtil.editUserInfo(mainGroup,headSdv.getTag()!=null?headSdv.getTag().toString():"", realName, nickName, sex, birthday,
						provinceId, cityId, locationTv.getText().toString(), industry, interest, weChatAccount,
						microBlogAccount, isHasChildren, degree, adi, childrenAges, specialty, hopeWork))
						.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel>() {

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
								// On success, the PersonalFm on the stack is refreshed with the
								// new nickname and avatar. That happens only when an avatar URL is
								// present and that fragment exists.
								if (baseModel.getCode() == 200) {
									ToastUtils.showToast(mainGroup, getString(R.string.save_success));
									if(headSdv.getTag()!=null&&!StringUtils.isEmpty(headSdv.getTag().toString())){
										PersonalFm personalFm = (PersonalFm) AppFragmentManager.getAppManager().getStrackFragment(
												PersonalFm.class);
										if(personalFm!=null){
											// The image host (url.xml IMAGE_HOST) is stripped and
											// then added back, so a bare key or a full URL both end
											// up with the prefix exactly once.
											String imageHost = UrlConfigManager.findURL(mainGroup, "IMAGE_HOST").getUrl();
											personalFm.updateUserInfo(nickName, imageHost+headSdv.getTag().toString().replace(imageHost, ""));
										}
									}
									// Reloads so the form shows what the server stored, which also
									// refreshes the cached profile JSON.
									loadPersonalInfo();
								} else {
									ToastUtils.showToast(mainGroup, StringUtils.isEmpty(baseModel.getMessage())?getString(R.string.save_error):baseModel.getMessage());
								}
							}
						});
	}

	/**
	 * Checks old, new and repeated password in that order, then checks that the last two match.
	 * The first failing check toasts and nothing is sent.
	 */
	private void updatePassword() {
		String oldPass = oldPasswordEt.getText().toString();
		String newPass = newPasswordEt.getText().toString();
		String replyNewPass = replyNewPasswordEt.getText().toString();
		if (StringUtils.isEmpty(oldPass)) {
			ToastUtils.showToast(mainGroup, getResources().getString(R.string.old_password_is_null));
		} else if (StringUtils.isEmpty(newPass)) {
			ToastUtils.showToast(mainGroup, getResources().getString(R.string.new_password_is_null));
		} else if (StringUtils.isEmpty(replyNewPass)) {
			ToastUtils.showToast(mainGroup, getResources().getString(R.string.reply_new_password_is_null));
		} else if (!newPass.equals(replyNewPass)) {
			ToastUtils.showToast(mainGroup, getResources().getString(R.string.new_and_reply_password_fail));
		} else {
			showProgressDialog(getResources().getString(R.string.loading));
			unsubscribe();
			subscription = Network.getUserApi()
					.changepwd(RequestUtil.updatePassword(mainGroup, oldPass, newPass))
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
							// The dialog closes on any server reply, but its fields are cleared
							// only on code 200, so after a refusal it reopens with the typed
							// values.
							updatePasswordDialog.dismiss();
							if (baseModel.getCode() == 200) {
								oldPasswordEt.setText("");
								newPasswordEt.setText("");
								replyNewPasswordEt.setText("");
								ToastUtils.showToast(mainGroup, getResources().getString(R.string.update_success));
							} else {
								ToastUtils.showToast(mainGroup, baseModel.getMessage());
							}
						}
					});
		}
	}
	
	/**
	 * Without storage read permission, it only requests it and returns. Otherwise it opens the
	 * image selector for a single image with the camera shown.
	 */
	public void gotoAlbum() {
		if (ActivityCompat.checkSelfPermission(mainGroup,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestExternalStoragePermissions();
            return;
        }
        mainGroup.currFragmentTag = "PersonalInfoFm";
		Intent intent = new Intent(mainGroup, MultiImageSelectorActivity.class);
		// 是否显示拍摄图片
		intent.putExtra("show_camera", true);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", 1);
		// 选择模式
		intent.putExtra("select_count_mode", 1);
		// Request code UPDATE_HEAD_IMG_RC must match the check in onActivityResult.
		startActivityForResult(intent, RequestCodeUtil.UPDATE_HEAD_IMG_RC);
	}

	/**
	 * Both branches issue the same request with the READ_EXTERNAL_STORAGE request code; the answer
	 * arrives in onRequestPermissionsResult.
	 */
	private void requestExternalStoragePermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(mainGroup,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(mainGroup, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    RequestCodeUtil.READ_EXTERNAL_STORAGE);
        } else {
            ActivityCompat.requestPermissions(mainGroup, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    RequestCodeUtil.READ_EXTERNAL_STORAGE);
        }
    }

	/**
	 * Only forwards to the base class, so a grant does not reopen the picker; the user taps the
	 * avatar again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Handles two stages. The selector result starts a uCrop of the first chosen file into a cache
	 * file named "h" plus the current millis plus ".jpg", at a 1:1 ratio and at most 1024x1024,
	 * with a circular dimmed overlay. The crop result shows the image and keeps its path for
	 * upload on save.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCodeUtil.UPDATE_HEAD_IMG_RC) {
			if (resultCode == Activity.RESULT_OK) {
				// With a single-select picker, only the first path is used even if more come back.
				List<String> path = data.getStringArrayListExtra("select_result");
				if (path != null && path.size() > 0) {
					UCrop.Options options = new UCrop.Options();
					options.setCircleDimmedLayer(true);
					UCrop.of(
							Uri.fromFile(new File(path.get(0))),
							Uri.fromFile(new File(AppUtils.getCachePath(),
									"h" + Calendar.getInstance().getTimeInMillis() + ".jpg")))
							.withAspectRatio(1, 1)
							.withOptions(options)
							.withMaxResultSize(1024, 1024)
							.start(mainGroup);
				}
			}
		} else if (requestCode == UCrop.REQUEST_CROP) {
			// Only a finished crop has an output; after a cancelled or failed one the current
			// avatar is left as it is.
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The avatar changes only on screen here; the server sees it after save uploads
				// imagePath.
				final Uri resultUri = UCrop.getOutput(data);
				headSdv.setImageURI(resultUri);
				imagePath=resultUri.getPath();
			}
		} else if (resultCode == UCrop.RESULT_ERROR) {
			UCrop.getError(data);
		}
	}

	@Override
	public void successList(List<UploadModel> successList,
			List<UploadModel> errorList) {

	}

	/**
	 * The URL goes on the avatar tag before the save, because savePersonalInfo reads the head
	 * image from that tag.
	 */
	@Override
	public void onUploadSuccess(String imageId, String imageUrl) {
		cancelProgressDialog();
		headSdv.setTag(imageUrl);
		savePersonalInfo();
	}

	/**
	 * The form is not saved, and imagePath stays set, so the next save tries the upload again.
	 */
	@Override
	public void onUploadError(String errorMessage) {
		cancelProgressDialog();
		ToastUtils.showToast(mainGroup, getString(R.string.save_error));
	}

	/**
	 * Focuses the current view and scrolls the form. The target is scrollHeight minus the keyboard
	 * gap, plus 44 dp and the converted toolbar top padding.
	 */
	@Override
	public void run() {
		currActionView.requestFocus();
		rootSv.smoothScrollTo(0, scrollHeight - heightBat
				+ CommonUtils.dip2px(mainGroup, 44)
				+ CommonUtils.dip2px(mainGroup, mainGroup.getResources().getDimension(R.dimen.tool_bar_top_padding)));
	}
	
	/**
	 * Shows the intro tip and marks it as seen. The flag is written when the dialog is shown, not
	 * when it is dismissed, so the tip appears at most once.
	 */
	private void firstTip(){
		new MaterialDialog.Builder(mainGroup)
		.title(R.string.title_tip)
		.content(mainGroup.getString(R.string.personal_info_tip)).show();
		// setData tests only for emptiness, so any non-empty value here would suppress the tip.
		PreferencesUtils.putString(mainGroup,"ISFIRSTPERSONALINFO","1");
	}
}
