/*
 * Contract a plugin implements. It combines descriptive getters (icon, name, type, version, build
 * number, release date, author) with callbacks for start, exit and tab changes or closing. The
 * host hands over its FeEnv through setFeEnv, and getParentTab reports an int for the tab.
 */
package com.valvolio.plugin.sdk;

import android.graphics.drawable.Drawable;

import java.util.Date;

public abstract interface FePlugin
{
  public abstract Drawable getIcon();
  
  public abstract String getName();
  
  public abstract int getType();
  
  public abstract String getVersion();
  
  public abstract int getBuildNumber();
  
  public abstract Date getReleaseDate();
  
  public abstract String getAuthor();
  
  public abstract void onstart();
  
  public abstract int getParentTab();
  
  public abstract void setFeEnv(FeEnv FeEnv);
  
  public abstract void onFeExit();
  
  public abstract void onTabChanged();
  
  public abstract void onTabClosed();
}
