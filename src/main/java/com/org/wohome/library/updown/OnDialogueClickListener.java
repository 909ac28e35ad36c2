package com.org.wohome.library.updown;

import android.app.Dialog;
import android.view.View;

public abstract interface OnDialogueClickListener
{
  /**
   * Gets both the dialog and the view inside it that was clicked.
   */
  public abstract void onClick(Dialog paramDialog, View view);
}
