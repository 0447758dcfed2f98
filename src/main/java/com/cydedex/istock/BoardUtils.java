/*
 * Builds and shows a modal dialog that asks for a board name and description. Confirming it hands
 * the entered text to any EventBus subscriber as a BoardCreationEvent and records a remote log
 * event, so the board itself is created elsewhere.
 */
package com.cydedex.istock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.cydedex.androidconnect.events.BoardCreationEvent;
import com.cydedex.istock.Utilities.RemoteLogger;

import org.greenrobot.eventbus.EventBus;

public class BoardUtils {
    public static void showCreateBoardDialog(final Context c) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(c);
        LayoutInflater inflater = LayoutInflater.from(c);
        View dialogView = inflater.inflate(R.layout.dialog_create_board, null);
        dialogBuilder.setView(dialogView);

        final EditText boardName = (EditText) dialogView.findViewById(R.id.editText_boardName);
        final EditText boardDescription = (EditText) dialogView.findViewById(R.id.editText_boardDescription);
        dialogBuilder.setTitle("Create New Board");
        dialogBuilder.setPositiveButton(c.getResources().getString(R.string.board_creation_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String description = boardDescription.getText().toString().isEmpty() ? "" : boardDescription.getText().toString();
                // The event takes the description first and the name second, plus the click
                // listener as its third argument; the name is sent as typed, even when empty.
                EventBus.getDefault().post(new BoardCreationEvent(description, boardName.getText().toString(), this));
                RemoteLogger.logSingleStringEvent(c, "BOARD_CREATED", "BOARD_CREATED");
            }
        });
        // Cancel needs no work of its own, because the dialog's button handling dismisses it.
        dialogBuilder.setNegativeButton(c.getResources().getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        // The window exists once create() has run, and the soft input mode is set before show() so
        // the keyboard opens together with the dialog.
        Window window = alertDialog.getWindow();
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }
}
