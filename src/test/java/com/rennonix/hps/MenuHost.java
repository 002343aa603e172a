package com.rennonix.hps;

import android.view.View;

import com.rennonix.hps.menu.HPSMenu;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part for the menu under Robolectric: starts HPSMenu as the launcher would and runs
 * the main looper until the splash loader has handed over the main menu.
 */
public final class MenuHost {
    private MenuHost() {
    }

    public static ActivityController<HPSMenu> start() {
        ActivityController<HPSMenu> controller = Robolectric.buildActivity(HPSMenu.class).setup();
        waitFor(controller.get(), R.id.menuLayout);
        return controller;
    }

    /** Runs the main looper until the view appears (the splash loader sleeps two seconds). */
    public static void waitFor(HPSMenu menu, int viewId) {
        long end = System.currentTimeMillis() + 20000;
        while (menu.findViewById(viewId) == null) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the main menu never appeared");
            idle(50);
        }
    }

    public static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }

    public static void click(HPSMenu menu, int viewId) {
        View view = menu.findViewById(viewId);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
