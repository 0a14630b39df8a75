/*
 * Drives BusinessActivity, opened with an "industry" extra, through Robolectric: the city label
 * follows the located city or falls back to 佛山, the pager gets one tab per industry subclass, each
 * with a merchant list, a city dialog reloads the lists, and the search icon opens SearchActivity.
 * The tab helper finds a page by its "industrySubclass" argument, so the tests address tabs by
 * subclass code rather than by pager position. ShopTestBase clears the location singleton after
 * each test, so every test starts unlocated.
 */
package com.syriria.fenqi.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.BusinessActivity;
import com.syriria.fenqi.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BusinessByIndustryTest extends ShopTestBase {

    private static BusinessActivity open(String industry) {
        return Robolectric.buildActivity(BusinessActivity.class, new Intent().putExtra("industry", industry)).setup().get();
    }

    /** The list of the tab whose filter is the industry. */
    private static ListView tab(BusinessActivity a, String industry) {
        // Only added fragments count. A tab that is not built yet gives null, so callers test for
        // null before calling rows, which would otherwise fail on the null list.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && industry.equals(f.getArguments().getString("industrySubclass"))) return shopList(f);
        }
        return null;
    }

    private static String city(BusinessActivity a) {
        return ((TextView) a.findViewById(R.id.tv_city)).getText().toString();
    }

    @Test
    public void showsIndustryTabsInTheLocatedCity() throws Exception {
        locateAt(23.1300, 113.3300); // 广州天河
        BusinessActivity a = open("1");
        waitFor(() -> "广州".equals(city(a)) && tab(a, "12") != null);
        assertEquals(7, ((ViewPager) a.findViewById(R.id.moretab_viewPager)).getAdapter().getCount());
        waitFor(() -> rows(tab(a, "1")) == 3 && rows(tab(a, "12")) == 1);
        assertEquals("朗文口语(海珠)", row(tab(a, "12"), 0).getName());

        a.findViewById(R.id.tv_city).performClick();
        // Item 0 of the city dialog is 佛山, the city checked next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "佛山".equals(city(a)) && tab(a, "1") != null && rows(tab(a, "1")) == 10);

        a.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fallsBackToTheFirstCityAndShowsNoTabsForAnUnknownIndustry() throws Exception {
        // There is no locateAt call here, so the screen opens unlocated.
        BusinessActivity unlocated = open("2");
        waitFor(() -> tab(unlocated, "21") != null && rows(tab(unlocated, "21")) == 1);
        assertEquals("佛山", city(unlocated));
        assertEquals("顺安驾校", row(tab(unlocated, "21"), 0).getName());

        locateAt(39.9042, 116.4074); // 北京: no city open there
        BusinessActivity far = open("2");
        waitFor(() -> tab(far, "21") != null && rows(tab(far, "21")) == 1);
        assertEquals("佛山", city(far));

        BusinessActivity unknown = open("9");
        waitFor(() -> "佛山".equals(city(unknown)));
        // Pending main-thread work runs first, so an adapter set late would still be caught by the
        // null check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(((ViewPager) unknown.findViewById(R.id.moretab_viewPager)).getAdapter());
    }
}
