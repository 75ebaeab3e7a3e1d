/*
 * Empty type with only a no-argument constructor and no state.
 */
package com.tencent.seenew.bus;

public class WorksPublishEvent {

    public WorksPublishEvent() {
    }
}
