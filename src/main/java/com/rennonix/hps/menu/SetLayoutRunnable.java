/*
 * When run, sets the activity's content view to the value that layoutResId holds at that moment.
 */
package com.rennonix.hps.menu;

class SetLayoutRunnable implements Runnable {
    final BaseMenuActivity activity;

    SetLayoutRunnable(BaseMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setContentView(activity.layoutResId);
    }
}
