// Stand-in for the WNS SDK's push receiving service (com.tencent.wns.ipc.AbstractPushService).
package com.tencent.wns.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbstractPushService extends Service {

    /** Called with the pushes that arrived together; true when they were handled. */
    public abstract boolean onPushReceived(com.tencent.wns.client.data.PushData[] pushes);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
