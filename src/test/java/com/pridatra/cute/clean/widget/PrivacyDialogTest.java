/*
 * Checks the two links in the privacy dialog: each opens its own screen, leaves the dialog
 * showing, and the opened screen shows readable text. The helper builds a plain host activity,
 * shows the dialog on it, taps one link, checks the started component, then launches that screen
 * with the same intent to read its text view.
 */
package com.pridatra.cute.clean.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.ui.PrivacyActivity;
import com.pridatra.cute.clean.ui.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    /** Taps the link, checks which screen it opens, starts that screen and returns its text. */
    private static String follow(int linkId, Class<? extends Activity> screen, int textId) {
        // A plain Activity serves as host, so only the dialog's own code can start the link's
        // screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyDialog dialog = new PrivacyDialog(host);
        dialog.show();
        dialog.findViewById(linkId).performClick();
        // A link tap leaves the dialog up; SplashActivityTest checks that the agree and refuse
        // buttons dismiss it.
        assertTrue(dialog.isShowing());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is started with the exact intent the dialog sent, so any extras on it reach
        // the screen.
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        return ((TextView) opened.findViewById(textId)).getText().toString();
    }

    @Test
    public void eachLinkOpensItsScreenWithItsTextDecoded() {
        String policy = follow(R.id.dialog_privacy_link, PrivacyActivity.class, R.id.privacy_text);
        // Each text is checked by its opening words and one phrase from its body, which fails if
        // the text comes out empty or garbled.
        assertTrue(policy, policy.startsWith("隐私政策") && policy.contains("设备标识"));
        String agreement = follow(R.id.dialog_protocol_link, ProtocolActivity.class, R.id.protocol_text);
        assertTrue(agreement, agreement.startsWith("用户协议") && agreement.contains("清理应用"));
    }
}
