package gr.valvorix.msa.goalmainapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

/**
 * Confirmation dialog whose title, message and button labels come from the "title", "message",
 * "positiveButton" and "negativeButton" arguments. A missing key gives an empty string. The host
 * activity receives the button clicks.
 */
public class ConfirmActionDialog extends DialogFragment {

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public interface ConfirmActionDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    // Use this instance of the interface to deliver action events
    private ConfirmActionDialogListener confirmActionDialogListener;

    // Override the Fragment.onAttach() method to instantiate the ConfirmActionDialogListener
    @Override
    public void onAttach(Activity activity) {
        // The host is cast to the listener here, so a host that does not implement it fails when
        // the dialog is attached, not at the first click.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the confirmActionDialogListener so we can send events to the host
            confirmActionDialogListener = (ConfirmActionDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement ConfirmActionDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments must be set before the dialog is shown, because getArguments() has no fallback
        // here.
        String title = getArguments().getString("title", "");
        String message = getArguments().getString("message", "");
        String positiveButton = getArguments().getString("positiveButton", "");
        String negativeButton = getArguments().getString("negativeButton", "");

        // Build the dialog and set up the button click handlers
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i("ConfirmActionDialog", "Action confirmed!");

                        // The listener was set in onAttach, which runs before the dialog is
                        // created.
                        confirmActionDialogListener.onDialogPositiveClick(ConfirmActionDialog.this);
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i("ConfirmActionDialog", "Action cancelled!");
                        confirmActionDialogListener.onDialogNegativeClick(ConfirmActionDialog.this);
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
