/*
 * Runs its static block once, on first use of the class, registering a WindowInsetsHolder that
 * wraps a StartupHandler with ProblemTracker's callback list, paired with the UI executor.
 */
package startup;

import problems.ProblemTracker;
import problems.ProblemState;

import activity.ActivityResultParser;

import executors.UiThreadExecutor;

import handlers.StartupHandler;

import insets.WindowInsetsHolder;

public abstract class Bootstrap {

    public volatile static ProblemState scheduler;

    static {
        ProblemTracker p =  ProblemTracker.instance;
        UiThreadExecutor e = ActivityResultParser.uiExecutor();

        StartupHandler w = new StartupHandler(2);
        WindowInsetsHolder h = new WindowInsetsHolder(21, w);
        p.callbacks.add(e, h);


    }

}
