/*
 * Runs one sharing call from the command line: builds a live activity, publishes it through
 * UnityPlayer.currentActivity, installs each comma-separated name from the installed property,
 * then prints isAppAvailable and the intent shareVia starts for the app, text and link properties.
 */
package com.mycompany.sharing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays Unity's part under Robolectric and calls the plug-in as a game's C# does.
 * mvn -q test -Dtest=UnityHostExample -Dapp=wa "-Dtext=Hi" -Dlink=https://example.org -Dinstalled=com.whatsapp
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        for (String name : System.getProperty("installed", "").split(",")) {
            // An unset property gives one empty name and stray commas give more; for example
            // installed=a,,b installs a and b only.
            if (!name.isEmpty())
                PluginTest.install(activity, name);
        }
        // An unset app property is passed on as null, which shareVia treats like an unknown name.
        String app = System.getProperty("app");
        System.out.println("isAppAvailable(" + app + "): " + Plugin.isAppAvailable(app));
        Plugin.shareVia(app, System.getProperty("text"), System.getProperty("link"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Null means shareVia started nothing, as with email text that lacks a subject.
        if (started == null) {
            System.out.println("nothing was started");
            return;
        }
        System.out.println("started: " + started.toUri(0));
        // Only a chooser carries an inner intent; a direct SMS share leaves this null.
        Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null)
            System.out.println("inside the chooser: " + inner.toUri(0));
    }
}
