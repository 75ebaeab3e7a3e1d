/*
 * Same three columns as TagHistory: unique id, searched tag text and integer type.
 */
package com.tencent.seenew.data.db;

import com.tencent.common.database.persistence.Entity;
import com.tencent.common.database.persistence.unique;

public class TagSearchHistory extends Entity {

    @unique
    public String id;
    public String mSearchedTag;
    public int tagType;

}
