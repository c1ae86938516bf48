/*
 * Walks the shipping-address screens from the Me tab. The test waits for the seeded addresses,
 * adds one through the form and the location picker, edits it, deletes the default address and
 * makes the edited one default, then reads the server's list to check what was stored. addressRow
 * scans only the RecyclerView's current child views and compares the consignee text exactly, so it
 * returns null once a row is gone, and the waits use that to see deletions.
 */
package com.talnelio.shop.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.LocationFm;
import com.talnelio.shop.fragments.ShipAddressAddFm;
import com.talnelio.shop.fragments.ShipAddressEditFm;
import com.talnelio.shop.fragments.ShipAddressFm;
import com.talnelio.shop.models.ShipAddressModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A 1600dp-tall screen keeps more of the list laid out, since addressRow sees only current child
 * views.
 */
@Config(qualifiers = "h1600dp")
public class ShipAddressTest extends OrderTestBase {

    /** The address row whose consignee is exactly name, or null. */
    private static View addressRow(RecyclerView list, String name) {
        // Only laid-out rows are visited, and children without a name_tv, such as the add button's
        // view, are skipped by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameTv = (TextView) list.getChildAt(i).findViewById(R.id.name_tv);
            if (nameTv != null && name.equals(nameTv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void anAddressIsAddedEditedMadeDefaultAndAnotherDeleted() {
        signIn();
        MainActivity main = startMain();
        main.switchTabHost(4);
        click(main.getSupportFragmentManager().findFragmentByTag("PersonalFm").getView(), R.id.my_ship_address_tv);
        ShipAddressFm addresses = shown(main, ShipAddressFm.class);
        RecyclerView list = ((SuperRecyclerView) addresses.getView().findViewById(R.id.ship_address_srv)).getRecyclerView();
        // The list loads asynchronously, so the test waits for the seeded office address.
        waitFor(() -> addressRow(list, "Li Ming (office)") != null);

        click(list, R.id.add_tv);
        View form = shown(main, ShipAddressAddFm.class).getView();
        // Saving the empty form stops at the first required field, the consignee name, with a
        // toast.
        click(form, R.id.save_bt);
        assertEquals("Please enter the consignee's name", toast());
        type(form, R.id.consignee_name_et, "Wang Fang");
        type(form, R.id.mobile_et, "13700137000");
        type(form, R.id.address_detail_et, "3 Lake Road");
        type(form, R.id.post_code_et, "650000");
        click(form, R.id.location_ll);
        LocationFm location = shown(main, LocationFm.class);
        waitFor(() -> location.getView().findViewById(R.id.province_wv) != null);
        ((WheelView<?>) location.getView().findViewById(R.id.province_wv)).setSelection(3);
        click(location.getView(), R.id.location_confirm_bt);
        assertEquals("YunnanKunming", text(form, R.id.location_tv));
        click(form, R.id.save_bt);
        // The new row appears only after the save and the list reload, and the saved toast is
        // checked only then.
        waitFor(() -> addressRow(list, "Wang Fang") != null);
        assertEquals("Saved", toast());
        assertEquals("YunnanKunming", text(addressRow(list, "Wang Fang"), R.id.address_tv));

        // The edit form comes prefilled from the row's address, including the location.
        click(addressRow(list, "Wang Fang"), R.id.address_edit_tv);
        View edit = shown(main, ShipAddressEditFm.class).getView();
        assertEquals("3 Lake Road", text(edit, R.id.address_detail_et));
        assertEquals("YunnanKunming", text(edit, R.id.location_tv));
        type(edit, R.id.consignee_name_et, "Wang Fang (home)");
        click(edit, R.id.save_bt);
        waitFor(() -> addressRow(list, "Wang Fang (home)") != null);

        // the default address goes; the rows after it keep pointing at their own addresses
        click(addressRow(list, "Li Ming"), R.id.del_address_iv);
        answerDialog(DialogAction.POSITIVE);
        waitFor(() -> addressRow(list, "Li Ming") == null);
        // settle lets the make-default request finish before the server is read.
        click(addressRow(list, "Wang Fang (home)"), R.id.default_address_iv);
        settle();

        // The server keeps 2 addresses in this order: the office one, no longer default, then the
        // edited one, now default, with the city id chosen through the picker.
        List<ShipAddressModel> saved = Network.getUserApi().getShipAddressList(RequestUtil.getU(main)).toBlocking().first().getData();
        assertEquals(2, saved.size());
        assertEquals("Li Ming (office)", saved.get(0).getConsignee());
        assertFalse(saved.get(0).isDefault());
        assertEquals("Wang Fang (home)", saved.get(1).getConsignee());
        assertTrue(saved.get(1).isDefault());
        assertEquals("530100", saved.get(1).getCityId());
        // Saving the edit took ShipAddressEditFm out of the fragment manager.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ShipAddressEditFm"));
    }
}
