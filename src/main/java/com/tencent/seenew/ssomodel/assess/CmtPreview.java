/*
 * Short form of a comment, carrying only the id, author, author name, text and badges, serialised
 * with JCE under tags 0 to 4. It declares no constructors, so callers fill the public fields
 * before writeTo or let readFrom fill them.
 */
package com.tencent.seenew.ssomodel.assess;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CmtPreview extends JceStruct {

    /**
     * Template whose one integer element tells the reader the element type of the list at tag 4.
     */
    static ArrayList<Integer> cache_badge_list = new ArrayList<>();

    static {
        // 初始化
        cache_badge_list.add(0);
    }

    public String id = "";//评论id
    public String author_id = "";//评论者uid
    public String author_name = "";//评论者名字
    public String content = "";//评论内容
    public ArrayList<Integer> badge_list = null;


    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.id != null) {
            jceOutputStream.write(this.id, 0);
        }
        if (this.author_id != null) {
            jceOutputStream.write(this.author_id, 1);
        }
        if (this.author_name != null) {
            jceOutputStream.write(this.author_name, 2);
        }
        if (this.content != null) {
            jceOutputStream.write(this.content, 3);
        }
        // A null badge list is left out, so tag 4 is absent on the wire.
        if (this.badge_list != null) {
            jceOutputStream.write(this.badge_list, 4);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.id = jceInputStream.readString(0, false);
        this.author_id = jceInputStream.readString(1, false);
        this.author_name = jceInputStream.readString(2, false);
        this.content = jceInputStream.readString(3, false);
        this.badge_list = (ArrayList<Integer>) jceInputStream.read(cache_badge_list, 4, false);
    }
}
