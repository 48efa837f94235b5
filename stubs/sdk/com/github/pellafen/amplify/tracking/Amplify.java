// Stand-in for the Amplify app-rating SDK (not served by any registry): only the members the app calls.
package com.github.pellafen.amplify.tracking;

import android.app.Application;

import com.github.pellafen.amplify.feedback.IFeedbackCollector;
import com.github.pellafen.amplify.logging.ILogger;
import com.github.pellafen.amplify.tracking.interfaces.IEvent;
import com.github.pellafen.amplify.tracking.interfaces.IEventBasedRule;

/**
 * The rating library's shared instance: the app configures its rules and reports events to it.
 * This stand-in keeps no event history and never shows a prompt.
 */
public final class Amplify {
    private static Amplify sharedInstance;
    private static ILogger logger;

    private Amplify() {
    }

    public static synchronized Amplify initSharedInstance(Application app, String sharedPreferencesName) {
        if (sharedInstance == null) {
            sharedInstance = new Amplify();
        }
        return sharedInstance;
    }

    public static synchronized Amplify getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new Amplify();
        }
        return sharedInstance;
    }

    public static void setLogger(ILogger logger) {
        Amplify.logger = logger;
    }

    public Amplify setCriticalFeedbackCollectors(IFeedbackCollector... collectors) {
        return this;
    }

    public Amplify setPositiveFeedbackCollectors(IFeedbackCollector... collectors) {
        return this;
    }

    public Amplify applyAllDefaultRules() {
        return this;
    }

    public Amplify setInstallTimeCooldownDays(int days) {
        return this;
    }

    public Amplify setLastUpdateTimeCooldownDays(int days) {
        return this;
    }

    public Amplify setLastCrashTimeCooldownDays(int days) {
        return this;
    }

    public Amplify addLastEventTimeRule(IEvent event, IEventBasedRule<Long> rule) {
        return this;
    }

    public Amplify addTotalEventCountRule(IEvent event, IEventBasedRule<Integer> rule) {
        return this;
    }

    /** Whether the rules allow the rating prompt now; the stand-in never prompts. */
    public boolean shouldPrompt() {
        return false;
    }

    /** Shows the rating prompt in the given view when the rules allow it; the stand-in never prompts. */
    public void promptIfReady(com.github.pellafen.amplify.prompt.DefaultLayoutPromptView promptView) {
    }

    public void notifyEventTriggered(IEvent event) {
        if (logger != null) {
            logger.d("Event triggered: " + event.getTrackingKey());
        }
    }
}
