package com.org.wohome.library.updown;

import android.app.Dialog;
import android.view.View;

/**
 * Click callback that receives both the dialog and the view that was clicked.
 */
public interface OnDialogueClickListener
{
  public void onClick(Dialog dialog, View view);
}
