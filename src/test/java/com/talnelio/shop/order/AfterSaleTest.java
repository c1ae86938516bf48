/*
 * Tests the after-sale screens of one received order in MyOrderActivity: the return form opened
 * from the order's service button, and the review screen opened from its review button. Each test
 * submits through the UI. It then asks the product API which lines can still be returned or still
 * wait for a review, and asks ShopServer how many photos it received. Two tests delete a picked
 * file before sending, to check that nothing is submitted. Two others rebind a row holder to
 * another product, to check that stars, photos and text follow the product rather than the row.
 */
package com.talnelio.shop.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MyOrderActivity;
import com.talnelio.shop.fragments.AttributeStringFm;
import com.talnelio.shop.fragments.CanReturnDetailFm;
import com.talnelio.shop.fragments.CanReturnFm;
import com.talnelio.shop.fragments.EvalFm;
import com.talnelio.shop.fragments.MyOrderFm;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Returns and reviews of the received order O202403010001 (tea and two cookies). */
@Config(qualifiers = "h2000dp")
public class AfterSaleTest extends OrderTestBase {

    /**
     * Set in openReceivedOrder before every test, and the screen each test starts from.
     */
    private MyOrderActivity activity;

    @Before
    public void openReceivedOrder() {
        // Permission to read storage is granted before the activity starts, so the image picks
        // later in the tests are not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        signIn();
        activity = start(MyOrderActivity.class);
        shown(activity, MyOrderFm.class);
    }

    private View receivedRow() {
        // Tab 0 of the order list is searched, and the row is found by its order number once the
        // list has loaded.
        View all = OrderTest.tab(activity, 0);
        waitFor(() -> findText(all, "O202403010001") != null);
        return row(findText(all, "O202403010001"));
    }

    /** Opens the return form for the received order's Walnut Cookies. */
    private CanReturnDetailFm openReturnForm() {
        // The service button on the order row opens the list of lines that can still be returned.
        click(receivedRow(), R.id.order_server_tv);
        CanReturnFm lines = shown(activity, CanReturnFm.class);
        waitFor(() -> findText(lines.getView(), "Walnut Cookies") != null);
        click(row(findText(lines.getView(), "Walnut Cookies")), R.id.application_tv);
        return shown(activity, CanReturnDetailFm.class);
    }

    private void waitForReply() {
        // Waits until the latest dialog has closed; the tests take this as the form's data having
        // arrived.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aReturnIsAppliedForWithAReasonAndAPhoto() throws Exception {
        CanReturnDetailFm form = openReturnForm();
        View screen = form.getView();
        waitForReply();
        // The cookies were bought with the Honey option, two of them.
        assertEquals("HoneyX2", text(screen, R.id.sku_selnum_tv));
        click(screen, R.id.submit_tv);
        // With no reason chosen, submitting stops with a toast and sends nothing.
        assertEquals("Please choose a reason", toast());

        click(screen, R.id.because_rl);
        AttributeStringFm reasons = shown(activity, AttributeStringFm.class);
        ((WheelView<?>) reasons.getView().findViewById(R.id.attribute_wv)).setSelection(1);
        // Confirming copies the wheel's selected entry (position 1) into the form's reason row.
        click(reasons.getView(), R.id.confirm_bt);
        assertEquals("Wrong item sent", text(screen, R.id.because_tv));
        // no more than were bought
        click(screen, R.id.action_add_tv);
        click(screen, R.id.action_add_tv);
        assertEquals("2", text(screen, R.id.action_num_tv));
        click(screen, R.id.replace_tv);
        type(screen, R.id.because_info_et, "The box came open");
        click(screen, R.id.can_return_sdv2);
        // One photo goes into the second photo slot; it has to be uploaded for the return to go
        // out.
        pickImages(activity, 1);

        click(screen, R.id.submit_tv);
        // After the "Submitted" toast, the screen goes back to the list of returnable lines.
        waitFor(() -> "Submitted".equals(toast()));
        shown(activity, CanReturnFm.class);
        // Exactly one upload reached the server: the single picked photo.
        assertEquals(1, ShopServer.uploadedKeys().size());
        List<ProductModel> left = Network.getProductApi().canreturnproductlist(RequestUtil.canreturnproductlist(activity, "O202403010001"))
                .toBlocking().first().getData();
        assertEquals(1, left.size());
        // The cookies are no longer returnable, leaving only the tea.
        assertEquals("Spring Green Tea", left.get(0).getName());
    }

