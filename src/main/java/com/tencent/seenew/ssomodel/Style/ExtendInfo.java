/*
 * Holds a user's extra profile counters and lists as a JCE struct serialized under tags 0 to 9.
 * writeTo emits each field under its tag and leaves out labels, invite_info and title_list when
 * they are null. readFrom reads the same tags back in ascending order, all marked optional. The
 * static cache_ fields are shared sample values that readFrom hands to the input stream so it
 * knows which element or struct type to build; they are filled once in the static block.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ExtendInfo extends JceStruct {
    static java.util.ArrayList<String> cache_labels = new java.util.ArrayList<>();
    static InviteInfo cache_invite_info;
    static java.util.ArrayList<Integer> cache_title_list;
    public boolean follow = false;
    public int fans_number = 0;
    public int likers_number = 0;
    public int redhearts_number = 0;
    public int labels_number = 0;
    public java.util.ArrayList<String> labels = null;
    public InviteInfo invite_info = null;
    /**
     * readFrom passes the current value as the default for tag 7, so a stream without that tag
     * leaves age at -1 rather than 0.
     */
    public int age = -1;
    public int collect_number = 0;
    public java.util.ArrayList<Integer> title_list = null;

    static {
        cache_labels.add("");
        cache_invite_info = new InviteInfo();
        cache_title_list = new java.util.ArrayList<>();
        cache_title_list.add(0);
    }

    public ExtendInfo() {
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.follow, 0);
        jceOutputStream.write(this.fans_number, 1);
        jceOutputStream.write(this.likers_number, 2);
        jceOutputStream.write(this.redhearts_number, 3);
        jceOutputStream.write(this.labels_number, 4);
        if (null != this.labels) {
            jceOutputStream.write(this.labels, 5);
        }

        if (null != this.invite_info) {
            jceOutputStream.write(this.invite_info, 6);
        }

        jceOutputStream.write(this.age, 7);
        jceOutputStream.write(this.collect_number, 8);
        if (null != this.title_list) {
            jceOutputStream.write(this.title_list, 9);
        }

    }

    public void readFrom(JceInputStream jceInputStream) {
        this.follow = jceInputStream.read(this.follow, 0, false);
        this.fans_number = jceInputStream.read(this.fans_number, 1, false);
        this.likers_number = jceInputStream.read(this.likers_number, 2, false);
        this.redhearts_number = jceInputStream.read(this.redhearts_number, 3, false);
        this.labels_number = jceInputStream.read(this.labels_number, 4, false);
        // The raw ArrayList cast is unchecked; the element type comes from the single String
        // sample in cache_labels.
        this.labels = (java.util.ArrayList)jceInputStream.read(cache_labels, 5, false);
        this.invite_info = (InviteInfo)jceInputStream.read(cache_invite_info, 6, false);
        this.age = jceInputStream.read(this.age, 7, false);
        this.collect_number = jceInputStream.read(this.collect_number, 8, false);
        this.title_list = (java.util.ArrayList)jceInputStream.read(cache_title_list, 9, false);
    }
}
