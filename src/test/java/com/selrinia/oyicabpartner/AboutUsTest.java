/*
 * Checks the about-us screen: a registered driver opens it from the menu, the policy button shows
 * the privacy policy text, and the close button hides that text again.
 */
package com.selrinia.oyicabpartner;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @Test
    public void policyButtonOpensThePolicyDialogAndCloseDismissesIt() throws Exception {
        AppRun.registeredDriver(AppRun.newPhone());
        AppRun app = AppRun.launch().menu("action_about_us").click("btnPolicy");
        TextView policy = app.view("tvPolicy");
        assertEquals(app.current().getString(R.string.privacy_policy), policy.getText().toString());
        app.click("btnClose");
        // The text view is held from before the click, so this checks that the same view is no
        // longer shown.
        assertFalse(policy.isShown());
    }
}
