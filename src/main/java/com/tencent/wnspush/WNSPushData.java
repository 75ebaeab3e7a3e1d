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

  public WNSPushData(String paramString1, String paramString2, long paramLong1, long paramLong2)
  {
    this.push_cmd = paramString1;
    this.busi_content = paramString2;
    this.push_timestamp = paramLong1;
    this.expire_timestamp = paramLong2;
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.push_cmd, 0);
    paramJceOutputStream.write(this.busi_content, 1);
    paramJceOutputStream.write(this.push_timestamp, 2);
    paramJceOutputStream.write(this.expire_timestamp, 3);
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.push_cmd = paramJceInputStream.readString(0, true);
    this.busi_content = paramJceInputStream.readString(1, true);
    this.push_timestamp = paramJceInputStream.read(this.push_timestamp, 2, true);
    this.expire_timestamp = paramJceInputStream.read(this.expire_timestamp, 3, true);
  }

  public String toString()
  {
    return "WNSPushData{push_cmd='" + this.push_cmd + '\'' + ", busi_content='" + this.busi_content + '\'' + ", push_timestamp=" + this.push_timestamp + ", expire_timestamp=" + this.expire_timestamp + '}';
  }
}
