/*
 * Exercises the signed-in profile screen reached from the Me tab: loading the server's profile,
 * editing it with wheel and list pickers, picking and cropping an avatar, changing the password
 * and binding an email. openProfile signs in, waits for the loaded real name, dismisses the tip
 * dialog and keeps the activity in main, which the picker helpers and confirm use to find each
 * picker and check it closed under its class's simple name. Each save is then verified by reading
 * the profile straight from the server through serverProfile and comparing fields or joined
 * attribute ids. Failure paths stop the local ShopServer to see how the avatar upload and the
 * place list report it.
 */
package com.talnelio.shop.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvetix.fragment.NetWorkErrorFm;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.AttributeFm;
import com.talnelio.shop.fragments.AttributeMultFm;
import com.talnelio.shop.fragments.BirthdayFm;
import com.talnelio.shop.fragments.HasFm;
import com.talnelio.shop.fragments.LocationFm;
import com.talnelio.shop.fragments.PersonalFm;
import com.talnelio.shop.fragments.PersonalInfoFm;
import com.talnelio.shop.fragments.SexFm;
import com.talnelio.shop.fragments.UpdatePasswordFm;
import com.talnelio.shop.models.UserAttributeModel;
import com.talnelio.shop.models.UserModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AccountTestBase {

    /**
     * Set by openProfile or by the password-screen test; pickInList, pickOnWheels and confirm read
     * it.
     */
    private MainActivity main;

    /** Signs in, opens the profile from the Me tab and closes its first-visit tip once the profile has loaded. */
    private View openProfile() {
        signIn();
        main = startMain();
        main.switchTabHost(4);
        click(shown(main, PersonalFm.class).getView(), R.id.head_sdv);
        View form = shown(main, PersonalInfoFm.class).getView();
        // The tip is read only after the real name shows, so the latest dialog is expected to be
        // the one raised with the loaded profile.
        waitFor(() -> text(form, R.id.realname_et).equals("Li Ming"));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.dismiss();
        return form;
    }

    /** Opens the picker behind row, taps the list rows showing texts and confirms. */
    private void pickInList(View form, int row, Class<? extends Fragment> picker, String... texts) {
        // Each text is awaited on its own as list rows may fill after the picker shows; the
        // matched view is walked up to its item_rl ancestor, which takes the click, so the text
        // must sit inside such a row.
        click(form, row);
        View view = shown(main, picker).getView();
        for (String text : texts) {
            waitFor(() -> exact(view, text) != null);
            View item = exact(view, text);
            while (item.getId() != R.id.item_rl) {
                item = (View) item.getParent();
            }
            item.performClick();
        }
        // Confirming only after all taps lets a multi-choice picker collect every choice before it
        // closes.
        confirm(view, picker);
    }

    /** Opens the wheel picker behind row, turns each wheel (ids) to its text (texts) and confirms. */
    private void pickOnWheels(View form, int row, Class<? extends Fragment> picker, int[] ids, String... texts) {
        click(form, row);
        View view = shown(main, picker).getView();
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            // Each wheel is awaited until found and shown, since a later wheel may fill only after
            // an earlier choice.
            waitFor(() -> view.findViewById(id) != null && view.findViewById(id).isShown());
            // The wheel's first child is used as its ListView; positions are scanned from 0 by
            // building each adapter view until its text equals the wanted one, so that text must
            // exist on the wheel.
            ListView list = (ListView) ((ViewGroup) view.findViewById(id)).getChildAt(0);
            int position = 0;
            while (!texts[i].equals(((TextView) list.getAdapter().getView(position, null, list)).getText().toString())) {
                position++;
            }
            // Clicking the found position selects it; for example "3" on month_wv and "7" on
            // day_wv give 1992-03-07 on the form.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        confirm(view, picker);
    }

    private void confirm(View picker, Class<? extends Fragment> pickerClass) {
        // The picker's own confirm_bt is clicked if it has one, otherwise location_confirm_bt.
        click(picker, picker.findViewById(R.id.confirm_bt) != null ? R.id.confirm_bt : R.id.location_confirm_bt);
        // Pickers are expected to be added with their class's simple name as tag, so a null lookup
        // means the picker closed.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(pickerClass.getSimpleName()));
    }

    private static UserModel serverProfile() {
        // Reads the profile from the server, blocking on the first reply, so checks don't rely on
        // what the screen shows.
        return Network.getUserApi().getUserInfo(RequestUtil.getU(BaseApplication.getInstance())).toBlocking().first().getData();
    }

    /**
     * Joins each attribute's uaId in list order with commas, for example 12 and 13 give "12,13";
     * an empty list gives an empty string.
     */
    private static String ids(List<UserAttributeModel> list) {
        List<String> ids = new ArrayList<>();
        for (UserAttributeModel m : list) {
            ids.add(m.getUaId());
        }
        return String.join(",", ids);
    }

    @Test
    public void loadsTheProfileAndSavesWhatTheWheelPickersChose() {
        View form = openProfile();
        assertEquals("13800138000", text(form, R.id.mobile_tv));
        assertEquals("Male", text(form, R.id.sex_tv));
        assertEquals("1990-05-20", text(form, R.id.birthday_tv));
        assertEquals("SichuanChengdu", text(form, R.id.location_tv));
        // Interest names are each followed by a space, hence the trailing space.
        assertEquals("Hiking Photography ", text(form, R.id.interest_tv));
        assertEquals("No", text(form, R.id.has_children_tv));
        // The children age row stays gone while has-children reads No, and shows once Yes is
        // picked.
        assertEquals(View.GONE, form.findViewById(R.id.children_age_ll).getVisibility());

        // An empty real name stops the save with realname_is_null before anything is sent; the
        // name is restored before the real save.
        type(form, R.id.realname_et, "");
        click(form, R.id.save_bt);
        assertEquals(main.getString(R.string.realname_is_null), toast());
        type(form, R.id.realname_et, "Li Ming");
        type(form, R.id.nickname_et, "Panda Pal");

        pickOnWheels(form, R.id.sex_ll, SexFm.class, new int[]{R.id.sex_wv}, "Female");
        pickOnWheels(form, R.id.birthday_ll, BirthdayFm.class, new int[]{R.id.year_wv, R.id.month_wv, R.id.day_wv}, "1992", "3", "7");
        pickOnWheels(form, R.id.location_ll, LocationFm.class, new int[]{R.id.province_wv, R.id.city_wv}, "Guangdong", "Shenzhen");
        // HasFm reuses the sex_wv wheel id.
        pickOnWheels(form, R.id.has_children_ll, HasFm.class, new int[]{R.id.sex_wv}, "Yes");
        assertEquals("Female", text(form, R.id.sex_tv));
        assertEquals("1992-03-07", text(form, R.id.birthday_tv));
        assertEquals("GuangdongShenzhen", text(form, R.id.location_tv));
        assertEquals(View.VISIBLE, form.findViewById(R.id.children_age_ll).getVisibility());

        click(form, R.id.save_bt);
        waitFor(() -> main.getString(R.string.save_success).equals(toast()));
        // The saved record is compared in the server's form rather than the displayed text;
        // interests, untouched here, keep the ids they loaded with.
        UserModel saved = serverProfile();
        assertEquals("Panda Pal", saved.getNickName());
        assertEquals("2", saved.getSex());
        assertEquals("1992-03-07", saved.getBirthday());
        assertEquals("440000/440300", saved.getProvinceId() + "/" + saved.getCityId());
        assertEquals("1", saved.getIsHasChildren());
        assertEquals("11,12", ids(saved.getInterest()));
    }

    @Test
    public void savesWhatTheAttributePickersChose() {
        View form = openProfile();
        // Tapping toggles a choice: Bird watching is added and the already chosen Hiking removed,
        // so the form shows Photography then Bird watching and the ids change from 11,12 to 12,13.
        pickInList(form, R.id.interest_ll, AttributeMultFm.class, "Bird watching", "Hiking");
        pickInList(form, R.id.degree_ll, AttributeFm.class, "Master");
        assertEquals("Photography Bird watching ", text(form, R.id.interest_tv));
        assertEquals("Master", text(form, R.id.degree_tv));
        // Has-children must read Yes before the children age row shows and can be tapped.
        pickOnWheels(form, R.id.has_children_ll, HasFm.class, new int[]{R.id.sex_wv}, "Yes");
        pickInList(form, R.id.children_age_ll, AttributeFm.class, "3 to 6");

        click(form, R.id.save_bt);
        waitFor(() -> main.getString(R.string.save_success).equals(toast()));
        UserModel saved = serverProfile();
        assertEquals("12,13", ids(saved.getInterest()));
        assertEquals("33", ids(saved.getDegree()));
        assertEquals("52", ids(saved.getChildrenAges()));
        // Industry is not picked here yet is saved with id 2.
        assertEquals("2", ids(saved.getIndustry()));
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploadedWhenSaved() throws IOException {
        View form = openProfile();
        // Read permission is granted before the tap, which then starts MultiImageSelectorActivity
        // for a result.
        shadowOf((Application) BaseApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(form, R.id.head_sdv);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // png writes an image file, so the selected path points at real image data.
        File photo = png(new File(main.getCacheDir(), "photo.png"), 0xFF2E7D32);
        // The selector's answer is a path list under select_result; the screen then starts UCrop
        // with that photo as input and an output URI of its own.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No crop activity runs under Robolectric, so the test writes the output file itself and
        // returns its URI under EXTRA_OUTPUT_URI.
        png(new File(cropped.getPath()), 0xFF1565C0);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        // The avatar goes up only on save: one upload key is expected, headImgUrl must be that key
        // under the server's upload path, and the avatar view's tag must end up holding the same
        // URL.
        click(form, R.id.save_bt);
        waitFor(() -> main.getString(R.string.save_success).equals(toast()));
        Set<String> keys = ShopServer.uploadedKeys();
        assertEquals(1, keys.size());
        String url = "http://127.0.0.1:8765/upload/" + keys.iterator().next();
        assertEquals(url, serverProfile().getHeadImgUrl());
        waitFor(() -> url.equals(form.findViewById(R.id.head_sdv).getTag()));
    }

    @Test
    public void aFailedCropLeavesTheAvatarAsItWas() throws IOException {
        View form = openProfile();
        ShadowActivity.IntentForResult crop = pickAvatar(form);
        // A RESULT_ERROR from the crop leaves no new avatar, so the save succeeds with nothing
        // uploaded.
        shadowOf(main).receiveResult(crop.intent, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("no room")));

        click(form, R.id.save_bt);
        waitFor(() -> main.getString(R.string.save_success).equals(toast()));
        assertTrue(ShopServer.uploadedKeys().isEmpty());
    }

    @Test
    public void anAvatarThatCannotBeSentEndsTheSaveWithAMessage() throws IOException {
        View form = openProfile();
        ShadowActivity.IntentForResult crop = pickAvatar(form);
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        png(new File(cropped.getPath()), 0xFF1565C0);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        // Stopping the server after the crop makes the save fail with save_error, and the last
        // dialog must be closed rather than left showing.
        ShopServer.stop();
        click(form, R.id.save_bt);
        waitFor(() -> main.getString(R.string.save_error).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the avatar, picks a picture and returns the crop screen it opens. */
    private ShadowActivity.IntentForResult pickAvatar(View form) throws IOException {
        shadowOf((Application) BaseApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(form, R.id.head_sdv);
        // pickImages answers the selector with one image, after which the crop request is the next
        // intent started for a result.
        pickImages(main, 1);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void theLocationPickerTellsWhenThePlacesCannotLoad() {
        View form = openProfile();
        // With the server stopped before the tap, the places cannot load and NetWorkErrorFm is
        // shown instead of the picker.
        ShopServer.stop();
        click(form, R.id.location_ll);
        shown(main, NetWorkErrorFm.class);
    }

    @Test
    public void changesThePasswordInTheProfilesDialog() {
        View form = openProfile();
        click(form, R.id.update_password_tv);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The fields are in the dialog's custom view; a mismatch keeps the dialog, success closes
        // it and clears the old-password field.
        View fields = dialog.getCustomView();
        type(fields, R.id.old_password_et, "123456");
        type(fields, R.id.new_password_et, "bamboo88");
        type(fields, R.id.reply_new_password_et, "bamboo89");
        click(fields, R.id.confirm_bt);
        assertEquals(main.getString(R.string.new_and_reply_password_fail), toast());

        type(fields, R.id.reply_new_password_et, "bamboo88");
        click(fields, R.id.confirm_bt);
        waitFor(() -> main.getString(R.string.update_success).equals(toast()));
        assertFalse(dialog.isShowing());
        assertEquals("", text(fields, R.id.old_password_et));
        assertEquals(200, signInCode("13800138000", "bamboo88"));
    }

    @Test
    public void updatePasswordScreenKeepsTheFormOnARefusalAndClosesOnSuccess() {
        signIn();
        main = startMain();
        // UpdatePasswordFm is added straight to MainActivity, not through the profile, to test the
        // screen alone.
        main.addFragment(UpdatePasswordFm.newInstance());
        View form = shown(main, UpdatePasswordFm.class).getView();
        type(form, R.id.old_password_et, "111111");
        type(form, R.id.new_password_et, "bamboo88");
        type(form, R.id.reply_new_password_et, "bamboo88");
        click(form, R.id.confirm_bt);
        // A wrong old password is refused and the form stays visible; the retry changes only the
        // old password and keeps the typed new ones.
        waitFor(() -> "The old password is wrong".equals(toast()));
        assertTrue(shown(main, UpdatePasswordFm.class).isVisible());

        type(form, R.id.old_password_et, "123456");
        click(form, R.id.confirm_bt);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("UpdatePasswordFm") == null);
        assertEquals(main.getString(R.string.update_success), toast());
        assertEquals(200, signInCode("13800138000", "bamboo88"));
    }

    @Test
    public void bindsAnEmailAfterConfirming() {
        View form = openProfile();
        // An empty email stops with email_is_null; a filled one asks first in a dialog whose
        // content is the address.
        type(form, R.id.email_et, "");
        click(form, R.id.bind_email_tv);
        assertEquals(main.getString(R.string.email_is_null), toast());

        type(form, R.id.email_et, "panda@example.org");
        click(form, R.id.bind_email_tv);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("panda@example.org", ((TextView) dialog.getContentView()).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Once the positive button is pressed, the server's profile holds the new email, though
        // the toast asks for verification.
        waitFor(() -> main.getString(R.string.bind_success_please_verfify).equals(toast()));
        assertEquals("panda@example.org", serverProfile().getEmail());
    }
}
