package com.org.wohome.library.updown;

import android.content.Intent;

/**
 * Callback for a dialog host: showDialog gets an action plus an Intent carrying title and message
 * extras, and dismissDialog closes by action.
 */
public interface IDialogManagerInterface
{
  public static final String DIALOG_MESSAGE = "base_info_dialog_message";
  public static final String DIALOG_TITLE = "base_info_dialog_title";

  public void showDialog(String action, Intent intent);

  public void dismissDialog(String action);
}
