package com.org.wohome.library.updown;

import android.content.Intent;

/**
 * Single-method callback through which a component is handed an Intent to process.
 */
public interface IIntent
{
  public void OnIntent(Intent intent);
}
