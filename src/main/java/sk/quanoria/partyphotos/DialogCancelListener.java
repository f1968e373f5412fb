/*
 * Negative-button handler for the delete dialog; it does nothing, since AlertDialog dismisses
 * itself after any button click.
 */
package sk.quanoria.partyphotos;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
