package com.tencent.wns.util.crypt;

import a.a.a.b;

public class EmptyCryptor extends Cryptor
{
  public EmptyCryptor()
  {
    super((byte)2, new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
  }

  public byte[] encrypt(byte[] paramArrayOfByte)
  {
    return paramArrayOfByte == null ? null : b.a(paramArrayOfByte, 0, paramArrayOfByte.length, this.key);
  }

  public byte[] decrypt(byte[] paramArrayOfByte)
  {
    return paramArrayOfByte == null ? null : b.b(paramArrayOfByte, 0, paramArrayOfByte.length, this.key);
  }
}
