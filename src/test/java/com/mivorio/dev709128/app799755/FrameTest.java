/*
 * Robolectric tests of the shared screen base: the once-per-start country lookup and consent
 * dialog, Up navigation, the viewer's non-overlaid action bar, per-screen banners and their
 * personalisation, when InterstitialHelperBase runs an action, and the audio receiver. Each test
 * starts real activities through start, which fakes the telephony country codes and drains the
 * main looper. The AdBanner flags and app fields are static or app-wide, so tests reset them
 * themselves.
 */
package com.mivorio.dev709128.app799755;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.*;
import adnetwork.BannerAdView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameTest {
    /**
     * This is the bit of the action bar's display options that shows the Up arrow.
     */
    static final int UP = android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP;
    private MivorioApplication app;

    @Before
    public void init() {
        app = (MivorioApplication) RuntimeEnvironment.getApplication();
        // AsyncTasks run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The AdBanner flags are static, so each test starts with both false.
        AdBanner.setEuCountry(false);
        AdBanner.setNonEuCountry(false);
    }

    private <T extends Activity> T start(Class<T> c, String network, String sim) {
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        tm.setNetworkCountryIso(network);
        tm.setSimCountryIso(sim);
        // setup drives the activity from create through resume; the idle then runs the callback
        // CountryLookup posted, so the country result is applied before start returns.
        T a = Robolectric.buildActivity(c).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    // EU country saves the flag and asks consent, once per app start
    @Test
    public void euConsentOncePerStart() {
        // The mixed-case network code "dE" is expected to count as EU, and the network code wins
        // over the SIM's.
        start(Gallery152261.class, "dE", "us");
        assertTrue(ConsentUtils.readEuCountry(app));
        assertTrue(AdBanner.isConsentNeeded());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The lookup has already started, so it does not run again: the US codes change nothing
        // and no new dialog appears.
        start(Gallery152261_Content.class, "us", "us");
        assertTrue(ConsentUtils.readEuCountry(app));
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    // non-EU, SIM fallback, empty code
    @Test
    public void countrySourcesAndNonEu() {
        start(Gallery152261.class, "us", "de");
        assertFalse(ConsentUtils.readEuCountry(app));
        assertNull(ShadowDialog.getLatestDialog());
        // Clearing the app flag lets the next screen run the lookup again.
        app.countryLookupStarted = false;
        // The network code is empty, so the SIM's "Fr" decides.
        start(Gallery152261.class, "", "Fr");
        assertTrue(ConsentUtils.readEuCountry(app));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        app.countryLookupStarted = false;
        // No code at all stores non-EU and clears the consent need, without showing another
        // dialog.
        start(Gallery152261.class, "", "");
        assertFalse(ConsentUtils.readEuCountry(app));
        assertFalse(AdBanner.isConsentNeeded());
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    // viewer's Up goes home with CLEAR_TOP; grid has no Up
    @Test
    public void upGoesHome() {
        Gallery152261 grid = start(Gallery152261.class, "", "");
        assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & UP);
        Gallery152261_Content v = start(Gallery152261_Content.class, "", "");
        assertNotEquals(0, v.getSupportActionBar().getDisplayOptions() & UP);
        // Home returns true and starts the first entry of activity_000_classes with CLEAR_TOP,
        // then finishes the viewer.
        assertTrue(v.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent i = shadowOf(v).getNextStartedActivity();
        assertEquals(app.getResources().getStringArray(R.array.activity_000_classes)[0],
                i.getComponent().getClassName());
        assertNotEquals(0, i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(v.isFinishing());
    }

    // viewer theme pins the action bar above the content
    @Test
    public void viewerActionBarPinned() {
        int attr = android.support.v7.appcompat.R.attr.windowActionBarOverlay;
        TypedValue tv = new TypedValue();
        // The detail style on its own overlays the bar; the viewer's resolved theme must not, and
        // its pager must start at or below the bar's bottom edge.
        new ContextThemeWrapper(app, R.style.DetailOverrides_UnpinnedNoImage).getTheme().resolveAttribute(attr, tv, true);
        assertNotEquals(0, tv.data);
        Gallery152261_Content v = start(Gallery152261_Content.class, "", "");
        assertTrue(v.getTheme().resolveAttribute(attr, tv, true));
        assertEquals(0, tv.data);
        View bar = v.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        View pager = v.findViewById(R.id.pager);
        int[] b = new int[2], p = new int[2];
        bar.getLocationOnScreen(b);
        pager.getLocationOnScreen(p);
        assertTrue(bar.getHeight() > 0);
        assertTrue(p[1] >= b[1] + bar.getHeight());
    }

    // one banner per screen; refresh re-requests, personalised outside the EU
    @Test
    public void bannerPerScreen() {
        // Each screen's ad layout holds exactly one banner view.
        ViewGroup g = start(Gallery152261.class, "", "").findViewById(R.id.contentAdLayout);
        assertEquals(1, g.getChildCount());
        assertTrue(g.getChildAt(0) instanceof BannerAdView);
        AdBanner.setNonEuCountry(false);
        g = start(Gallery152261_Content.class, "", "").findViewById(R.id.contentAdLayout);
        assertEquals(1, g.getChildCount());
        BannerAdView b = (BannerAdView) g.getChildAt(0);
        String t = b.getText().toString();
        assertTrue(t.contains("non-personalized"));
        // refresh reaches the viewer's banner, the last one loaded, and its text loses the
        // non-personalized marker once the device counts as outside the EU.
        AdBanner.setNonEuCountry(true);
        AdBanner.refresh();
        assertNotEquals(t, b.getText().toString());
        assertFalse(b.getText().toString().contains("non-"));
    }

    /**
     * This helper is always ready and loaded, takes its timing from state, and records in atTry
     * how often the action had run when tryShow was called.
     */
    static final class Ad extends InterstitialHelperBase {
        int state, runs, atTry;
        boolean show;
        protected boolean canShowFor(Activity a) { return true; }
        protected boolean isReady() { return true; }
        protected boolean isLoaded() { return true; }
        protected int getActionTiming() { return state; }
        protected void load() { }
        protected boolean tryShow() { atTry = runs; return show; }
    }

    // runs at tryShow, after showAd, after each f(ail)/d(ismiss)
    private static String trace(int state, boolean show, String events) {
        Ad ad = new Ad();
        ad.state = state;
        ad.show = show;
        assertEquals(show, ad.showAd(() -> ad.runs++));
        // For example, AFTER_DISMISS, shown, with "fdd" gives 0 at tryShow, 0 after showAd and 0
        // after the fail, then 1 and 1: the second dismiss does not run the action again.
        String s = ad.atTry + "" + ad.runs;
        for (char e : events.toCharArray()) {
            if (e == 'f') ad.onAdFailed(); else ad.onAdDismissed();
            s += ad.runs;
        }
        return s;
    }

    // showAd runs the action once, when its ActionTiming says
    @Test
    public void interstitialTiming() {
        // IMMEDIATE runs the action before tryShow is even called.
        assertEquals("1111", trace(ActionTiming.IMMEDIATE, true, "df"));
        // AFTER_SHOW runs the action after tryShow but before showAd returns.
        assertEquals("011", trace(ActionTiming.AFTER_SHOW, true, "d"));
        assertEquals("00011", trace(ActionTiming.AFTER_DISMISS, true, "fdd"));
        // A fail is enough for AFTER_DISMISS_OR_FAIL, and the later dismiss does not repeat the
        // action.
        assertEquals("0011", trace(ActionTiming.AFTER_DISMISS_OR_FAIL, true, "fd"));
        assertEquals("001", trace(ActionTiming.AFTER_DISMISS_OR_FAIL, true, "d"));
        // When tryShow fails, even AFTER_DISMISS runs the action within showAd.
        assertEquals("011", trace(ActionTiming.AFTER_DISMISS, false, "d"));
    }

    // Paused clears a pending audio request, storing the item
    @Test
    public void audioReceiver() {
        BroadcastReceiver r = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem item = new AudioItem();
        // currentAudioItem and audioPending are static on InterstitialHelperBase and are reached
        // here through Ad.
        Ad.currentAudioItem = item;
        Ad.audioPending = true;
        // "Playing" leaves the pending flag and the item alone.
        r.onReceive(app, new Intent("").putExtra("", "Playing"));
        assertTrue(Ad.audioPending);
        assertSame(item, Ad.currentAudioItem);
        // "Paused" with a pending request clears both.
        r.onReceive(app, new Intent("").putExtra("", "Paused"));
        assertFalse(Ad.audioPending);
        assertNull(Ad.currentAudioItem);
        Ad.currentAudioItem = item;
        // With nothing pending, "Paused" keeps the item.
        r.onReceive(app, new Intent("").putExtra("", "Paused"));
        assertSame(item, Ad.currentAudioItem);
    }
}
