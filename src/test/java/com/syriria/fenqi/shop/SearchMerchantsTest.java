/*
 * Runs SearchActivity end to end. An empty keyword is refused with a toast, and a hot word fills
 * the box and searches. Rows open a merchant or report an offline one. A keyword matching every
 * address pages in two loads, and a keyword with no hits empties the list and says so.
 */
package com.syriria.fenqi.shop;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchMerchantsTest extends ShopTestBase {

    @Test
    public void searchesByHotWordAndRefusesEmptyOrUnmatchedKeywords() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        ListView lv = (ListView) search.findViewById(R.id.lv_search);

        search.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

        // Child 1 of the hot-word layout is 英语教育.
        TextView hot = (TextView) ((ViewGroup) search.findViewById(R.id.flowlayout)).getChildAt(1);
        assertEquals("英语教育", hot.getText().toString());
        hot.performClick();
        assertEquals("英语教育", box.getText().toString());
        search.findViewById(R.id.iv_search).performClick();
        waitFor(() -> rows(lv) == 3);
        assertEquals("贝乐英语", row(lv, 0).getName());
        // Item positions count the header, so position 1 is row 0 (shopId 3) and position 3 is the
        // third hit, an offline merchant.
        lv.performItemClick(null, 1, 0);
        assertEquals("3", shadowOf(search).getNextStartedActivity().getStringExtra("shopId"));
        lv.performItemClick(null, 3, 0);
        assertEquals("暂未上线，敬请期待", ShadowToast.getTextOfLatestToast());

        box.setText("海珠");
        search.findViewById(R.id.iv_search).performClick();
        waitFor(() -> rows(lv) == 1);
        assertEquals("朗文口语(海珠)", row(lv, 0).getName());

        // every merchant's address has 区: two pages; a pull-up that fails leaves its page for the next one
        box.setText("区");
        search.findViewById(R.id.iv_search).performClick();
        waitFor(() -> rows(lv) == 10);
        stub("/stub/breakNext?path=searchBusiness_V2_0.json");
        drag(lv, 600, 0);
        // The broken load must end before the retry, which then brings the remaining four rows: 10
        // + 4 = 14.
        waitFor(() -> !loadingMore(lv));
        drag(lv, 600, 0);
        waitFor(() -> rows(lv) == 14);

        box.setText("钢琴");
        search.findViewById(R.id.iv_search).performClick();
        // the list lets go of the last hits at once, not only at its next layout
        assertEquals(lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getCount());
        waitFor(() -> "没有你要搜索的内容".equals(ShadowToast.getTextOfLatestToast()));
        // Zero rows means the earlier hits are gone, not just hidden.
        assertEquals(0, rows(lv));
    }
}
