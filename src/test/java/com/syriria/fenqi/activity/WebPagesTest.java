package com.syriria.fenqi.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syriria.fenqi.AppTestBase;
import com.syriria.fenqi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebShowActivity and WebAuthActivity, given what their callers put in the intent. */
public class WebPagesTest extends AppTestBase {

    @Test
    public void showsTheTitleAndPageItIsGivenAndGoesBack() {
        // as a type-1 banner of the discover tab opens it
        Intent intent = new Intent().putExtra("title", "新用户专享：首期免服务费")
                .putExtra("url", "https://m.app.example/activity/newuser.html");
        WebShowActivity page = Robolectric.buildActivity(WebShowActivity.class, intent).setup().get();
        assertEquals("新用户专享：首期免服务费", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("https://m.app.example/activity/newuser.html",
                shadowOf((WebView) page.findViewById(R.id.wv_show)).getLastLoadedUrl());
        page.findViewById(R.id.ll_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void authPageCarriesTheUsersTokenAndClosesWhenThePageAsks() throws Exception {
        // as the quota tab's "去提额" opens it, with the logged-in user's token in the URL
        String url = "https://m.installment.example/authentication.html?app=android&token=" + loginAs(newMobile());
        Intent intent = new Intent().putExtra("title", "提额认证").putExtra("webUrl", url);
        WebAuthActivity page = Robolectric.buildActivity(WebAuthActivity.class, intent).setup().get();
        assertEquals("提额认证", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        WebView web = page.findViewById(R.id.wv_show);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the page's script calls model.backIndex() when it is done
        Object model = shadowOf(web).getJavascriptInterface("model");
        model.getClass().getMethod("backIndex").invoke(model);
        assertTrue(page.isFinishing());
    }
}
