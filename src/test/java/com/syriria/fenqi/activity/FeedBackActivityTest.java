/*
 * Submits feedback through FeedBackActivity. Empty text gets a toast and no dialog. Real text is
 * sent to the server and answered with a success dialog, the stored feedback read back from the
 * server must contain the text, and the dialog's positive button closes the screen.
 */
package com.syriria.fenqi.activity;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.syriria.fenqi.AppTestBase;
import com.syriria.fenqi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FeedBackActivityTest extends AppTestBase {

    @Test
    public void sendsFeedbackAndRefusesEmptyText() throws Exception {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        TextView submit = (TextView) activity.findViewById(R.id.submit_btn);

        submit.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // nanoTime makes the text unique, so finding it in the stored feedback proves this
        // submission was saved and not an earlier one.
        String text = "希望多一些培训机构 " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.suggest_et)).setText(text);
        submit.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is only reachable through its Robolectric shadow, hence the
        // Shadow.extract cast.
        assertEquals(activity.getString(R.string.commit_success),
                ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage().toString());
        String stored = stub("/stub/feedback");
        assertTrue(stored, stored.contains(text));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }
}
