/*
 * Shows a loading indicator as a non-modal dialog: an indeterminate spinner at the bottom centre
 * of the screen, on a transparent window, with no dimming of the activity behind it. The spinner
 * is reachable through pbSpinner once the view is created, and initialize stores a label string.
 */
package com.solvolix.expotecshell.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.solvolix.expotecshell.R;

public class DialogLoading extends DialogFragment
{
    private static final String TAG = "DialogLoading";
    String label;
    public ProgressBar pbSpinner;
 
    public DialogLoading()
    {
 
  }
 
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Log.d(TAG, "onCreateView");
    // getDialog() is null unless the fragment is displayed as a dialog, so this setup requires
    // showing it through show().
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    getDialog().getWindow().clearFlags (WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    View view = inflater.inflate(R.layout.dialog_loading, container);
    pbSpinner = (ProgressBar) view.findViewById(R.id.progressBar1);
    pbSpinner.setIndeterminate(true);
    return view;
    }

    @Override
   public void onCreate(Bundle savedInstanceState) {
       // This runs before super.onCreate, so the style and theme are in place before the dialog is
       // built.
       setStyle(
        R.style.CustomAlertDialogStyle,
        R.style.LoadingDialogTheme
        );
       super.onCreate(savedInstanceState);
  }
 
  public void initialize(String label)
  {
    Log.d(TAG, "initialize");
    this.label = label;

  }
 
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
}
