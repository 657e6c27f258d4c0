/*
 * Builds an AlertDialog from the dialog_new_playlist layout with a Create and a Cancel button.
 * Create reads the EditText and hands the name to the hosting activity, which is cast to
 * CreateListListener. Cancel only dismisses the dialog.
 */
package com.sytenia.freecloudmusic.animation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sytenia.freecloudmusic.R;

/**
 * Asks for the name of a new playlist. The activity that shows it implements CreateListListener
 * and receives the name; a blank name creates nothing.
 */
public class NewPlaylistFragment extends DialogFragment {

    public interface CreateListListener {
        void onCreateList(String name);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_new_playlist, null);
        final EditText et = (EditText) view.findViewById(R.id.new_playlist_name);
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.create_playlist_title)
                .setView(view)
                .setPositiveButton(R.string.btn_create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = et.getText().toString();
                        // The blank check uses the trimmed text, but the untrimmed text is passed
                        // on: " a " arrives as " a ", while "   " is dropped. The host activity
                        // must implement CreateListListener, or the cast throws
                        // ClassCastException.
                        if (!name.trim().equals("")) {
                            ((CreateListListener) getActivity()).onCreateList(name);
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .create();
    }
}
