// Stand-in for the WNS SDK's push receiving service (com.tencent.wns.ipc.AbstractPushService): the
// WNS stand-in starts it with the pushes that arrived (EXTRA_PUSHES, the payload of each).
package com.tencent.wns.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.wns.client.data.PushData;

public abstract class AbstractPushService extends Service {
    /** byte[][]: the payloads of the pushes this start delivers. */
    public static final String EXTRA_PUSHES = "com.tencent.wns.pushes";

    /** Called with the pushes that arrived together; true when they were handled. */
    public abstract boolean onPushReceived(PushData[] pushes);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object payloads = intent == null ? null : intent.getSerializableExtra(EXTRA_PUSHES);
        if (payloads instanceof byte[][]) {
            byte[][] data = (byte[][]) payloads;
            PushData[] pushes = new PushData[data.length];
            for (int i = 0; i < data.length; i++) {
                pushes[i] = new PushData(data[i]);
            }
            onPushReceived(pushes);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
