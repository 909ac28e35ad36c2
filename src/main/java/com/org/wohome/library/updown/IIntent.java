package com.org.wohome.library.updown;

import android.content.Intent;

public abstract interface IIntent
{
  /**
   * Receives an Intent; DataSyncStateObservable implements this to react to sync results.
   */
  public abstract void OnIntent(Intent paramIntent);
}
