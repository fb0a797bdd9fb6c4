/*
 * Shares text and a link from a Unity game through Android intents. A short app code such as "wa"
 * or "sms" is mapped by appFromString to a package name or to one of the markers "email", "sms"
 * and "other", and share then sends to one of three paths: an email chooser, an SMS intent, or a
 * plain-text send chooser. All intents are launched from UnityPlayer.currentActivity through
 * startActivity, so that activity must be set before any call.
 */
package com.mycompany.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Plugin {
    private enum AppType {
        vk, fb, ok, tw, wa, vb, tg, em, sms, other
    }
    private final static String SMS_APP = "sms" ;
    private final static String EMAIL_APP = "email" ;
    private final static String OTHER_APP = "other" ;

    /**
     * The code is mapped to a target first, so a code that is not one of the enum names falls
     * through to the generic share path.
     */
    public static void shareVia(String applicationType, String text, String link){
        String app = appFromString(applicationType);
        if (app != null)
            share(app, text, link);
    }
    /**
     * Expects a mapped target from appFromString, not a raw code.
     */
    static void share(String app, String text, String link){
        Context context = getContext();
        // email and sms use their own intents
        if (app.equals(EMAIL_APP)) {
            shareViaEmail(text, link);
            return;
        } else if (app.equals(SMS_APP)) {
            shareViaSms(text, link);
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareBody = text +  " " + link;
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // A package is pinned only when it is installed, so an absent app still gets a chooser
        // listing every text-sharing app instead of a failed launch.
        if (!app.equals(OTHER_APP) && isAppAvailable(context, app)){
            shareIntent.setPackage(app);
        }
        startActivity(UnityPlayer.currentActivity,
                Intent.createChooser(shareIntent, "Share via"));
    }

    private static void shareViaSms(String text, String link) {
        Activity activity = UnityPlayer.currentActivity;
        String shareBody = text + " " + link;
        // On KitKat and later, a plain-text send goes to the default SMS app when one is set.
        // Older releases open an "sms:" URI with the body in the "sms_body" extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(activity, sendIntent);
        }
        else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body", shareBody);
            startActivity(activity, sendIntent);
        }
    }
    /**
     * The body argument must be JSON with "subject" and "body" keys. For example,
     * {"subject":"Hi","body":"Play"} with link L gives subject "Hi" and text "Play\nL". Bad JSON
     * or a missing key is caught and printed, and nothing is launched.
     */
    private static void shareViaEmail(String body, String link){
        try {
            JSONObject jsonObject = new JSONObject(body);
            String subject = jsonObject.getString("subject");
            body = jsonObject.getString("body") + "\n" + link;
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            startActivity(UnityPlayer.currentActivity,
                    Intent.createChooser(intent, "Send email..."));
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static boolean isAppAvailable(Context context,
                                          String app) {
        // The "email" marker is not a package name, so it is answered by an intent query instead
        // of a package lookup.
        if (app.equals(EMAIL_APP))
            return isMailClientPresent();
        PackageManager pm = context.getPackageManager();
        try {
            // The lookup throws NameNotFoundException when the package is not installed, which
            // gives false below.
            pm.getPackageInfo(app, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {}
        return false;
    }

    static boolean isMailClientPresent(){
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The "message/rfc822" type matches apps that handle email, so an empty query result means
        // no mail client.
        intent.setType("message/rfc822");
        PackageManager pm = context.getPackageManager();

        List resInfo = pm.queryIntentActivities(intent, 0);
        return resInfo.size() != 0;
    }

    private static Context getContext(){
        return UnityPlayer.currentActivity.getApplicationContext();
    }
    static String appFromString(String wantedApp){
        AppType app;
        try {
            // valueOf throws on an unknown name and on null. Both are caught, so any such input
            // becomes "other".
            app = AppType.valueOf(wantedApp);
        } catch (Exception e){
            app = AppType.other;
        }
        switch (app){
            case vk:
                return "com.vkontakte.android";
            case fb:
                return "com.facebook.katana";
            case ok:
                return "ru.ok.android";
            case tw:
                return  "com.twitter.android";
            case wa:
                return  "com.whatsapp";
            case vb:
                return  "com.viber.voip";
            case tg:
                return  "org.telegram.messenger";
            case em:
                return EMAIL_APP;
            case sms:
                return SMS_APP;
            default:
                return OTHER_APP;
        }
    }
    /**
     * Takes a raw code such as "em" or "tg" and maps it before checking.
     */
    public static boolean isAppAvailable(String app) {
        return isAppAvailable(getContext(), appFromString(app));
    }

    public static void startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is dropped silently after the log line instead of being passed to the
        // activity.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
