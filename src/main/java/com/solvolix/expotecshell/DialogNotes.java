/*
 * Shows a full-screen translucent dialog whose text field is preloaded with a note, and reports
 * the field's final text to a listener whenever the dialog is dismissed. Done dismisses with the
 * edited text, and so does any other dismissal such as back. Cancel restores the starting text and
 * then dismisses, while share only shows a short toast. create must run before any click or
 * dismiss, since it builds the views and stores the listener.
 */
package com.solvolix.expotecshell;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class DialogNotes implements View.OnClickListener, DialogInterface.OnDismissListener {

    private View dialoglayout;
    public Dialog dialog;

    private ImageView ivNotesDone;
    private ImageView ivNotesCancel;
    private ImageView ivNotesShare;
    private EditText etNotesField;

    private OnCompletionListener listener;
    /**
     * Kept so cancel can restore the field before the dismiss listener reads it. When it is null,
     * cancel empties the field and the listener receives an empty string.
     */
    private String originalText;

    public Dialog create(Context c, String text, OnCompletionListener listener){
        this.originalText = text;
        this.listener = listener;

        dialog = new Dialog(c, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialoglayout = inflater.inflate(R.layout.dialog_notes, null);
        dialog.setContentView(dialoglayout);
        // Registered before show, so every dismissal path, including back, goes through
        // saveAndComplete.
        dialog.setOnDismissListener(this);
        findViews();

        if(text != null){
            etNotesField.setText(text);
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        return dialog;
    }

    private void findViews(){
        ivNotesDone = (ImageView)dialoglayout.findViewById(R.id.ivNotesPopupDone);
        ivNotesCancel = (ImageView)dialoglayout.findViewById(R.id.ivNotesPopupCancel);
        ivNotesShare = (ImageView)dialoglayout.findViewById(R.id.ivNotesPopupShare);
        etNotesField = (EditText)dialoglayout.findViewById(R.id.etNotesPopupField);

        ivNotesDone.setOnClickListener(this);
        ivNotesCancel.setOnClickListener(this);
        ivNotesShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == ivNotesDone){
            dialog.dismiss();
        }else if(v == ivNotesCancel){
            // Must happen before dismiss, because dismissing fires onDismiss, which reports
            // whatever the field then holds.
            etNotesField.setText(originalText);
            dialog.dismiss();
        }else if(v == ivNotesShare){
            Toast.makeText(ApplicationExpotec.getAppContext(), "Share Notes", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        saveAndComplete();
    }

    private void saveAndComplete(){
        if(listener != null){
            listener.onComplete(etNotesField.getText().toString());
        }
    }

    public interface OnCompletionListener{
        public void onComplete(String text);
    }
}
