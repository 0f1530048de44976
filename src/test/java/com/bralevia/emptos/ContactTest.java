/*
 * Drives the contact and request screens of MainActivity and checks the intents they start. Mail
 * goes out through a chooser, so mail() unwraps the intent inside it. A tap that starts nothing
 * leaves started() returning null.
 */
package com.bralevia.emptos;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevia.emptos.fragments.ContactFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact screen and the icon request.
 */
public class ContactTest extends Screens {

    /**
     * Pops the next started intent, expected to be a chooser, and returns the intent it wraps.
     */
    Intent mail() {
        return started().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void contactButtonMailsTheTypedMessageAndTheFieldEmptiesOnResume() {
        start(null);
        drawer("Contact");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_contact).getVisibility());
        EditText message = (EditText) activity.findViewById(R.id.editText);
        message.setText("Hello");
        tap("fab_contact");
        Intent mail = mail();
        assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Theme Support for Theme Dashboard", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Pausing and resuming the activity must clear the typed message.
        controller.pause().resume();
        assertEquals("", message.getText().toString());
        drawer("Home");
        // The contact button belongs only to the contact screen.
        assertEquals(View.GONE, activity.findViewById(R.id.fab_contact).getVisibility());
    }

    @Test
    public void eachLinkButtonOpensItsOwnLinkAndOneThatCannotOpenIsLogged() {
        start(null);
        drawer("Contact");
        tap("Website");
        assertEquals("https://example.com/facebook", started().getDataString());
        tap("Google+");
        assertEquals("https://example.com/gplus", started().getDataString());
        tap("Twitter");
        assertEquals("https://example.com/twitter", started().getDataString());

        // From here Robolectric throws when no activity can handle a started intent, so the second
        // Twitter tap fails: the screen stays and an entry is logged under the Crashlytics tag.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap("Twitter");
        assertTrue(shown() instanceof ContactFragment);
        assertFalse(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
    }

    @Test
    public void requestMailsOneAppfilterLinePerCheckedApp() {
        Launch.install("com.teslacoilsw.launcher");
        Launch.install("org.adw.launcher");
        start(null);
        drawer("Request");
        tap("Send");
        // With nothing checked, Send starts nothing and asks for a selection instead.
        assertNull(started());
        assertNotNull(Launch.find(activity.getWindow().getDecorView(), TextView.class, "Select the apps to request"));

        // The row is found by its text, the component class that Launch.install gave the package.
        tap("org.adw.launcher.Main");
        tap("Send");
        Intent mail = mail();
        assertEquals("Icon Request for Theme Dashboard", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // One line for the only checked app; the drawable name is the class name lowercased, with
        // dots turned into underscores.
        assertEquals("<item component=\"ComponentInfo{org.adw.launcher/org.adw.launcher.Main}\" drawable=\"org_adw_launcher_main\" />\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
