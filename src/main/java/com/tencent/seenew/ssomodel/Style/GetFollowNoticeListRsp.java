/*
 * Returns one page of follow notices with next_index and total_count as a JCE struct. The notice
 * list at tag 0 is required on read; the two counters are optional.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetFollowNoticeListRsp extends JceStruct {

    public ArrayList<FollowNoticeInfo> notice_list = null;

    public int next_index = 0;

    public int total_count = 0;

    public GetFollowNoticeListRsp() {
    }

    public GetFollowNoticeListRsp(ArrayList<FollowNoticeInfo> notice_list, int tself_msg_title, int total_count) {
        this.notice_list = notice_list;
        // The second constructor argument is stored in next_index.
        this.next_index = tself_msg_title;
        this.total_count = total_count;
    }

    public void writeTo(JceOutputStream outputstream) {
        outputstream.write(notice_list, 0);
        outputstream.write(next_index, 1);
        outputstream.write(total_count, 2);
    }

    /**
     * Shared template whose single FollowNoticeInfo tells the reader which element type to decode
     * for tag 0.
     */
    static ArrayList<FollowNoticeInfo> cache_notice_list = new ArrayList();

    static {
        cache_notice_list.add(new FollowNoticeInfo());
    }

    public void readFrom(JceInputStream jceinputstream) {
        notice_list = (ArrayList) jceinputstream.read(cache_notice_list, 0, true);
        next_index = jceinputstream.read(next_index, 1, false);
        total_count = jceinputstream.read(total_count, 2, false);
    }

}
