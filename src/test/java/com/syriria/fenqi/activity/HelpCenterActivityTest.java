/*
 * Walks the help center. The category list loads from the server, and a category row opens
 * CommonProblemActivity with that category's title and questions. The customer-service row starts
 * a dial intent, and an unknown category type is refused with a toast.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syriria.fenqi.AppTestBase;
import com.syriria.fenqi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HelpCenterActivityTest extends AppTestBase {

    @Test
    public void showsCategoriesOpensOneAndDialsTheHotline() throws Exception {
        HelpCenterActivity help = Robolectric.setupActivity(HelpCenterActivity.class);
        ListView lv = help.findViewById(R.id.lv_help);
        waitFor(() -> lv.getAdapter() != null);
        // Rows are read by adapter position. Position 1 is the account category and position 3 the
        // instalment one, whose third question slot is empty.
        assertEquals(5, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(1, null, lv), third = lv.getAdapter().getView(3, null, lv);
        assertEquals("账户问题", text(first, R.id.tv_pro));
        assertEquals("如何注册账户？", text(first, R.id.tv_pro1));
        assertEquals("如何修改交易密码？", text(first, R.id.tv_pro3));
        assertEquals("分期问题", text(third, R.id.tv_pro));
        assertEquals("分期有手续费吗？", text(third, R.id.tv_pro2));
        assertEquals("", text(third, R.id.tv_pro3));

        // Tapping position 1 hands that category to CommonProblemActivity. Robolectric only
        // records the intent, so the test starts that screen itself from the captured intent.
        lv.performItemClick(first, 1, 1);
        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(CommonProblemActivity.class.getName(), intent.getComponent().getClassName());
        CommonProblemActivity problems = Robolectric.buildActivity(CommonProblemActivity.class, intent).setup().get();
        assertEquals("账户问题", ((TextView) problems.findViewById(R.id.tvTitle)).getText().toString());
        ListView list = problems.findViewById(R.id.lv_problem);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        View fourth = list.getAdapter().getView(3, null, list);
        assertEquals("可以更换绑定的手机号吗？", text(fourth, R.id.tv_title));
        assertEquals("暂不支持在 app 内更换手机号，请拨打客服热线办理。", text(fourth, R.id.tv_content));

        help.findViewById(R.id.ll_kefu).performClick();
        intent = shadowOf(help).getNextStartedActivity();
        // Only a dial intent carrying the hotline number is checked; no call is placed.
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:400-000-0000", intent.getDataString());
    }

    @Test
    public void anUnknownCategoryIsRefused() throws Exception {
        // Type "9" has no category on the server, which answers with the message toasted here.
        Intent intent = new Intent().putExtra("title", "其他").putExtra("type", "9");
        Robolectric.buildActivity(CommonProblemActivity.class, intent).setup();
        waitFor(() -> "没有该分类的问题".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads a text view's string from a row built by the adapter.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
