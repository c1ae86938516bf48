/*
 * Tests for the sign-up form of an activity, opened from its detail page with bridge code "5" and
 * prefilled from the profile. Pictures are chosen through MultiImageSelectorActivity, whose result
 * is uploaded while a dialog shows. The test server records each upload key. Submitting sets the
 * submit button's tag to "1" when the server accepts. A button tagged "1" refuses to send again,
 * and a refusal keeps the tag "0". count(activity id, 5) reads the server's tally of sign-ups.
 */
package com.talnelio.shop.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.ActivityDetailFm;
import com.talnelio.shop.fragments.ActivitySignFm;
import com.talnelio.shop.fragments.SexFm;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ActivitySignTest extends ActivityTestBase {

    @Test
    public void signUpFormIsPrefilledTakesPicturesAndIsSentOnce() throws Exception {
        signIn();
        MainActivity main = startMain();
        ActivityDetailFm detail = openDetail(main, "River Clean-up Day");
        bridge(detail, "5");
        ActivitySignFm sign = shown(main, ActivitySignFm.class);
        View form = sign.getView();
        waitFor(() -> "Li Ming".equals(text(form, R.id.realname_et)));
        assertEquals("13800138000", text(form, R.id.mobile_et));
        assertEquals("Male", text(form, R.id.sex_tv));
        assertEquals("1990-05-20", text(form, R.id.birthday_tv));

        click(form, R.id.submit_bt);
        // Submitting without an uploaded picture is stopped with a toast before anything is sent.
        assertEquals(main.getString(R.string.please_upload_img), toast());

        click(form, R.id.sex_ll);
        View picker = shown(main, SexFm.class).getView();
        ((WheelView<?>) picker.findViewById(R.id.sex_wv)).setSelection(1);
        click(picker, R.id.confirm_bt);
        assertEquals("Female", text(form, R.id.sex_tv));

        // without storage permission the first tap only asks for it
        click(form, R.id.upload_bt);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1002, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // Now the permission is granted and two pictures are returned, which starts their upload.
        pickImagesToUpload(main, form, 2);
        // The upload dialog closes when the upload ends, whether it succeeded or failed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ShopServer.uploadedKeys().size());
        click(form, R.id.submit_bt);
        // The tag "1" marks an accepted sign-up, and the button's text changes to
        // activity_sign_ok.
        waitFor(() -> "1".equals(form.findViewById(R.id.submit_bt).getTag()));
        assertEquals(main.getString(R.string.activity_sign_ok), text(form, R.id.submit_bt));
        assertEquals(1, count("3", 5));
        // A second tap on the signed-up button only shows un_reply_sign_up, so the tally stays at
        // 1 below.
        click(form, R.id.submit_bt);
        assertEquals(main.getString(R.string.un_reply_sign_up), toast());

        // The success dialog's positive button closes the form.
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.signup_success), done.getTitleView().getText().toString());
        done.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ActivitySignFm"));
        assertEquals(1, count("3", 5));
    }

    @Test
    public void signUpTheServerRefusesShowsItsReasonAndCanBeSentAgain() throws Exception {
        signIn();
        MainActivity main = startMain();
        View form = openSignForm(main, "Panda Photo Contest");
        pickImagesToUpload(main, form, 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(form, R.id.submit_bt);
        waitFor(() -> "You have signed up for this activity already".equals(toast()));
        // The tag stays "0" after the server's refusal, so the button will send again.
        assertEquals("0", form.findViewById(R.id.submit_bt).getTag());
        assertEquals(1, count("2", 5));
    }

    @Test
    public void aPickedFileThatIsNoPictureIsSkippedAndTheOthersAreUploaded() throws Exception {
        signIn();
        MainActivity main = startMain();
        View form = openSignForm(main, "River Clean-up Day");
        shadowOf((Application) main.getApplicationContext()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(form, R.id.upload_bt);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // as on a device, a file that is no picture decodes to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File damaged = new File(main.getCacheDir(), "damaged.jpg");
        Files.write(damaged.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        File photo = png(new File(main.getCacheDir(), "photo.png"), 0xff3388cc);
        // The damaged file comes first in the selector's "select_result" list, so skipping it must
        // not stop the picture after it.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Arrays.asList(damaged.getPath(), photo.getPath()))));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Only the decodable picture reaches the server.
        assertEquals(1, ShopServer.uploadedKeys().size());
    }

    @Test
    public void picturesThatCannotBeSentCloseTheUploadDialog() throws Exception {
        signIn();
        MainActivity main = startMain();
        View form = openSignForm(main, "River Clean-up Day");
        // Stopping the server makes the uploads fail, and the test then checks that the dialog
        // still closes.
        ShopServer.stop();
        pickImagesToUpload(main, form, 2);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aProfileWithAProvinceButNoCityIsSent() throws Exception {
        // Clearing cityId of the first user leaves a profile with a province but no city.
        serve(db -> db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("cityId", ""));
        signIn();
        MainActivity main = startMain();
        View form = openSignForm(main, "River Clean-up Day");
        // The location then shows only the province.
        assertEquals("Sichuan", text(form, R.id.location_tv));
        pickImagesToUpload(main, form, 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(form, R.id.submit_bt);
        waitFor(() -> "1".equals(form.findViewById(R.id.submit_bt).getTag()));
        assertEquals(1, count("3", 5));
    }

    /** Opens the sign-up form from the activity's page and waits for the profile to fill it. */
    private View openSignForm(MainActivity main, String title) throws Exception {
        bridge(openDetail(main, title), "5");
        View form = shown(main, ActivitySignFm.class).getView();
        // The real name is the sign that the profile request has filled the form.
        waitFor(() -> "Li Ming".equals(text(form, R.id.realname_et)));
        return form;
    }

    /** Taps upload and answers the image selector with count new pictures. */
    private void pickImagesToUpload(MainActivity main, View form, int count) throws Exception {
        // Granting first makes the tap open the image selector directly instead of asking for
        // permission.
        shadowOf((Application) main.getApplicationContext()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(form, R.id.upload_bt);
        // pickImages answers the selector with count new pictures and returns the intent that was
        // started.
        Intent picker = pickImages(main, count);
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The selector is started with a limit of 9 pictures.
        assertEquals(9, picker.getIntExtra("max_select_count", 0));
    }
}
