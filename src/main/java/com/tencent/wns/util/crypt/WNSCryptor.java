/*
 * Cryptor whose type and key come from the caller; each call passes the whole array and getKey()
 * to b, mapping null to null.
 */
package com.tencent.wns.util.crypt;

import a.a.a.b;

public class WNSCryptor extends Cryptor
{
  public WNSCryptor(byte type, byte[] key)
  {
    super(type, key);
  }

  public byte[] encrypt(byte[] data)
  {
    return data == null ? null : b.a(data, 0, data.length, getKey());
  }

  public byte[] decrypt(byte[] data)
  {
    return data == null ? null : b.b(data, 0, data.length, getKey());
  }
}
