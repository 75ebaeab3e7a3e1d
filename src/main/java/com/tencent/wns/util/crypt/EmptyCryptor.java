/*
 * Cryptor of type 2 with a constant 16-byte key; both directions pass the whole array and that key
 * to b, mapping null to null.
 */
package com.tencent.wns.util.crypt;

import a.a.a.b;

public class EmptyCryptor extends Cryptor
{
  public EmptyCryptor()
  {
    super((byte)2, new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
  }

  public byte[] encrypt(byte[] data)
  {
    return data == null ? null : b.a(data, 0, data.length, this.key);
  }

  public byte[] decrypt(byte[] data)
  {
    return data == null ? null : b.b(data, 0, data.length, this.key);
  }
}
