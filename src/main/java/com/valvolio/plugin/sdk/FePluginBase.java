/*
 * Entry interface. Its getInstance returns the FePlugin object that a plugin provides.
 */
package com.valvolio.plugin.sdk;

public abstract interface FePluginBase
{
  public abstract FePlugin getInstance();
}
