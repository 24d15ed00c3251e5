/*
 * Stand-in for the deeplink helper of the ad SDK (xyz.calretra.ad): opens the link with the app
 * that handles it through ACTION_VIEW, and does nothing when no app does.
 */
package xyz.calretra.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DeeplinkHelper {

    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app for this link
        }
    }
}
