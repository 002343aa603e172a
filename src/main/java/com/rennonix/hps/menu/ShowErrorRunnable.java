/*
 * Runs on the activity's handler. It builds a new error dialog with the stored errorMessage behind
 * a fixed prefix, points ErrorDialog at this activity, and shows the dialog under the tag that
 * showErrorDialog checks.
 */
package com.rennonix.hps.menu;

class ShowErrorRunnable implements Runnable {
    final BaseMenuActivity activity;

    ShowErrorRunnable(BaseMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ErrorDialog dialog = new ErrorDialog();
        String message = "Oops " + activity.errorMessage;
        dialog.setMessage(message);
        ErrorDialog.setActivity(activity);
        dialog.show(activity.getSupportFragmentManager(), "errorDialog");
    }
}
