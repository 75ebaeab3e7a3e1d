/*
 * Push message payload as a JCE struct. writeTo puts the command, the business content and two
 * timestamps at tags 0 to 3, and readFrom reads them back from the same tags as required fields.
 * The push services route each message by push_cmd.
 */
package com.tencent.wnspush;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WNSPushData extends JceStruct
{
  public String push_cmd = "";
  public String busi_content = "";
  public long push_timestamp = 0L;
  public long expire_timestamp = 0L;

  public WNSPushData()
  {
  }

  public WNSPushData(String pushCmd, String busiContent, long pushTimestamp, long expireTimestamp)
  {
    this.push_cmd = pushCmd;
    this.busi_content = busiContent;
    this.push_timestamp = pushTimestamp;
    this.expire_timestamp = expireTimestamp;
  }

  public void writeTo(JceOutputStream os)
  {
    os.write(this.push_cmd, 0);
    os.write(this.busi_content, 1);
    os.write(this.push_timestamp, 2);
    os.write(this.expire_timestamp, 3);
  }

  /**
   * Tag numbers must match writeTo. Each timestamp read passes the field's current value, which
   * sets the expected type.
   */
  public void readFrom(JceInputStream is)
  {
    this.push_cmd = is.readString(0, true);
    this.busi_content = is.readString(1, true);
    this.push_timestamp = is.read(this.push_timestamp, 2, true);
    this.expire_timestamp = is.read(this.expire_timestamp, 3, true);
  }

  public String toString()
  {
    return "WNSPushData{push_cmd='" + this.push_cmd + '\'' + ", busi_content='" + this.busi_content + '\'' + ", push_timestamp=" + this.push_timestamp + ", expire_timestamp=" + this.expire_timestamp + '}';
  }
}
