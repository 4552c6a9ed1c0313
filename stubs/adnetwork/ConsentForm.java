/*
 * Stand-in for an ad network's consent form (no ad SDK is rebuilt here): a plain dialog asking
 * whether ads may use the user's data. The answer is not sent anywhere.
 */
package adnetwork;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public final class ConsentForm {

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Ad consent")
                .setMessage("May the ads in this app use your data to personalise what they show?")
                .setPositiveButton("Yes", null)
                .setNegativeButton("No", null)
                .create().show();
    }
}
