/*
 * Exercises the search screen opened from the home tab's search button. It covers the hint and hot
 * words loaded from the server, product and activity searches started by the keyboard's search
 * action, sorting by price, popularity and points, and the saved history. The history is a JSON
 * list in preferences under search_history_data, newest first, and the list shows each keyword in
 * a row followed by a clear row. Helpers read the screen back as strings: hotWords from the tag
 * layout, history from the rows that have a keyword, and names from ShoppingTestBase for product
 * results.
 */
package com.talnelio.shop.shopping;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.melvetix.util.PreferencesUtils;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.HomeFm;
import com.talnelio.shop.fragments.SearchFm;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import co.lujun.androidtagview.TagContainerLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ShoppingTestBase {

    @Test
    public void searchShowsTheServersWordsFindsProductsSortsThemAndKeepsTheKeyword() {
        View search = openSearch(startMain());
        waitFor(() -> "Search tea, bags or activities".equals(((EditText) search.findViewById(R.id.search_type_et)).getHint().toString()));
        waitFor(() -> "[tea, bag, panda, walk]".equals(hotWords(search).toString()));

        search(search, "tea");
        SuperRecyclerView results = (SuperRecyclerView) search.findViewById(R.id.search_result_srv);
        waitFor(() -> "Spring Green Tea, Jasmine Tea, Bamboo Tea Cup, Steel Water Bottle".equals(names(results)));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_condition_rl).getVisibility());
        // price: the first tap sorts high to low, the next turns the order round
        click(search, R.id.search_price_tv);
        // Steel Water Bottle is the highest priced of the four and Bamboo Tea Cup the lowest, as
        // the two orders show.
        waitFor(() -> "Steel Water Bottle, Spring Green Tea, Jasmine Tea, Bamboo Tea Cup".equals(names(results)));
        click(search, R.id.search_price_tv);
        waitFor(() -> "Bamboo Tea Cup, Jasmine Tea, Spring Green Tea, Steel Water Bottle".equals(names(results)));
        // Only the searched keyword is recorded; the sorts do not add entries.
        assertEquals("[tea]", history(search).toString());
    }

    @Test
    public void pointsSortHighToLowOnTheirFirstTapAfterPopularity() {
        View search = openSearch(startMain());
        search(search, "tea");
        SuperRecyclerView results = (SuperRecyclerView) search.findViewById(R.id.search_result_srv);
        waitFor(() -> "Spring Green Tea, Jasmine Tea, Bamboo Tea Cup, Steel Water Bottle".equals(names(results)));
        // Popularity is tapped first so that points starts as a fresh sort, whose first tap then
        // orders high to low.
        click(search, R.id.search_praise_tv);
        settle();
        click(search, R.id.search_integral_tv);
        // price_r is the arrow resource the points indicator shows on this first tap.
        assertEquals(R.mipmap.price_r, shadowOf(search.findViewById(R.id.search_integral_iv).getBackground()).getCreatedFromResId());
        waitFor(() -> "Steel Water Bottle, Bamboo Tea Cup, Spring Green Tea, Jasmine Tea".equals(names(results)));
    }

    @Test
    public void activitiesAreSearchedTooAndAHistoryEntrySearchesItsKindAgain() {
        MainActivity main = startMain();
        View search = openSearch(main);
        Spinner kind = (Spinner) search.findViewById(R.id.search_type_s);
        // Selection 1 of the kind spinner is activities, whose results go to their own result list
        // rather than the product one.
        kind.setSelection(1);
        search(search, "walk");
        SuperRecyclerView results = (SuperRecyclerView) search.findViewById(R.id.search_activity_result_srv);
        waitFor(() -> findText(results, "Forest Walk Weekend") != null);

        // cancel with a keyword goes back to the words, then a product search is set
        click(search, R.id.common_menu);
        // With a keyword in the field, the menu button hides the results and empties the field but
        // keeps the search open.
        assertEquals(View.GONE, results.getVisibility());
        assertEquals("", text(search, R.id.search_type_et));
        kind.setSelection(0);
        historyEntry(search, "walk").performClick();
        // A history entry keeps its search type, so tapping walk sets the spinner back to
        // activities despite the product selection just made.
        assertEquals(1, kind.getSelectedItemPosition());
        waitFor(() -> results.getVisibility() == View.VISIBLE && findText(results, "Forest Walk Weekend") != null);

        // cancel without one leaves the search
        click(search, R.id.common_menu);
        // The first click clears the keyword the history search put in the field; only the second,
        // with the field empty, closes the search fragment.
        click(search, R.id.common_menu);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SearchFm"));
    }

    @Test
    public void aHotWordOrAHistoryEntryStartsItsResultsFromTheFirstPage() throws Exception {
        serve(moreProducts("101", "Mountain Tea", 12));
        View search = openSearch(startMain());
        SuperRecyclerView results = (SuperRecyclerView) search.findViewById(R.id.search_result_srv);
        // a search drops the hot words' request if it is still open, so they are waited for first
        waitFor(() -> hotWords(search).size() == 4);
        search(search, "tea");
        // 16 rows: the four tea results plus the twelve Mountain Tea copies of product 101 that
        // moreProducts added, all of which contain tea.
        waitFor(() -> results.getAdapter().getItemCount() == 16);

        ((TagContainerLayout) search.findViewById(R.id.hot_search_tcl)).getChildAt(1).performClick();
        waitFor(() -> "Canvas Tote Bag, Panda Backpack".equals(names(results)));

        historyEntry(search, "tea").performClick();
        waitFor(() -> results.getAdapter().getItemCount() == 16);
        historyEntry(search, "bag").performClick();
        waitFor(() -> "Canvas Tote Bag, Panda Backpack".equals(names(results)));
    }

    @Test
    public void aNewKeywordJoinsAFullHistoryAtTheTopEvenWithNothingFoundAndTheHistoryClears() {
        // Five entries fill the history: adding zebra below pushes out the oldest, a, so five
        // remain.
        PreferencesUtils.putString(BaseApplication.getInstance(), "search_history_data", "[{\"kw\":\"e\",\"searchType\":\"pro\"},"
                + "{\"kw\":\"d\",\"searchType\":\"pro\"},{\"kw\":\"c\",\"searchType\":\"pro\"},"
                + "{\"kw\":\"b\",\"searchType\":\"pro\"},{\"kw\":\"a\",\"searchType\":\"pro\"}]");
        View search = openSearch(startMain());
        assertEquals("[e, d, c, b, a]", history(search).toString());
        // an empty field searches nothing
        search(search, "");
        settle();
        assertEquals(View.GONE, search.findViewById(R.id.search_result_srv).getVisibility());
        search(search, "zebra");
        waitFor(() -> "Nothing found".equals(toast()));
        waitFor(() -> "[zebra, e, d, c, b]".equals(history(search).toString()));

        RecyclerView history = ((SuperRecyclerView) search.findViewById(R.id.search_history_srv)).getRecyclerView();
        // The clear row follows the five keywords at position 5, so the list is scrolled until it
        // is laid out and exact can find it.
        history.scrollToPosition(5);
        settle();
        exact(history, "Clear search history").performClick();
        settle();
        assertEquals(View.INVISIBLE, search.findViewById(R.id.search_history_rl).getVisibility());
        // Clearing empties the stored preference as well as hiding the history block.
        assertEquals("", PreferencesUtils.getString(search.getContext(), "search_history_data"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aKeywordRowBoundToTheClearRowShowsAndSearchesNoKeyword() {
        PreferencesUtils.putString(BaseApplication.getInstance(), "search_history_data", "[{\"kw\":\"tea\",\"searchType\":\"pro\"}]");
        View search = openSearch(startMain());
        RecyclerView history = ((SuperRecyclerView) search.findViewById(R.id.search_history_srv)).getRecyclerView();
        waitFor(() -> historyEntry(search, "tea") != null);
        View tea = row(historyEntry(search, "tea"));
        // the keyword's holder is bound to the clear row after it, as when the list recycles it
        RecyclerView.Adapter adapter = history.getAdapter();
        // Position 1 with a single stored keyword is the clear row, so this checks that a reused
        // row resets its keyword text and its click.
        adapter.onBindViewHolder(history.getChildViewHolder(tea), 1);
        assertEquals(View.VISIBLE, tea.findViewById(R.id.clear_search_history_tv).getVisibility());
        assertEquals("", text(tea, R.id.search_key_tv));
        // performClick returns false when no click listener is called, so the keyword view has no
        // listener left.
        assertFalse(tea.findViewById(R.id.search_key_tv).performClick());
    }

    private View openSearch(MainActivity main) {
        click(shown(main, HomeFm.class).getView(), R.id.common_search);
        return shown(main, SearchFm.class).getView();
    }

    /** Types the keyword and presses the keyboard's search key. */
    private void search(View search, String keyword) {
        EditText key = (EditText) search.findViewById(R.id.search_type_et);
        key.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH passes the action to the field's editor listener,
        // just as the keyboard's search key does.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> hotWords(View search) {
        TagContainerLayout tags = (TagContainerLayout) search.findViewById(R.id.hot_search_tcl);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            words.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        return words;
    }

    private List<String> history(View search) {
        // Settles first so the rows show the latest history before they are read.
        settle();
        RecyclerView list = ((SuperRecyclerView) search.findViewById(R.id.search_history_srv)).getRecyclerView();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView key = (TextView) list.getChildAt(i).findViewById(R.id.search_key_tv);
            // Rows without a keyword, such as the clear row, are skipped.
            if (key.getText().length() > 0) {
                words.add(key.getText().toString());
            }
        }
        return words;
    }

    private static TextView historyEntry(View search, String keyword) {
        // The lookup stays inside the history list so that a hot word tag with the same text, such
        // as tea or bag, is not picked instead.
        return exact(search.findViewById(R.id.search_history_srv), keyword);
    }
}
