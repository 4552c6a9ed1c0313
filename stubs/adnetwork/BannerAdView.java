/*
 * Stand-in for an ad network's banner view (no ad SDK is rebuilt here): a labelled placeholder
 * banner that counts its ad requests and fetches nothing.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerAdView extends TextView {

    private final String placement;
    private int requests;

    public BannerAdView(Context context, String placement) {
        super(context);
        this.placement = placement;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        setTextColor(Color.BLACK);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Requests an ad; personalised only where the caller says consent is not needed.
     */
    public void loadAd(boolean personalized) {
        requests++;
        setText("Ad placeholder (" + placement + ", " + (personalized ? "personalized" : "non-personalized")
                + ", request " + requests + ")");
    }
}
