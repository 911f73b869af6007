/*
 * Tests InterstitialHelperBase through a subclass whose ad state and showability are plain fields,
 * so each case sets them directly before it calls showInterstitial, onAdCompleted or onAdSkipped.
 * A counting Runnable records how often the pending action runs. notified() reads and then clears
 * the interstitial SharedPreferences to see whether an event count was written. The last test
 * drives the static AudioServiceReceiver with forged broadcasts and inspects the static
 * lastAudioItem and awaitingAudioItem fields, resetting them first because static fields outlive a
 * single test.
 */
package com.mivorio.dev542273.app786507;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The pending action of an interstitial, and the audio receiver beside it. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /**
     * The preferences file that notified() inspects, opened fresh before each test.
     */
    private SharedPreferences preferences;
    /**
     * Counts how many times action has run; the loop resets it before each interstitial because
     * one test instance serves every iteration.
     */
    private int runs;
    private final Runnable action = () -> runs++;

    /** An interstitial whose state and showability the test sets. */
    private static final class Interstitial extends InterstitialHelperBase {
        /**
         * Both fields are mutable so a test can move the ad between states between calls, and
         * showable answers all three availability checks at once.
         */
        int state;
        boolean showable;

        Interstitial(int state, boolean showable) {
            this.state = state;
            this.showable = showable;
        }

        @Override
        protected int currentState() {
            return state;
        }

        @Override
        protected boolean canShowAd(Activity context) {
            return showable;
        }

        @Override
        protected boolean isAdAvailable() {
            return showable;
        }

        @Override
        protected boolean canShow() {
            return showable;
        }

        @Override
        protected void prepareAd() {
        }
    }

    @Before
    public void setUp() {
        preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.mivorio.dev542273.app786507.interstitial", Context.MODE_PRIVATE);
    }

    /** Whether AdManager was told since the last call. */
    private boolean notified() {
        // Reading before clearing makes each call report only the writes made since the previous
        // call; commit is synchronous, so the next read sees an empty file.
        boolean saved = preferences.contains("interstitialAdEventCount");
        preferences.edit().clear().commit();
        return saved;
    }

    @Test
    public void showRunsTheActionAtOnceWhenShownOrNotShowableAndOnlyOnce() {
        // One interstitial is Shown and showable, the other Failed and not showable. Both must run
        // the action at once and return their showable value.
        for (Interstitial interstitial : new Interstitial[]{
                new Interstitial(AdState.Shown, true), new Interstitial(AdState.Failed, false)}) {
            runs = 0;
            assertEquals(interstitial.showable, interstitial.showInterstitial(action));
            assertEquals(1, runs);
            assertTrue(notified());
            // A later completion must not run the action a second time, yet it still records an
            // event.
            interstitial.state = AdState.Completed;
            interstitial.onAdCompleted();
            assertEquals(1, runs);
            assertTrue(notified());
        }
    }

    @Test
    public void anAvailableAdRunsTheActionWhenCompletedOrFailedAndASkipOnlyWhenFailed() {
        Interstitial interstitial = new Interstitial(AdState.Available, true);
        runs = 0;
        // An Available ad returns true but holds the action back until the ad ends, and nothing is
        // recorded yet.
        assertTrue(interstitial.showInterstitial(action));
        assertEquals(0, runs);
        assertFalse(notified());

        interstitial.state = AdState.Completed;
        // A skip while the state reads Completed runs nothing but still records the event; only
        // the completion that follows runs the action.
        interstitial.onAdSkipped();
        assertEquals(0, runs);
        assertTrue(notified());
        interstitial.onAdCompleted();
        assertEquals(1, runs);
        // A second completion finds no pending action, so runs stays at 1.
        interstitial.onAdCompleted();
        assertEquals(1, runs);

        // This re-arms the action. A completion while the state is Shown runs nothing, and only
        // the skip after the state turns Failed runs it, taking runs from 1 to 2.
        interstitial.showInterstitial(action);
        interstitial.state = AdState.Shown;
        interstitial.onAdCompleted();
        assertEquals(1, runs);
        interstitial.state = AdState.Failed;
        interstitial.onAdSkipped();
        assertEquals(2, runs);
    }

    /** A "Paused" broadcast carrying the item; its extras' names are the app's own. */
    private static Intent paused(final AudioItem item) {
        // The anonymous Intent answers every string extra with Paused and every parcelable extra
        // with the item, whatever the key, so the test does not depend on the names of the app's
        // extras.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return "Paused";
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    @Test
    public void theAudioReceiverKeepsOnlyTheFirstPausedItemAndOnlyWhileOneIsAwaited() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        Context context = RuntimeEnvironment.getApplication();
        // Both static fields are reset before the first broadcast so that values left by other
        // tests cannot decide the outcome.
        InterstitialHelperBase.lastAudioItem = null;
        InterstitialHelperBase.awaitingAudioItem = false;
        // When no item is awaited, even a Paused broadcast leaves lastAudioItem null.
        receiver.onReceive(context, paused(new AudioItem()));
        assertNull(InterstitialHelperBase.lastAudioItem);

        AudioItem first = new AudioItem();
        InterstitialHelperBase.awaitingAudioItem = true;
        // An intent with another action and no Paused extra is ignored. The first Paused item is
        // stored and clears awaitingAudioItem, so the second one is dropped.
        receiver.onReceive(context, new Intent("other"));
        receiver.onReceive(context, paused(first));
        receiver.onReceive(context, paused(new AudioItem()));
        assertSame(first, InterstitialHelperBase.lastAudioItem);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
    }
}
