/*
 * Holds one action-menu entry: a view id, its text, an action code, a visibility value and a type.
 * The shorter constructors chain into the five-argument one, which fills viewid with 0 and type
 * with TYPE_NORMAL when these are not given.
 */
package com.tencent.seenew.dialog;

import java.util.HashMap;

public class ActionMenuItem {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_WARN = 2;

    public int viewid;
    public String content;
    public int action;
    public int visibility;
    public int type = TYPE_NORMAL;

    /**
     * Extra values for each item, keyed by string, read and written through getTag and setTag;
     * getTag returns null for a key that was never set.
     */
    public HashMap<String, Object> tag = new HashMap<String, Object>();

    public ActionMenuItem(String content, int action, int visibility) {
        this(0, content, action, visibility);
    }

    public ActionMenuItem(int viewid, String content, int action, int visibility) {
        this(viewid, content, action, visibility, TYPE_NORMAL);
    }

    public ActionMenuItem(int viewid, String content, int action, int visibility, int type) {
        this.viewid = viewid;
        this.content = content;
        this.action = action;
        this.visibility = visibility;
        this.type = type;
    }

    public void setTag(String key, Object value) {
        tag.put(key, value);
    }

    public Object getTag(String key) {
        return tag.get(key);
    }

    public void setVisibility(int mVisibility) {
        this.visibility = mVisibility;
    }
}
