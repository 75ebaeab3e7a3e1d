// Stands in for the WNS SDK's clock listener (com.tencent.base.os.clock.OnClockListener).
package com.tencent.base.os.clock;

public interface OnClockListener {
    /** @return true to keep the clock going, false to stop it */
    boolean onClockArrived(Clock clock);
}
