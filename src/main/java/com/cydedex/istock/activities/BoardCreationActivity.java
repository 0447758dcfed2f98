/*
 * Lets the user enter a board name and description, then posts either a BoardCreationEvent or a
 * BoardUpdateRequestEvent on the default EventBus and closes. onCreate reads an int type extra
 * from the launching intent; for the edit type it also reads the Board parcelable, fills both
 * fields from it and relabels the button. onClick then sends the button to editBoard or
 * createBoard, based on that stored type. Both actions reject an empty name by setting an error on
 * the name field and keeping the screen open. Otherwise they post the event, record a RemoteLogger
 * event and finish.
 */
package com.cydedex.istock.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedex.androidconnect.events.BoardCreationEvent;
import com.cydedex.androidconnect.events.BoardUpdateRequestEvent;
import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;

import org.greenrobot.eventbus.EventBus;

public class BoardCreationActivity extends IStockActivity implements View.OnClickListener {

    /**
     * Board received in edit mode; editBoard takes its id for the update event, so it is only read
     * on the edit path.
     */
    private Board mBoard;

    /**
     * Intent extra key for the int mode; callers pass sBOARDCREATIONACTIVITYTYPE_EDIT or
     * sBOARDCREATIONACTIVITYTYPE_CREATE under it.
     */
    public static String sBoardCreationActivity_Type = "BoardCreationActivity.Type";
    /**
     * Intent extra key for the Board parcelable, read only when the type is the edit value.
     */
    public static String sBoards = "BoardCreationActivity.Boards";
    public static int sBOARDCREATIONACTIVITYTYPE_EDIT = 10001;
    public static int sBOARDCREATIONACTIVITYTYPE_CREATE = 10002;
    ImageView btnBack;
    Button btnCreate;
    EditText editName, editDesc;
    /**
     * Stays at defType (-1) unless the intent carries a type extra. onClick treats the edit type
     * as edit and any other value as create.
     */
    int type = -1;
    int defType = -1;
    TextView mTxtTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_creation);

        btnCreate = (Button) findViewById(R.id.board_btn_create);
        btnBack = (ImageView) findViewById(R.id.board_creation_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }
        if(btnCreate != null){
            btnCreate.setOnClickListener(this);
        }
        editName = (EditText) findViewById(R.id.board_creation_name);
        editDesc = (EditText) findViewById(R.id.board_creation_desc);
        editName.setHintTextColor(getResources().getColor(R.color.white));
        editDesc.setHintTextColor(getResources().getColor(R.color.white));

        btnCreate.setOnClickListener(this);

        editDesc = (EditText) findViewById(R.id.board_creation_desc);

        try {
            // If the edit type arrives without a Board extra, mBoard is null and mBoard.getName()
            // throws. The catch below absorbs that, printing the trace only when Logger.debug is
            // set, and the fields stay empty.
            type = getIntent().getIntExtra(sBoardCreationActivity_Type, defType);
            if (type == sBOARDCREATIONACTIVITYTYPE_EDIT) {
                mBoard = getIntent().getParcelableExtra(sBoards);
                btnCreate.setText(getResources().getString(R.string.board_edit_button));
                editName.setText(mBoard.getName());
                editDesc.setText(mBoard.description);

            }
        } catch (Exception e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch(id) {
            case(R.id.board_creation_back) : {
                finish();
                break;
            }
            case((R.id.board_btn_create)): {
                // Only the edit type routes to editBoard; every other type value goes to createBoard.
                if (type != sBOARDCREATIONACTIVITYTYPE_EDIT) {
                    createBoard();
                } else {
                    editBoard();
                }
            }
        }
    }

    /**
     * Validates that the name is non-empty, then posts an update request carrying the board id,
     * the current description and name, and null as the last argument. On an empty name it returns
     * before any finish call, so the user can correct the field. On any exception it shows a toast
     * and still finishes.
     */
    protected void editBoard() {

        try {
            String name = editName.getText().toString();
            if (name == null) {
                if (editName != null) {
                    editName.setError(getString(R.string.board_name_required));
                    editName.setText("");
                    return;
                }
            } else if (name.isEmpty()) {
                editName.setError(getString(R.string.board_name_required));
                editName.setText("");
                return;
            }
            RemoteLogger.logSingleStringEvent(this,"Boards: Board Edited", "Board Edited");
            // The event is built from the live text of both fields, so edits to either field are
            // sent even when the other is unchanged.
            EventBus.getDefault().post(new BoardUpdateRequestEvent(this, mBoard.getId(),
                    editDesc.getText().toString(), editName.getText().toString(),null));
            finish();
        } catch (Exception E) {
            if (Logger.debug) {
                E.printStackTrace();
            }
            Toast.makeText(this, getString(R.string.unable_to_edit_board), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * Uses the same empty-name check as editBoard. For example, a blank name sets the error and
     * returns without posting. A name like "Travel" posts a BoardCreationEvent with the
     * description first, then the name, then this activity. The screen finishes after the event
     * and after any caught exception.
     */
    protected void createBoard() {
        try {
            String name = editName.getText().toString();
            if (name == null) {
                if (editName != null) {
                    editName.setError(getString(R.string.board_name_required));
                    editName.setText("");
                    return;
                }
            } else if (name.isEmpty()) {
                editName.setError(getString(R.string.board_name_required));
                editName.setText("");
                return;
            }
            String description = editDesc.getText().toString();
            EventBus.getDefault().post(new BoardCreationEvent(description, editName.getText().toString(), this));
            RemoteLogger.logSingleStringEvent(this,"Boards: Board Created", "Board Created");
        } catch (Exception E) {
            if (Logger.debug) {
                E.printStackTrace();
            }
            Toast.makeText(this, getString(R.string.unable_to_create_board), Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
