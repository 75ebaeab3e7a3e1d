package com.tencent.seenew.activity.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.activity.BrowserActivity;
import com.tencent.seenew.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.tencent.seenew.AppTestSupport.loginAs;
import static com.tencent.seenew.AppTestSupport.run;
import static com.tencent.seenew.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's home feed and news tabs, signed in through the app's own login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedTabsTest {

    @After
    public void clearSettings() {
        System.clearProperty("seenew.backend.news");
        System.clearProperty("seenew.backend.banners");
    }

    private static RecyclerView list(MainActivity main, int tab) {
        main.switchTab(tab);
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_" + tab).getView().findViewById(R.id.content_list);
    }

    /** Each row of the list, as the texts of its views with these ids ("" for a row without them). */
    private static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            run(50);
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                TextView v = row.findViewById(id);
                if (v != null) {
                    text.append(text.length() > 0 ? " " : "").append(v.getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    @Test
    public void newsTabShowsTheSettingsNewsByDay() {
        System.setProperty("seenew.backend.news", "20240301|Knitwear|SeeNew|http://127.0.0.1:1/b.jpg|http://webapp.example/n/2;"
                + "20240302|Spring coats|SeeNew|http://127.0.0.1:1/a.jpg|http://webapp.example/n/1;"
                + "20240302|Denim|Editor|http://127.0.0.1:1/c.jpg|http://webapp.example/n/3");
        loginAs("qq-feed-news-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView news = list(main, MainActivity.TAB_INFORMATION);
        runUntil(() -> news.getAdapter().getItemCount() > 1);
        assertEquals(List.of("2024年03月02日 星期六", "SeeNew Spring coats", "Editor Denim",
                        "2024年03月01日 星期五", "SeeNew Knitwear", ""),
                rows(news, R.id.day, R.id.weekDay, R.id.author_name, R.id.banner_title));
    }

    @Test
    public void bannerHeaderOpensItsPageInTheBrowserOrAsAnAppLink() {
        System.setProperty("seenew.backend.banners", "Summer picks|http://127.0.0.1:1/s.jpg|http://webapp.example/summer;"
                + "|http://127.0.0.1:1/t.jpg|seenew://tag_detail?tag_id=t1");
        loginAs("qq-feed-banner-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = list(main, MainActivity.TAB_FIND);
        runUntil(() -> feed.getAdapter().getItemCount() > 0);
        RecyclerView banners = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner_list);
        assertEquals(List.of("Summer picks", ""), rows(banners, R.id.banner_title));

        banners.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://webapp.example/summer", browser.getStringExtra("url"));
        banners.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("seenew://tag_detail?tag_id=t1", link.getDataString());
    }
}
