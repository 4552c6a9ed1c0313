/*
 * Abstract base for interstitial ad helpers. Subclasses supply loading, readiness, showing and an
 * action-timing mode. showAd stores a Runnable and runs it once, either right away, right after
 * tryShow, or later from onAdDismissed or onAdFailed, which subclasses call when the ad closes or
 * fails. Each time the action runs, AdBanner.refresh follows.
 */
package com.mivorio.dev709128.app799755;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Serves as a base class for helpers for interstitial ads.
 */
public abstract class InterstitialHelperBase {

    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static AudioItem currentAudioItem;
    static boolean audioPending;

    protected abstract boolean canShowFor(Activity activity);

    protected void onAdClosed() {
    }

    protected final void onAdDismissed()
    {
        // A dismissal runs the action only for the AFTER_DISMISS and AFTER_DISMISS_OR_FAIL
        // timings.
        if (getActionTiming() == ActionTiming.AFTER_DISMISS || getActionTiming() == ActionTiming.AFTER_DISMISS_OR_FAIL)
        {
            runPendingAction();
        }

        AdBanner.refresh();
    }

    protected final void onAdFailed()
    {
        // A failure runs the action only for AFTER_DISMISS_OR_FAIL; for plain AFTER_DISMISS a
        // failure leaves it waiting.
        if (getActionTiming() == ActionTiming.AFTER_DISMISS_OR_FAIL)
        {
            runPendingAction();
        }

        AdBanner.refresh();
    }

    protected abstract boolean isReady();

    protected abstract boolean isLoaded();

    /** Gets one of the ActionTiming values, telling when the pending action runs. */
    protected abstract int getActionTiming();

    private Runnable pendingAction;

    protected abstract void load();

    protected abstract boolean tryShow();

    boolean shouldShow = true;

    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            // Clearing the action after it runs means a second trigger finds nothing to run. An
            // example is IMMEDIATE followed by a failed tryShow.
            pendingAction = null;
        }
    }

    /**
     * Tries to show the ad and runs the action before or after it, depending on the action timing.
     *
     * @return the result of tryShow()
     */
    public final boolean showAd(Runnable action)
    {
        boolean show;
        pendingAction = action;
        if (getActionTiming() == ActionTiming.IMMEDIATE) {
            runPendingAction();
            AdBanner.refresh();
        }
        show = tryShow();
        // When tryShow returns false, the action runs now for any timing. For example, with
        // AFTER_DISMISS and no ad shown, the action runs here and not on dismissal.
        if (!show || getActionTiming() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdBanner.refresh();
        }
        return show;
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String playbackState = intent.getStringExtra("");
                switch (Playback.PlaybackState.valueOf(playbackState)) {
                    case Preparing:
                    case Stopped:
                    case Playing:
                        break;
                    case Paused:
                        if (audioPending) {
                            currentAudioItem = intent.getParcelableExtra("");
                            audioPending = false;
                            return;
                        }
                        break;
                    default:
                        return;
                }
            }
        }
    }
}