    @Test
    public void aReviewIsSentWithStarsTextAndAPhoto() throws Exception {
        click(receivedRow(), R.id.order_eval_tv);
        EvalFm eval = shown(activity, EvalFm.class);
        View screen = eval.getView();
        waitFor(() -> findText(screen, "Walnut Cookies") != null && findText(screen, "Spring Green Tea") != null);
        click(screen, R.id.common_menu);
        // Sending with no text on any line stops with a toast.
        assertEquals("Please write your comment", toast());

        View tea = row(findText(screen, "Spring Green Tea"));
        type(tea, R.id.product_eval_et, "Fresh and mild");
        ((RatingBar) tea.findViewById(R.id.product_star_rb1)).setRating(4);
        click(tea, R.id.eval_sdv1);
        pickImages(activity, 1);
        click(screen, R.id.common_menu);
        waitFor(() -> "Review sent".equals(toast()));
        // The review screen removes itself once the reply has come back.
        waitFor(() -> !eval.isAdded());

        assertEquals(1, ShopServer.uploadedKeys().size());
        for (ProductModel line : Network.getProductApi().uncommentList(RequestUtil.uncommentlist(activity, "O202403010001"))
                .toBlocking().first().getData()) {
            if ("Spring Green Tea".equals(line.getName())) {
                // Only the reviewed tea is marked as commented; every other line still waits.
                assertTrue(line.isComment());
            } else {
                assertFalse(line.isComment());
            }
        }
    }

    @Test
    public void aReturnWithAPhotoThatDidNotUploadIsNotSent() throws Exception {
        CanReturnDetailFm form = openReturnForm();
        waitForReply();
        click(form.getView(), R.id.because_rl);
        // Confirming the wheel without moving it keeps the entry it shows first, so the form
        // passes the reason check.
        click(shown(activity, AttributeStringFm.class).getView(), R.id.confirm_bt);
        // One of the two picked files is deleted before sending, so one of the uploads cannot
        // succeed.
        pickTwoAndLoseOne(form.getView(), R.id.can_return_sdv1, R.id.can_return_sdv2);
        click(form.getView(), R.id.submit_tv);
        // A failed photo upload ends in the network error toast, and the form stays open.
        waitFor(() -> activity.getString(R.string.network_error).equals(toast()));
        assertTrue(form.isResumed());
        // Both lines are still returnable, so no return was sent after the failed upload.
        assertEquals(2, Network.getProductApi().canreturnproductlist(RequestUtil.canreturnproductlist(activity, "O202403010001"))
                .toBlocking().first().getData().size());
    }

    @Test
    public void aReviewWithAPhotoThatDidNotUploadIsNotSent() throws Exception {
        click(receivedRow(), R.id.order_eval_tv);
        EvalFm eval = shown(activity, EvalFm.class);
        waitFor(() -> findText(eval.getView(), "Spring Green Tea") != null);
        View tea = row(findText(eval.getView(), "Spring Green Tea"));
        type(tea, R.id.product_eval_et, "Fresh and mild");
        pickTwoAndLoseOne(tea, R.id.eval_sdv1, R.id.eval_sdv2);
        click(eval.getView(), R.id.common_menu);
        waitFor(() -> activity.getString(R.string.network_error).equals(toast()));
        assertTrue(eval.isResumed());
        // Both lines still wait for a review, so the review was not sent.
        assertEquals(2, Network.getProductApi().uncommentList(RequestUtil.uncommentlist(activity, "O202403010001"))
                .toBlocking().first().getData().stream().filter(line -> !line.isComment()).count());
    }

    /** Picks a picture for each of the two slots, then one of them goes from the phone before it is sent. */
    private void pickTwoAndLoseOne(View screen, int slot1, int slot2) throws Exception {
        // Each slot gets its own pick, which leaves two files starting with "picked" in the cache
        // directory.
        click(screen, slot1);
        pickImages(activity, 1);
        click(screen, slot2);
        pickImages(activity, 1);
        // listFiles returns files in no set order, so which slot loses its picture is not fixed;
        // the assertion only requires the delete to succeed.
        assertTrue(activity.getCacheDir().listFiles((dir, name) -> name.startsWith("picked"))[0].delete());
    }

