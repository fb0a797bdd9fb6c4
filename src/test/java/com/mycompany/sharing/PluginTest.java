/*
 * Checks, under Robolectric's simulated Android, which Intent Plugin.shareVia starts and what
 * Plugin.isAppAvailable answers for short app names such as wa, tg, em and sms. Each test gets a
 * fresh activity from setUp, published through UnityPlayer.currentActivity, and fakes installed
 * packages or a mail-capable activity in that activity's shadow package manager before calling the
 * plug-in. Started intents are read back in order from the activity's shadow, and sharedInChooser
 * unwraps the intent inside a chooser after checking the chooser's action and title.
 */
package com.mycompany.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it is live and its
        // shadow records what it starts; building a new one per test keeps installs and started
        // intents from leaking between tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Plugin is called without an activity in shareVia and the one-argument isAppAvailable,
        // and these tests expect it to act on this activity, so the field must be set first.
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Package-private and static so UnityHostExample can reuse it; the package is registered with
     * only its name set.
     */
    static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void addMailActivity() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.mail";
        info.activityInfo.name = "Compose";
        // Makes a SEND query typed message/rfc822 resolve to one activity;
        // emailIsAvailableOnlyWithAMailActivity relies on this to turn em availability from false
        // to true.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("message/rfc822"), info);
    }

    private Intent started() {
        // Removes and returns the oldest intent the activity started, or null once none is left,
        // so each call consumes one intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent sharedInChooser(String title) {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The assertions inspect the intent handed to the chooser, not the chooser itself.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesThroughTheAppOnlyWhenItIsInstalled() {
        install(activity, "com.whatsapp");
        // With com.whatsapp installed, wa joins text and link with one space and pins the intent
        // to that package.
        Plugin.shareVia("wa", "Hi", "https://example.org");
        Intent shared = sharedInChooser("Share via");
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals("Hi https://example.org", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.whatsapp", shared.getPackage());

        // No Telegram package is installed, so tg still opens a chooser but leaves the package
        // unset.
        Plugin.shareVia("tg", "Hi", "https://example.org");
        assertNull(sharedInChooser("Share via").getPackage());
    }

    @Test
    public void unknownOrNullNameSharesWithNoPackage() {
        install(activity, "com.whatsapp");
        Plugin.shareVia("other", "Hi", "https://example.org");
        assertNull(sharedInChooser("Share via").getPackage());
        Plugin.shareVia(null, "Hi", "https://example.org");
        Intent shared = sharedInChooser("Share via");
        assertEquals("Hi https://example.org", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shared.getPackage());
    }

    @Test
    public void emailTakesSubjectAndBodyFromJson() {
        // The second argument is JSON; its body gets a newline and the link appended, and subject
        // becomes the mail subject.
        Plugin.shareVia("em", "{\"subject\":\"Play\",\"body\":\"Join me\"}", "https://example.org");
        Intent mail = sharedInChooser("Send email...");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Play", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Join me\nhttps://example.org", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Plain text and JSON without a subject both start nothing, which the single null from
        // started() proves for both calls.
        Plugin.shareVia("em", "Join me", "https://example.org");
        Plugin.shareVia("em", "{\"body\":\"Join me\"}", "https://example.org");
        assertNull(started());
    }

    @Test
    public void smsGoesToTheDefaultSmsAppWhenOneIsSet() {
        // With no default SMS app set, the SEND intent is started directly, without a chooser, and
        // carries no package.
        Plugin.shareVia("sms", "Hi", "https://example.org");
        Intent sms = started();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("text/plain", sms.getType());
        assertEquals("Hi https://example.org", sms.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(sms.getPackage());

        // Robolectric keeps this as static state; once set, the same call pins the intent to that
        // package.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        Plugin.shareVia("sms", "Hi", "https://example.org");
        assertEquals("com.example.sms", started().getPackage());
    }

    @Test
    public void tellsWhetherTheAppOfATypeIsInstalled() {
        install(activity, "com.whatsapp");
        assertTrue(Plugin.isAppAvailable("wa"));
        // Only com.whatsapp is installed here, so vb reports false.
        assertFalse(Plugin.isAppAvailable("vb"));
    }

    @Test
    public void emailIsAvailableOnlyWithAMailActivity() {
        assertFalse(Plugin.isAppAvailable("em"));
        addMailActivity();
        assertTrue(Plugin.isAppAvailable("em"));
        // The two-argument form also accepts email and reports true once the mail activity exists.
        assertTrue(Plugin.isAppAvailable(activity, "email"));
    }

    @Test
    public void tellsWhetherAPackageIsInstalled() {
        // Given a full package name, the two-argument form answers by that package being installed
        // or not.
        assertFalse(Plugin.isAppAvailable(activity, "org.telegram.messenger"));
        install(activity, "org.telegram.messenger");
        assertTrue(Plugin.isAppAvailable(activity, "org.telegram.messenger"));
    }
}
