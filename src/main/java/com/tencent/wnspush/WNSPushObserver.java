/*
 * Receives, on the main thread, pushes whose command equals getPushCMD().
 */
package com.tencent.wnspush;

public abstract interface WNSPushObserver
{
  public abstract String getPushCMD();

  public abstract void notifyUi(WNSPushData data);
}
