/*
 * Returns a map from uid to an integer under required JCE tag 0, so a missing map fails to decode.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class QueryBlockStatusRsp extends JceStruct {
    static Map<String, Integer> cache_uid_block_map;

    public Map<String, Integer> uid_block_map = null;

    public QueryBlockStatusRsp() {

    }

    public QueryBlockStatusRsp(Map<String, Integer> uid_block_map) {
        this.uid_block_map = uid_block_map;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(uid_block_map, 0);
    }

    /**
     * The unchecked cast follows from the library returning the map as Object.
     */
    public void readFrom(JceInputStream _is) {
        this.uid_block_map = (Map<String, Integer>) _is.read(cache_uid_block_map, 0, true);
    }

    static {
        // A single placeholder entry gives the decoder the key and value types, String and
        // Integer, since generics are erased at run time.
        QueryBlockStatusRsp.cache_uid_block_map = new HashMap<String, Integer>();
        QueryBlockStatusRsp.cache_uid_block_map.put("", Integer.valueOf(0));
    }
}
