/*
 * Starts the about screen under Robolectric and checks three things. Some view shows the app-name
 * text, the version label reads exactly as expected, and tapping the feedback row starts
 * FeedBackActivity as the next activity.
 */
package com.syriria.fenqi.activity;

import android.view.View;

import com.syriria.fenqi.AppTestBase;
import com.syriria.fenqi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void showsNameAndVersionAndLeadsToFeedback() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches the text as a substring across the whole decor view, so the
        // name may sit in any view on the screen.
        about.getWindow().getDecorView().findViewsWithText(found, "分期", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        assertEquals("版本 1.0", ((android.widget.TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.ll_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
