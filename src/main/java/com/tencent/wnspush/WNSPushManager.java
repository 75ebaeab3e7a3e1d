/*
 * Process-wide push dispatcher. Observers register for a command string, and notifyUI posts each
 * push to the main thread for every observer whose getPushCMD() equals the push's command. The
 * observer list is locked on its own monitor, so registration and dispatch may run on different
 * threads.
 */
package com.tencent.wnspush;

import android.os.Handler;
import android.os.Looper;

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
    return WNSPushManagerHolder.INSTANCE;
  }

  /**
   * Repeat registrations are ignored, so an observer gets at most one post per push.
   */
  public void registPushObserver(WNSPushObserver observer)
  {
    synchronized (this.mPushObservers)
    {
      if (!this.mPushObservers.contains(observer))
        this.mPushObservers.add(observer);
    }
  }

  public void unRegistPushObserver(WNSPushObserver observer)
  {
    synchronized (this.mPushObservers)
    {
      this.mPushObservers.remove(observer);
    }
  }

  /**
   * Only the posting happens under the lock. notifyUi runs later on the main looper, so an
   * observer removed after posting still receives this push.
   */
  public void notifyUI(final WNSPushData data)
  {
    synchronized (this.mPushObservers)
    {
      Iterator<WNSPushObserver> iterator = this.mPushObservers.iterator();
      while (iterator.hasNext())
      {
        final WNSPushObserver observer = iterator.next();
        if (observer.getPushCMD().equals(data.push_cmd))
          this.mUIHandler.post(new Runnable()
          {
            public void run()
            {
              observer.notifyUi(data);
            }
          });
      }
    }
  }

  /**
   * The holder creates INSTANCE lazily, on the first getInstance() call.
   */
  private static abstract interface WNSPushManagerHolder
  {
    public static final WNSPushManager INSTANCE = new WNSPushManager();
  }
}
