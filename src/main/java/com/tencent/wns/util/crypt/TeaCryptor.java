/*
 * Cryptor, type 6 by default, whose key is worked out on every call: the stored key, or else the
 * bytes of the device's android_id setting, fitted to 16 bytes. Both directions pass the whole
 * input and that key to b, and null input gives null.
 */
package com.tencent.wns.util.crypt;

import a.a.a.b;

import android.provider.Settings;

import com.tencent.base.Global;
import com.tencent.wns.debug.WnsLog;

public class TeaCryptor extends Cryptor
{
  private static final int KEY_LEN = 16;
  private static final byte[] EMPTY_BYTES = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

  public TeaCryptor(byte type, byte[] key)
  {
    super(type, key);
  }

  public TeaCryptor()
  {
    super((byte)6, null);
  }

  public TeaCryptor(byte[] key)
  {
    super((byte)6, key);
  }

  public byte[] encrypt(byte[] data)
  {
    return data == null ? null : b.a(data, 0, data.length, getSecretKey());
  }

  public byte[] decrypt(byte[] data)
  {
    return data == null ? null : b.b(data, 0, data.length, getSecretKey());
  }

  /**
   * Never returns null: if the key and the device ID are both missing, or anything throws, it
   * falls back to EMPTY_BYTES. Example: a 10-byte raw key becomes those 10 bytes plus 6 zeros, and
   * a 20-byte key keeps its first 16.
   */
  private byte[] getSecretKey()
  {
    byte[] secretKey;
    try
    {
      byte[] rawKey = getKey();
      if (rawKey == null)
        rawKey = getDeviceKey();
      if (rawKey == null)
      {
        secretKey = EMPTY_BYTES;
      }
      else if (rawKey.length != KEY_LEN)
      {
        // pad with zeros or truncate to a 16-byte key
        secretKey = new byte[KEY_LEN];
        for (int i = 0; i < KEY_LEN; i++)
          if (i < rawKey.length)
            secretKey[i] = rawKey[i];
          else
            secretKey[i] = 0;
      }
      else
      {
        secretKey = rawKey;
      }
    }
    catch (Exception e)
    {
      WnsLog.e("cryptor", "getSecretKey failed,do something", e);
      secretKey = EMPTY_BYTES;
    }
    return secretKey;
  }

  /**
   * Returns the android_id string's bytes in the platform default charset, or null if the setting
   * is unset or the lookup throws.
   */
  private byte[] getDeviceKey()
  {
    byte[] deviceKey = null;
    try
    {
      String androidId = Settings.Secure.getString(Global.getContext().getContentResolver(), "android_id");
      if (androidId != null)
        deviceKey = androidId.getBytes();
    }
    catch (Exception e)
    {
      WnsLog.e("cryptor", "getDeviceKey failed,do something", e);
    }
    return deviceKey;
  }

}
