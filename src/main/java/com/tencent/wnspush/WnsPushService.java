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

  public boolean onPushReceived(PushData[] paramArrayOfPushData)
  {
    int i = paramArrayOfPushData.length;
    for (int j = 0; j < i; j++)
    {
      PushData localPushData = paramArrayOfPushData[j];
      JceInputStream localJceInputStream = new JceInputStream(Base64.decode(localPushData.getData(), 0), 0);
      localJceInputStream.setServerEncoding("utf-8");
      WNSPushData localWNSPushData = new WNSPushData();
      localWNSPushData.readFrom(localJceInputStream);
      if (localWNSPushData.push_cmd.equals("colorUserLog"))
        LogPushManager.getInstance().handleLogPush(localWNSPushData);
      else
        this.mPushManager.notifyUI(localWNSPushData);
      QLog.i(TAG, 2, localWNSPushData.toString());
    }
    return true;
  }
}
