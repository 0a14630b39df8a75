/*
 * Opens the article detail screen with an article id in its intent and waits for the server's
 * answer. A known article is rendered into the WebView, and its drawer lists the related online
 * merchants, each row opening the shop screen. An unknown id toasts the server's message and
 * finishes the screen.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syriria.fenqi.AppTestBase;
import com.syriria.fenqi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleDetailActivityTest extends AppTestBase {

    @Test
    public void showsTheArticleAndOpensItsOnlineMerchants() throws Exception {
        ArticleDetailActivity activity = open("1");
        View look = activity.findViewById(R.id.iv_look);
        // The look button turning visible is the sign that the article has loaded, so the HTML is
        // only read after it.
        waitFor(() -> look.getVisibility() == View.VISIBLE);
        // Robolectric's WebView shadow keeps the last loadDataWithBaseURL call, so the test reads
        // the HTML the screen built rather than a rendered page.
        String html = shadowOf((WebView) activity.findViewById(R.id.wv_detail)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h2>分期学钢琴，每月只需一杯咖啡钱</h2>") && html.contains("2026-11-30")
                && html.contains("<p>钢琴启蒙课程现已支持分期付款。</p>"));

        // the drawer lists the related merchants that are online (merchant 6 is not), with their city and area
        look.performClick();
        ListView merchants = activity.findViewById(R.id.lv_aboutBusi);
        assertEquals(2, merchants.getCount());
        // Position 1 is the second merchant; getView builds a fresh row from the adapter without
        // the list drawing it.
        View row = merchants.getAdapter().getView(1, null, merchants);
        assertEquals("贝乐英语", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("佛山 禅城区", ((TextView) row.findViewById(R.id.tv_area)).getText().toString());
        // The click on position 1 must start the shop screen with that merchant's id, "3", as the
        // shopId extra.
        merchants.performItemClick(row, 1, 1);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetail_Activity.class.getName(), shop.getComponent().getClassName());
        assertEquals("3", shop.getStringExtra("shopId"));
    }

    @Test
    public void unknownArticleShowsTheServersMessageAndCloses() throws Exception {
        ArticleDetailActivity activity = open("999");
        waitFor(activity::isFinishing);
        assertEquals("文章不存在或已下线", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Puts the id under the articleId extra and runs the activity through create, start and resume
     * before returning it.
     */
    private static ArticleDetailActivity open(String id) {
        Intent intent = new Intent().putExtra("articleId", id);
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }
}