    @Test
    public void aReviewedProductTakesOneAppendWithoutStars() {
        // The tea (item 1011) is reviewed with stars through the API first, so the screen opens
        // with the tea already reviewed once.
        Network.getProductApi().productComment(RequestUtil.productComment(activity, "O202403010001", "1011", "Good tea", "5", "5", "5", ""))
                .toBlocking().first();
        click(receivedRow(), R.id.order_eval_tv);
        EvalFm eval = shown(activity, EvalFm.class);
        View screen = eval.getView();
        waitFor(() -> findText(screen, "Walnut Cookies") != null && findText(screen, "Spring Green Tea") != null);
        View tea = row(findText(screen, "Spring Green Tea"));
        // An already reviewed product hides its star row, while the cookies, not yet reviewed,
        // still show theirs.
        assertEquals(View.GONE, tea.findViewById(R.id.eval_star_rl).getVisibility());
        assertEquals(View.VISIBLE, row(findText(screen, "Walnut Cookies")).findViewById(R.id.eval_star_rl).getVisibility());
        type(tea, R.id.product_eval_et, "Still good a month later");
        click(screen, R.id.common_menu);
        // The append goes out with text only, since the tea has no star row to fill.
        waitFor(() -> "Review sent".equals(toast()));

        List<ProductModel> waiting = Network.getProductApi().uncommentList(RequestUtil.uncommentlist(activity, "O202403010001"))
                .toBlocking().first().getData();
        assertEquals(1, waiting.size());
        // After the append the tea stays off the waiting list; only the cookies still wait for a
        // review.
        assertEquals("Walnut Cookies", waiting.get(0).getName());
    }

    @Test
    public void aClearedCommentIsNotSentAndStarsDraggedToNoneSendOne() {
        click(receivedRow(), R.id.order_eval_tv);
        View screen = shown(activity, EvalFm.class).getView();
        waitFor(() -> findText(screen, "Spring Green Tea") != null);
        View tea = row(findText(screen, "Spring Green Tea"));
        type(tea, R.id.product_eval_et, "Fresh and mild");
        // Clearing the box after typing counts as no comment; the earlier text is not kept.
        type(tea, R.id.product_eval_et, "");
        click(screen, R.id.common_menu);
        assertEquals("Please write your comment", toast());

        type(tea, R.id.product_eval_et, "Fresh and mild");
        RatingBar stars = (RatingBar) tea.findViewById(R.id.product_star_rb1);
        stars.setRating(0);
        // Setting 0 reads back as 1, so at least one star goes with the review.
        assertEquals(1f, stars.getRating(), 0f);
        click(screen, R.id.common_menu);
        waitFor(() -> "Review sent".equals(toast()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReviewRowBoundToAnotherProductShowsAndTakesThatProductsStarsPhotosAndText() throws Exception {
        click(receivedRow(), R.id.order_eval_tv);
        View screen = shown(activity, EvalFm.class).getView();
        waitFor(() -> findText(screen, "Walnut Cookies") != null && findText(screen, "Spring Green Tea") != null);
        click(row(findText(screen, "Spring Green Tea")), R.id.eval_sdv1);
        pickImages(activity, 1);
        // The picked photo shows after a delay, so the test waits for the drawable before keeping
        // a reference to the view.
        waitFor(() -> ((ImageView) row(findText(screen, "Spring Green Tea")).findViewById(R.id.eval_sdv1)).getDrawable() != null);
        View tea = row(findText(screen, "Spring Green Tea"));
        ImageView photo = (ImageView) tea.findViewById(R.id.eval_sdv1);
        ((RatingBar) tea.findViewById(R.id.product_star_rb1)).setRating(2);
        // The row's parent is the review list, whose adapter positions locate both products.
        RecyclerView list = (RecyclerView) tea.getParent();
        int teaAt = list.getChildAdapterPosition(tea);
        int cookiesAt = list.getChildAdapterPosition(row(findText(screen, "Walnut Cookies")));

        // the tea row's holder is bound to the cookies, as when the list recycles it
        RecyclerView.Adapter adapter = list.getAdapter();
        // Rebinding the tea's holder to the cookies' position must replace every field with the
        // cookies' own state.
        adapter.onBindViewHolder(list.getChildViewHolder(tea), cookiesAt);
        assertEquals("Walnut Cookies", text(tea, R.id.product_name_tv));
        // The stars show the cookies' value, 5, not the 2 just given to the tea.
        assertEquals(5f, ((RatingBar) tea.findViewById(R.id.product_star_rb1)).getRating(), 0f);
        // The tea's photo must not carry over into the cookies' row.
        assertNull(photo.getDrawable());
        // This text belongs to the cookies, the product the holder is now bound to.
        type(tea, R.id.product_eval_et, "Crunchy");
        adapter.onBindViewHolder(list.getChildViewHolder(tea), teaAt);
        // Bound back to the tea, the box is empty: "Crunchy" stayed with the cookies, and the tea
        // never had text.
        assertEquals("", text(tea, R.id.product_eval_et));
    }
}
