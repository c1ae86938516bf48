/*
 * Settings screen: it shows the app version, opens an about page in a web view, runs a version
 * check and logs the user out. initEvent and setData use the views bound in initView, so initView
 * must run first. The version check starts from the click handler only after
 * verifyStoragePermissions returns true. Its result comes back through version(), which closes the
 * progress dialog opened before the request. Logging out clears the stored token and user data,
 * leaves this screen, resets the personal page if it is on the stack and opens the login activity.
 */
package com.talnelio.shop.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.fragment.NetWorkErrorFm;
import com.melvetix.net.URLData;
import com.melvetix.net.UrlConfigManager;
import com.melvetix.util.CommonUtils;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.interfaces.VersionListener;
import com.talnelio.shop.models.VersionModel;
import com.talnelio.shop.task.VersionTask;
import com.talnelio.shop.utils.RequestCodeUtil;

/**
 * Description 设置页面
 */

public class SettingFm extends BaseFragment implements View.OnClickListener, VersionListener {


    /**
     * Bound in initView; setData writes the version label into it.
     */
    private TextView versionTv;
    /**
     * Logout row; setData hides it when no access token is stored, and a tap on it opens the
     * confirmation dialog.
     */
    private View exit;
    /**
     * Version row; version() makes it clickable again when no update is offered.
     */
    private View versionInfoRl;


    @Override
    protected int initLayoutId() {
        return R.layout.setting;
    }

    @Override
    public void initView(View view) {
        setText((TextView) view.findViewById(R.id.title_tv), getString(R.string.setting));
        versionTv = (TextView) view.findViewById(R.id.version_tv);
        versionInfoRl = view.findViewById(R.id.version_info_rl);
        exit = view.findViewById(R.id.exit);
    }

    @Override
    public void initEvent(View view) {
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        view.findViewById(R.id.about_us_rl).setOnClickListener(this);
        versionInfoRl.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // The label is "V" followed by the value CommonUtils.getVersionCode returns; for example,
        // a return of 12 shows V12.
        versionTv.setText("V" + CommonUtils.getVersionCode(mainGroup, 0));
        String loginInfo = PreferencesUtils.getString(mainGroup, "access_token");
        // An empty stored token means no one is logged in, so the logout row is made invisible;
        // INVISIBLE keeps its space in the layout, unlike GONE.
        if (StringUtils.isEmpty(loginInfo)) {
            exit.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us_rl:
                // Looks up the about page address by the ABOUT_APP key and opens it in a WebviewFm
                // titled with the about-us string.
                URLData urlData = UrlConfigManager.findURL(mainGroup,"ABOUT_APP");
                mainGroup.addFragment(new WebviewFm(), getString(R.string.about_us), urlData.getUrl());
                break;
            case R.id.version_info_rl:
                // If permission is not granted, verifyStoragePermissions has already started a
                // request and returns false, so the user must tap again after granting.
                if (verifyStoragePermissions()) {
                    showProgressDialog(getString(R.string.loading));
                    VersionTask versionTask = new VersionTask(mainGroup, this);
                    versionTask.setOnVersionListener(this);
                    // The result arrives later through version(), which dismisses the progress
                    // dialog shown above.
                    versionTask.getVersion();
                }
                break;
            case R.id.exit:
                new MaterialDialog.Builder(mainGroup).title(R.string.title_tip)
                        .content(R.string.title_exit_confirm).negativeText(R.string.cancel).positiveText(R.string.submit)
                        .positiveColorRes(R.color.dark_gray)
                        .negativeColorRes(R.color.dark_gray)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The stored token and user data are cleared before the personal
                                // page is updated and the login activity is started.
                                dialog.dismiss();
                                exitApp();
                                getFragmentManager().popBackStackImmediate();

                                // The personal page may not be on the stack, hence the null check;
                                // if it is, its user info is reset with two empty strings.
                                PersonalFm personalFm = (PersonalFm) AppFragmentManager.getAppManager().getStrackFragment(PersonalFm.class);
                                if (personalFm != null) {
                                    personalFm.updateUserInfo("", "");
                                }
                                mainGroup.startActivity(new Intent(mainGroup, LoginActivity.class));
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();

                break;
        }
    }

    @Override
    public void version(boolean isNewVersion, boolean isException, VersionModel versionModel) {
        // Runs first so the dialog opened in onClick closes on every outcome.
        cancelProgressDialog();

        // A new version takes priority over the exception flag, and in that branch the version
        // row's clickability is left unchanged.
        if (isNewVersion) {
            VersionTask.addUpdateDialog(mainGroup, versionModel);
        } else {
            if (isException) {
                // A failed check opens the network-error fragment; a successful check with no
                // newer version only shows a toast.
                mainGroup.addFragment(new NetWorkErrorFm(), getString(R.string.network_error), 0);
            } else {
                ToastUtils.showToast(mainGroup, getString(R.string.version_not_new));
            }
            versionInfoRl.setClickable(true);
        }
    }

    public void exitApp() {
        try {
            // Both keys are overwritten with empty strings rather than removed; setData treats an
            // empty token as logged out.
            PreferencesUtils.putString(mainGroup, "user_data_info", "");
            PreferencesUtils.putString(mainGroup, "access_token", "");

        } catch (Exception e) {
            // Exceptions are only printed, so the caller's logout steps still run.
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when READ_EXTERNAL_STORAGE is already granted; otherwise it requests
     * WRITE_EXTERNAL_STORAGE and returns false at once, before the user answers.
     */
    public  boolean verifyStoragePermissions() {
        // Check if we have read permission
        boolean isHaveWritePermission=true;
        int writePermission = ActivityCompat.checkSelfPermission(mainGroup, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            requestExternalStoragePermissions();
            isHaveWritePermission=false;
        }
        return isHaveWritePermission;

    }

    private void requestExternalStoragePermissions() {
        // Whether or not a rationale should be shown, the same request is made under
        // RequestCodeUtil.WRITE_EXTERNAL_STORAGE, and no rationale UI is shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mainGroup,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(mainGroup,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    RequestCodeUtil.WRITE_EXTERNAL_STORAGE);

        } else {

            ActivityCompat.requestPermissions(mainGroup,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    RequestCodeUtil.WRITE_EXTERNAL_STORAGE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only forwards to the superclass; a grant does not restart the version check.
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
    }

}
