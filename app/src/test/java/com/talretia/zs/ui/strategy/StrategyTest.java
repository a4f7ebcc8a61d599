/*
 * Tests the strategy screens against the test server for game "101". On the list, a tag filter
 * reloads from page 1 with only that news type and keeps the tapped tag white, and "全部" restores
 * all five rows. On an article, the game card, toolbar title and the HTML given to the WebView are
 * checked. A banner of type "200" is then shown to open another article with its id as news_id.
 */
package com.talretia.zs.ui.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talretia.data.model.banner.BannerBean;
import com.talretia.data.model.strategy.StrategyNewsBean;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.base.listener.BannerClickImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StrategyTest {

    @Before
    public void setUp() {
        TestApi.server();
    }

    /** The type names of the list's rows. */
    @SuppressWarnings("unchecked")
    private static List<String> rowTypes(StrategyInformationActivity list) {
        // Collects the news type name of each item in the adapter, in list order.
        List<String> types = new ArrayList<>();
        RecyclerView rv = list.findViewById(R.id.can_content_view);
        for (Object o : ((BaseQuickAdapter<StrategyNewsBean, ?>) rv.getAdapter()).getData())
            types.add(((StrategyNewsBean) o).getNews_type_name());
        return types;
    }

    @Test
    public void aTagFilterShowsOnlyThatTypeFromPage1AndStaysHighlighted() {
        Intent intent = new Intent().putExtra("app_id", "101");
        StrategyInformationActivity list = Robolectric.buildActivity(StrategyInformationActivity.class, intent).setup().get();
        // Unfiltered, the first page holds 5 rows of mixed types.
        TestApi.await(() -> rowTypes(list).size() == 5);
        // The tag layout's first child holds the tag views in order, so index 2 is "新闻" and index
        // 0 is "全部".
        ViewGroup tags = (ViewGroup) ((ViewGroup) list.findViewById(R.id.tflStrategyTags)).getChildAt(0);
        assertEquals(List.of("全部", "攻略", "新闻", "活动"), TestApi.texts(tags));

        tags.getChildAt(2).performClick();
        TestApi.await(() -> rowTypes(list).equals(List.of("新闻", "新闻")));
        // Filtering resets paging to page 1 instead of keeping the earlier page.
        assertEquals(1, list.getPage());
        assertEquals(Color.WHITE, ((TextView) tags.getChildAt(2)).getCurrentTextColor());
        // Only the selected tag turns white, so "全部" loses its highlight.
        assertTrue(((TextView) tags.getChildAt(0)).getCurrentTextColor() != Color.WHITE);

        tags.getChildAt(0).performClick();
        TestApi.await(() -> rowTypes(list).size() == 5);
    }

    @Test
    public void theArticleShowsItsTitleTextAndGameCardAndABanner200OpensIt() throws Exception {
        Intent intent = new Intent().putExtra("news_id", "1").putExtra("app_id", "101");
        StrategyDetailsActivity article = Robolectric.buildActivity(StrategyDetailsActivity.class, intent).setup().get();
        TestApi.await(() -> "星火传奇".contentEquals(((TextView) article.findViewById(R.id.tvStrategyGameName)).getText()));
        assertEquals("下载", ((TextView) article.findViewById(R.id.tvDownloadStatus)).getText().toString());
        TestApi.await(() -> "星火传奇新手入门指南".contentEquals(((TextView) article.findViewById(R.id.tv_center_toolbar_title)).getText()));
        // The article body is read from the data last passed to loadDataWithBaseURL on the
        // platform WebView found inside the X5 view.
        String html = shadowOf(systemWebView(article.findViewById(R.id.wvStrategyContent))).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("星火传奇新手入门指南") && html.contains("<b>20级</b>"));

        Thread.sleep(850); // the app drops a second start within 0.8 s
        // BannerBean("200", "2") returns true, and its second value arrives below as the news_id
        // extra of a new StrategyDetailsActivity.
        assertTrue(BannerClickImpl.INSTANCE.bannerJump(new BannerBean("200", "2")));
        Intent next = shadowOf(article).getNextStartedActivity();
        assertEquals(StrategyDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("news_id"));
    }

    /** The system WebView the X5 WebView runs on. */
    private static android.webkit.WebView systemWebView(View view) {
        // A depth-first search that returns the first platform WebView found, or null when the
        // subtree has none.
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView w = systemWebView(((ViewGroup) view).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }
}
