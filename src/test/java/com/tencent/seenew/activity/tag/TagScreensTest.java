/*
 * Exercises the tag screens on users and tagged works made with loginAs and publish: the tag
 * search opened from the main screen, the tag page it leads to, and the compose screen's tag
 * picker. A click only records the intent it starts, so the helpers take that intent and build the
 * next activity with Robolectric.buildActivity, and they replay the picker's result to the compose
 * screen themselves. Searches wait until the result list is visible with rows, and the page
 * helpers wait for header counts and for a grid to hold two works before the tests read them.
 */
package com.tencent.seenew.activity.tag;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.CreateWorksActivity;
import com.tencent.seenew.activity.MainActivity;
import com.tencent.seenew.activity.TagHomePageActivity;
import com.tencent.seenew.activity.fragment.StaggereNormalFragment;
import com.tencent.seenew.adapter.FindTagAdapter;
import com.tencent.seenew.data.db.TagSearchHistory;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.seenew.view.TagEditText;
import com.tencent.view.TagLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.tencent.seenew.AppTestSupport.mainScreen;
import static com.tencent.seenew.AppTestSupport.loginAs;
import static com.tencent.seenew.AppTestSupport.next;
import static com.tencent.seenew.AppTestSupport.publish;
import static com.tencent.seenew.AppTestSupport.run;
import static com.tencent.seenew.AppTestSupport.runUntil;
import static com.tencent.seenew.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tag's page with its hot and new works, the tag search from the feed tab, and the tag picker of the compose screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TagScreensTest {

    /** Types {@code text} into the screen's search field and submits it; returns the result list once it shows rows. */
    private static RecyclerView search(Activity screen, String text) {
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery(text, true);
        RecyclerView results = screen.findViewById(R.id.recommend_content);
        // Waits for laid-out children rather than adapter items, because the tests read rows with
        // getChildAt.
        runUntil(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() > 0);
        return results;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The compose screen's picker, opened from its add-tag button. */
    private static FindTagActivity picker(CreateWorksActivity create) {
        create.findViewById(R.id.btn_add_tag).performClick();
        // setup takes the picker through create, start and resume, with the compose screen's
        // intent as its own.
        return Robolectric.buildActivity(FindTagActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
    }

    /** Hands the picker's result back to the compose screen and returns the tags it now holds. */
    private static List<TagDisplay> returnTo(CreateWorksActivity create, FindTagActivity picker) {
        // The picker must have set RESULT_OK and be finishing before its result is replayed.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // The result is delivered against the intent the compose screen started for result, so its
        // request code matches.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The tags are read from the description field, where a picked tag is added to the text.
        return ((TagEditText) create.findViewById(R.id.edit_description)).getTags();
    }

    /** The tag search, opened from the feed tab's search entry (once the feed has loaded: no request of it is left behind). */
    private static SearchTagActivity tagSearch() {
        MainActivity main = mainScreen(null).get();
        main.findViewById(R.id.search_entry).performClick();
        return Robolectric.buildActivity(SearchTagActivity.class, next(main)).setup().get();
    }

    /** Opens the tag page of the first search result for {@code text}; returns its tag id. */
    private static String openFirstResult(SearchTagActivity search, String text) {
        search(search, text).getChildAt(0).performClick();
        // The clicked result starts the tag page, and its tag_id extra is what tagPage needs to
        // open it again.
        Intent page = next(search);
        assertEquals(TagHomePageActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("tag_id");
    }

    /** A tag's page, once its header has the tag's counts. */
    private static TagHomePageActivity tagPage(String tagId) {
        // The page is given nothing but the tag_id extra.
        TagHomePageActivity page = Robolectric.buildActivity(TagHomePageActivity.class,
                new Intent().putExtra("tag_id", tagId)).setup().get();
        TextView works = page.findViewById(R.id.photo_tips);
        // photo_tips stays empty until the tag's data has arrived.
        runUntil(() -> works.getText().length() > 0);
        return page;
    }

    /** The grid of the page's tab for this list type (3 hot, 4 new), once it shows two works. */
    private static RecyclerView grid(TagHomePageActivity page, int listType) {
        for (Fragment tab : page.getSupportFragmentManager().getFragments()) {
            // Both tabs are StaggereNormalFragment instances, and only their listType argument
            // tells them apart.
            if (tab instanceof StaggereNormalFragment && tab.getArguments().getInt("listType") == listType) {
                RecyclerView grid = tab.getView().findViewById(R.id.recyclerview);
                runUntil(() -> grid.getChildCount() >= 2);
                return grid;
            }
        }
        throw new AssertionError("no tab " + listType);
    }

    /** The first word of each work's description in the tab, in its order (the loading row has none). */
    private static List<String> works(TagHomePageActivity page, int listType) {
        RecyclerView grid = grid(page, listType);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Children without text_discription, such as the loading row, are skipped; "newer
            // stripes #Breton stripes" gives "newer".
            if (grid.getChildAt(i).findViewById(R.id.text_discription) != null) {
                words.add(text(grid.getChildAt(i), R.id.text_discription).split(" ")[0]);
            }
        }
        return words;
    }

    @Test
    public void tagPageShowsItsCountsAndListsItsWorksMostLikedAndNewestFirst() {
        loginAs("qq-tags-page-1");
        // An id starting with '#' marks a tag not yet created, as the create test shows. The first
        // publish makes the tag and the second joins it, so the page later counts two photos.
        TagDisplay stripes = new TagDisplay("#Breton stripes", "Breton stripes", null, 3, "", 0);
        publish("older stripes", 1, stripes);
        publish("newer stripes", 1, stripes);
        loginAs("qq-tags-page-2");
        // A second user opens the page, so its counts come from the server: two photos and a join
        // count of 1, the single author.
        String tagId = openFirstResult(tagSearch(), "Breton stripes");

        TagHomePageActivity page = tagPage(tagId);
        assertEquals("照片2", ((TextView) page.findViewById(R.id.photo_tips)).getText().toString());
        assertEquals("参与1", ((TextView) page.findViewById(R.id.join_tips)).getText().toString());
        assertEquals("Breton stripes", ((TextView) page.findViewById(R.id.title_tips)).getText().toString().trim());
        // Before any like, both tabs list the works newest first.
        assertEquals(List.of("newer", "older"), works(page, 3));
        assertEquals(List.of("newer", "older"), works(page, 4));
        // a card's text reads as the feed's, the tag by its name
        assertEquals("newer stripes #Breton stripes", text(grid(page, 4).getChildAt(0), R.id.text_discription));
        // a like from the grid puts the older work first among the hot ones
        CheckBox like = grid(page, 4).getChildAt(1).findViewById(R.id.checkbox_like_count);
        like.setPressed(true);
        like.performClick();
        run(500);
        // The page is built again, so the hot order is read afresh after the like.
        page = tagPage(tagId);
        // One like on the older work moves it ahead in hot (3), while new (4) keeps its order.
        assertEquals(List.of("older", "newer"), works(page, 3));
        assertEquals(List.of("newer", "older"), works(page, 4));
    }

    @Test
    public void searchByPartOfANameFindsTheTagAndKeepsItInTheHistoryUntilCleared() {
        loginAs("qq-tags-search-1");
        publish("a pleated skirt", 1, new TagDisplay("#Pleated midi", "Pleated midi", null, 3, "", 0));
        SearchTagActivity search = tagSearch();
        // "pleated M" differs in case from the tag's name and is only part of it, yet the tag is
        // found.
        RecyclerView results = search(search, "pleated M");
        assertEquals("Pleated midi", text(results.getChildAt(0), R.id.tv_tag_name));
        assertEquals("1张照片", text(results.getChildAt(0), R.id.tv_tag_count));
        String tagId = openFirstResult(search, "pleated M");

        // A fresh search screen lists the tag just opened as its single history entry.
        SearchTagActivity again = tagSearch();
        TagLayout history = again.findViewById(R.id.tag_record);
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        // The history entry opens the same tag's page.
        assertEquals(tagId, next(again).getStringExtra("tag_id"));
        again.findViewById(R.id.clear_history).performClick();
        assertEquals(View.GONE, history.getVisibility());
        List<?> left = FashionStyleApp.getAppRuntime().getEntityManager().query(TagSearchHistory.class);
        // Clearing also empties the stored history; the query may give either null or an empty
        // list.
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void pickingAResultReturnsTheTagToTheComposeScreen() {
        loginAs("qq-tags-pick-1");
        publish("a trench coat", 1, new TagDisplay("#Trench coat", "Trench coat", null, 3, "", 0));
        CreateWorksActivity create = Robolectric.buildActivity(CreateWorksActivity.class).setup().get();
        FindTagActivity picker = picker(create);
        RecyclerView results = search(picker, "trench");
        // "trench" is no tag's whole name: the create row comes first, then the tag
        assertTrue(results.getChildViewHolder(results.getChildAt(0)) instanceof FindTagAdapter.CreateVH);
        assertEquals("Trench coat", text(results.getChildAt(1), R.id.tv_tag_name));
        results.getChildAt(1).performClick();

        // The picked tag is an existing one, so its id lacks the '#' of a tag made from the create
        // row.
        List<TagDisplay> tags = returnTo(create, picker);
        assertEquals(1, tags.size());
        assertEquals("Trench coat", tags.get(0).name);
        assertFalse(tags.get(0).id.startsWith("#"));
    }

    @Test
    public void aTagPastTheThousandCharactersIsRefusedAndLeavesTheTextAsWritten() {
        loginAs("qq-tags-limit-1");
        CreateWorksActivity create = Robolectric.buildActivity(CreateWorksActivity.class).setup().get();
        TagEditText description = create.findViewById(R.id.edit_description);
        StringBuilder written = new StringBuilder("My");
        // "My" plus " coat" until the length reaches 995 gives 2 + 5 × 199 = 997 characters, so a
        // tag added to it takes the text past 1000.
        while (written.length() < 995) {
            written.append(" coat");
        }
        description.setText(written);
        FindTagActivity picker = picker(create);
        search(picker, "Gingham").getChildAt(0).performClick();

        // The picker still returns RESULT_OK, but the compose screen adds no tag, shows the limit
        // toast and leaves the text unchanged.
        assertEquals(0, returnTo(create, picker).size());
        assertEquals("描述不能超过1000字", toast());
        assertEquals(written.toString(), description.getText().toString());
    }

    @Test
    public void anUnknownNameOffersTheCreateRowAndPublishingWithItCreatesTheTag() {
        loginAs("qq-tags-create-1");
        CreateWorksActivity create = Robolectric.buildActivity(CreateWorksActivity.class).setup().get();
        FindTagActivity picker = picker(create);
        // No tag has this name, so the only row is the create row showing the typed name.
        RecyclerView results = search(picker, "Gingham picnic");
        assertEquals(1, results.getChildCount());
        assertTrue(results.getChildViewHolder(results.getChildAt(0)) instanceof FindTagAdapter.CreateVH);
        assertEquals("Gingham picnic", text(results.getChildAt(0), R.id.tv_tag_name));
        results.getChildAt(0).performClick();
        List<TagDisplay> tags = returnTo(create, picker);
        // A created tag keeps its name with a leading '#' as its id until a work is published with
        // it.
        assertEquals("#Gingham picnic", tags.get(0).id);

        publish("a gingham dress", 1, tags.get(0));
        // After publishing, the same search finds the real tag with one photo, and no create row,
        // because the name now matches a tag exactly.
        results = search(picker(create), "Gingham picnic");
        assertEquals(1, results.getChildCount());
        assertFalse(results.getChildViewHolder(results.getChildAt(0)) instanceof FindTagAdapter.CreateVH);
        assertEquals("1张照片", text(results.getChildAt(0), R.id.tv_tag_count));
    }
}
