/*
 * Host environment handed to plugins through FePlugin.setFeEnv. It exposes an Android Context and
 * setTabName.
 */
package com.valvolio.plugin.sdk;

import android.content.Context;

public abstract interface FeEnv
{
  public abstract Context getContext();
  
  public abstract Context setTabName();
}
