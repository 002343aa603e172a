/*
 * Each enqueueMessage posts one run, and each run shows the message at queueIndex, tagged with its
 * index, and then advances the index.
 */
package com.rennonix.hps.menu;

class ShowQueuedMessageRunnable implements Runnable {
    final BaseMenuActivity activity;

    ShowQueuedMessageRunnable(BaseMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InformingDialog dialog = new InformingDialog();
        dialog.setMessage((String) activity.messageQueue.get(activity.queueIndex));
        dialog.show(activity.getSupportFragmentManager(), "" + activity.queueIndex);
        activity.queueIndex++;
    }
}
