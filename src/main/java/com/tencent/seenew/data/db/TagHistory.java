/*
 * Stored tag entry keyed by a unique id, holding the searched text and an integer type.
 */
package com.tencent.seenew.data.db;

import com.tencent.common.database.persistence.Entity;
import com.tencent.common.database.persistence.unique;

public class TagHistory extends Entity {

    @unique
    public String id;
    public String mSearchedTag;
    public int tagType;

}
