/*
 * Stored pair of long begin and end values with no unique key field.
 */
package com.tencent.seenew.data.db;

import com.tencent.common.database.persistence.Entity;

public class TimeRange extends Entity {
    public long begin_time;
    public long end_time;

}
