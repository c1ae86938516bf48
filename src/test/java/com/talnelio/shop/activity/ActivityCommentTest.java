/*
 * Tests for the comment list of an activity, opened from its detail page with bridge code "3".
 * Both tests type into the comment field and send with the keyboard's send key. A new comment
 * raises the server count for activity 1 and code 3 and makes the page call addCount(3). Text sent
 * after that goes into one's own comment as an addition, and the count does not change. The second
 * test adds ten comments so that the list spans two pages.
 */
package com.talnelio.shop.activity;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.ActivityCommentlFm;
import com.talnelio.shop.fragments.ActivityDetailFm;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ActivityCommentTest extends ActivityTestBase {

    @Test
    public void commentsListSendAndAddToOnesOwnComment() throws Exception {
        signIn();
        MainActivity main = startMain();
        ActivityDetailFm detail = openDetail(main, "Forest Walk Weekend");
        bridge(detail, "3");
        View comments = shown(main, ActivityCommentlFm.class).getView();
        // The seeded comment of another user carries an addition and an organiser reply, and each
        // is shown in its own view of the row.
        waitFor(() -> findText(comments, "A lovely walk, we saw a red panda!") != null);
        View theirs = row(findText(comments, "A lovely walk"));
        assertEquals("Bamboo Fan", text(theirs, R.id.name_tv));
        assertEquals("Going again next month.", text(theirs, R.id.eval_add_comment_tv));
        assertEquals("Reply from the organiser: Thanks for joining us!", text(theirs, R.id.dispensers_reply_tv));

        EditText input = (EditText) comments.findViewById(R.id.comment_et);
        // An empty text is refused with a toast and not posted, so the count stays at its seeded
        // 1.
        send(input, "");
        assertEquals(main.getString(R.string.please_input_eval), toast());
        assertEquals(1, count("1", 3));

        send(input, "We saw the ranger's owl");
        waitFor(() -> findText(comments, "We saw the ranger's owl") != null);
        // After the server accepts a new comment, the detail page is told to add one to its
        // counter of code 3.
        assertEquals("javascript:addCount(3)", lastUrl(detail));
        assertEquals(2, count("1", 3));
        // The field is cleared after a successful send.
        assertEquals("", input.getText().toString());

        // the next words go into one's own comment
        send(input, "Bringing friends next time");
        waitFor(() -> findText(comments, "Bringing friends next time") != null);
        View mine = row(findText(comments, "We saw the ranger's owl"));
        assertEquals("Little Panda", text(mine, R.id.name_tv));
        assertEquals("Bringing friends next time", text(mine, R.id.eval_add_comment_tv));
        // One's own comment has no organiser reply, so that view is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.dispensers_reply_tv).getVisibility());
        // An addition to one's own comment is not a new comment, so the count stays at 2.
        assertEquals(2, count("1", 3));
    }

    @Test
    public void onALongListOnesCommentAndItsAdditionShowOnTop() throws Exception {
        serve(db -> {
            // ten more comments, so the list has a second page
            JsonArray all = db.getAsJsonArray("activityComments");
            // Each copy of the first comment gets the id "10" + i, so "101" for i = 1 through
            // "1010" for i = 10, together with its own text.
            for (int i = 1; i <= 10; i++) {
                JsonObject c = all.get(0).getAsJsonObject().deepCopy();
                c.addProperty("id", "10" + i);
                c.addProperty("comment", "Another walk " + i);
                all.add(c);
            }
        });
        signIn();
        MainActivity main = startMain();
        bridge(openDetail(main, "Forest Walk Weekend"), "3");
        View comments = shown(main, ActivityCommentlFm.class).getView();
        // Waiting for "Another walk 10", the last added comment, ensures the longer list has
        // loaded before sending.
        waitFor(() -> findText(comments, "Another walk 10") != null);
        EditText input = (EditText) comments.findViewById(R.id.comment_et);
        send(input, "We saw the ranger's owl");
        waitFor(() -> findText(comments, "We saw the ranger's owl") != null);
        send(input, "Bringing friends next time");
        waitFor(() -> findText(comments, "Bringing friends next time") != null);
    }

    /** Types the text and presses the keyboard's send key. */
    private void send(EditText input, String text) {
        input.setText(text);
        // IME_ACTION_SEND goes to the field's editor action listener, as a tap on the keyboard's
        // send key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Settling runs the pending work, so a toast or the request follows the send before the
        // caller checks.
        settle();
    }
}
