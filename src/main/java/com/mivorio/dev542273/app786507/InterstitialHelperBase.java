/*
 * Base for interstitial ad helpers: subclasses report the ad's state and availability, and this
 * class decides when the caller's follow-up action runs relative to the ad. showInterstitial
 * stores the action. The action runs at once when ads are off or the ad can't be shown, or later
 * from onAdCompleted or onAdSkipped depending on the final state; each of these paths reports
 * completion to AdManager. Static helpers persist a random event count in shared preferences, and
 * AudioServiceReceiver records an audio item from a paused-playback broadcast into static fields.
 */
package com.mivorio.dev542273.app786507;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public abstract class InterstitialHelperBase
{
    /**
     * Holds at most one action; runPendingAction clears it after running, so each stored action
     * runs at most once.
     */
    private Runnable pendingAction;
    /**
     * When false, showInterstitial runs the action immediately instead of waiting for an ad.
     */
    boolean adsEnabled = true;

    /**
     * These static fields are shared by every helper instance and by AudioServiceReceiver.
     */
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static AudioItem lastAudioItem;
    /**
     * While true, the next Paused broadcast stores its item in lastAudioItem and clears this flag.
     */
    static boolean awaitingAudioItem;

    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }
    protected abstract int currentState();
    protected abstract boolean canShowAd(Activity context);
    /**
     * The new action replaces any earlier pending one. It runs immediately when ads are off, when
     * canShow is false, or when the state is Shown; an Available ad runs it when it closes.
     * Because runPendingAction clears it, the two checks cannot run it twice. Returns canShow.
     */
    public final boolean showInterstitial(Runnable onClosedAction)
    {
        pendingAction = onClosedAction;
        if (!adsEnabled)
        {
            runPendingAction();
            AdManager.onInterstitialDone();
        }
        boolean canShow = canShow();
        if (!canShow || (currentState() == AdState.Shown))
        {
            runPendingAction();
            AdManager.onInterstitialDone();
        }
        return canShow;
    }
    protected abstract boolean isAdAvailable();
    protected abstract boolean canShow();
    protected abstract void prepareAd();
    protected void onAdReset()
    {
    }
    /**
     * Runs the action only when the final state is Completed or Failed; AdManager is told the
     * interstitial is done in every case.
     */
    protected final void onAdCompleted()
    {
        if ((currentState() == AdState.Completed) || (currentState() == AdState.Failed))
            runPendingAction();
        AdManager.onInterstitialDone();
    }
    /**
     * A skip runs the action only when the state is Failed; AdManager is told the interstitial is
     * done either way.
     */
    protected final void onAdSkipped()
    {
        if (currentState() == AdState.Failed)
            runPendingAction();
        AdManager.onInterstitialDone();
    }


    /**
     * Yields 2, 3 or 4, because nextInt(3) gives 0 to 2 and 2 is added; the value is persisted and
     * then returned.
     */
    static int pickAndSaveEventCount(Context context)
    {
        Random rng = new Random();
        int interstitialAdEventCount = rng.nextInt(3) + 2;
        saveEventCount(context, interstitialAdEventCount);
        return interstitialAdEventCount;
    }

    /**
     * apply() commits to disk in the background, while readers of the same preferences see the new
     * value at once.
     */
    static void saveEventCount(Context context, int value)
    {
        SharedPreferences sp = context.getSharedPreferences("com.mivorio.dev542273.app786507.interstitial", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("interstitialAdEventCount", value);
        editor.apply();
    }

    /**
     * Acts only on the Paused playback state, which is parsed from a string extra with the enum's
     * valueOf.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = null;
            if (intent != null)
                action = intent.getAction();

            if ("".equals(action))
            {
                String extraData = intent.getStringExtra("");
                AudioPlayback.PlaybackState state = AudioPlayback.PlaybackState.valueOf(extraData);
                switch (state)
                {
                    case Paused: {
                        if (awaitingAudioItem) {
                            lastAudioItem = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }
                    }
                    break;
                }
            }
        }
    }
}
