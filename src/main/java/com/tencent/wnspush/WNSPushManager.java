package com.tencent.wnspush;

import android.os.Handler;
import android.os.Looper;

import com.tencent.net.wns.UIObserver;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WNSPushManager
{
  private static final String TAG = WNSPushManager.class.getSimpleName();
  protected static final WnsService wns = WnsClientFactory.getThirdPartyWnsService();
  private Handler mUIHandler = new Handler(Looper.getMainLooper());
  private List<WNSPushObserver> mPushObservers = new ArrayList<WNSPushObserver>();

  private WNSPushManager()
  {
  }

  public static final WNSPushManager getInstance()
  {
    return SSOManagerHolder.INSTANCE;
  }

  public void registPushObserver(WNSPushObserver paramWNSPushObserver)
  {
    synchronized (this.mPushObservers)
    {
      if (!this.mPushObservers.contains(paramWNSPushObserver))
        this.mPushObservers.add(paramWNSPushObserver);
    }
  }

  public void unRegistPushObserver(UIObserver paramUIObserver)
  {
    synchronized (this.mPushObservers)
    {
      this.mPushObservers.remove(paramUIObserver);
    }
  }

  public void notifyUI(final WNSPushData paramWNSPushData)
  {
    synchronized (this.mPushObservers)
    {
      Iterator<WNSPushObserver> localIterator = this.mPushObservers.iterator();
      while (localIterator.hasNext())
      {
        final WNSPushObserver localWNSPushObserver = localIterator.next();
        if (localWNSPushObserver.getPushCMD().equals(paramWNSPushData.push_cmd))
          this.mUIHandler.post(new Runnable()
          {
            public void run()
            {
              localWNSPushObserver.notifyUi(paramWNSPushData);
            }
          });
      }
    }
  }

  private static abstract interface SSOManagerHolder
  {
    public static final WNSPushManager INSTANCE = new WNSPushManager();
  }
}
