/*
 * Entry point for incoming pushes. Each payload is Base64-decoded and parsed as a WNSPushData with
 * UTF-8 strings. It is then routed either to the log-push handler or to the observer dispatcher,
 * and logged.
 */
package com.tencent.wnspush;

import android.util.Base64;

import com.qq.taf.jce.JceInputStream;
import com.tencent.common.log.LogPushManager;
import com.tencent.common.log.QLog;
import com.tencent.wns.client.data.PushData;
import com.tencent.wns.ipc.AbstractPushService;

public class WnsPushService extends AbstractPushService
{
  public static final String TAG = WnsPushService.class.getSimpleName();
  private WNSPushManager mPushManager = WNSPushManager.getInstance();

  public boolean onPushReceived(PushData[] pushes)
  {
    int i = pushes.length;
    for (int j = 0; j < i; j++)
    {
      PushData pushData = pushes[j];
      JceInputStream stream = new JceInputStream(Base64.decode(pushData.getData(), Base64.DEFAULT), 0);
      stream.setServerEncoding("utf-8");
      WNSPushData data = new WNSPushData();
      data.readFrom(stream);
      // colorUserLog pushes go only to LogPushManager; registered observers never see them.
      if (data.push_cmd.equals("colorUserLog"))
        LogPushManager.getInstance().handleLogPush(data);
      else
        this.mPushManager.notifyUI(data);
      QLog.i(TAG, 2, data.toString());
    }
    // Returned after the loop without checking any dispatch result.
    return true;
  }
}
