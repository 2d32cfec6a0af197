/*
 * An FePlugin that also supplies an Android View through getView.
 */
package com.valvolio.plugin.sdk;

import android.view.View;

public abstract interface PagerTabPlugin
  extends FePlugin
{
  public abstract View getView();
}
