package com.tencent.wns.util.crypt;

import a.a.a.b;

public class WNSCryptor extends Cryptor
{
  public WNSCryptor(byte paramByte, byte[] paramArrayOfByte)
  {
    super(paramByte, paramArrayOfByte);
  }

  public byte[] encrypt(byte[] paramArrayOfByte)
  {
    return paramArrayOfByte == null ? null : b.a(paramArrayOfByte, 0, paramArrayOfByte.length, getKey());
  }

  public byte[] decrypt(byte[] paramArrayOfByte)
  {
    return paramArrayOfByte == null ? null : b.b(paramArrayOfByte, 0, paramArrayOfByte.length, getKey());
  }
}
