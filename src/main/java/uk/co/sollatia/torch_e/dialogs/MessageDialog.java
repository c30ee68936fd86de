/*
 * Builds a one-button alert dialog whose message text comes from the fragment's arguments, and
 * registers the fragment itself as the button's listener so that pressing it dismisses the dialog.
 */
package uk.co.sollatia.torch_e.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import uk.co.sollatia.torch_e.R;

public class MessageDialog extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismiss fragment and associated dialog
        getDialog().dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before showing, with the text stored under the key "Message"; the
        // string resource supplies the title.
        Bundle bundle = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_text)
               .setMessage(bundle.getString("Message"))
               .setPositiveButton(R.string.dialog_button_text, this)
               .setIcon(R.mipmap.ic_launcher);
        return builder.create();
    }
}
