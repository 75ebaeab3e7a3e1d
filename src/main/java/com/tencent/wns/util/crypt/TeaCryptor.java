package com.tencent.wns.util.crypt;

import a.a.a.b;

import android.provider.Settings;

import com.tencent.base.Global;
import com.tencent.wns.debug.WnsLog;

public class TeaCryptor extends Cryptor
{
  private static final int KEY_LEN = 16;
  private static final byte[] EMPTY_BYTES = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

  public TeaCryptor(byte paramByte, byte[] paramArrayOfByte)
  {
    super(paramByte, paramArrayOfByte);
  }

  public TeaCryptor()
  {
    super((byte)6, null);
  }

  public TeaCryptor(byte[] paramArrayOfByte)
  {
    super((byte)6, paramArrayOfByte);
  }

  public byte[] encrypt(byte[] paramArrayOfByte)
  {
    return paramArrayOfByte == null ? null : b.a(paramArrayOfByte, 0, paramArrayOfByte.length, getSecretKey());
  }

  public byte[] decrypt(byte[] paramArrayOfByte)
  {
    return paramArrayOfByte == null ? null : b.b(paramArrayOfByte, 0, paramArrayOfByte.length, getSecretKey());
  }

  private byte[] getSecretKey()
  {
    byte[] arrayOfByte1;
    try
    {
      byte[] arrayOfByte3 = getKey();
      if (arrayOfByte3 == null)
        arrayOfByte3 = getDeviceKey();
      if (arrayOfByte3 == null)
      {
        arrayOfByte1 = EMPTY_BYTES;
      }
      else if (arrayOfByte3.length != 16)
      {
        // pad with zeros or truncate to a 16-byte key
        arrayOfByte1 = new byte[16];
        for (int i = 0; i < 16; i++)
          if (i < arrayOfByte3.length)
            arrayOfByte1[i] = arrayOfByte3[i];
          else
            arrayOfByte1[i] = 0;
      }
      else
      {
        arrayOfByte1 = arrayOfByte3;
      }
    }
    catch (Exception localException)
    {
      WnsLog.e("cryptor", "getSecretKey failed,do something", localException);
      arrayOfByte1 = EMPTY_BYTES;
    }
    return arrayOfByte1;
  }

  private byte[] getDeviceKey()
  {
    byte[] arrayOfByte = null;
    try
    {
      String str = Settings.Secure.getString(Global.getContext().getContentResolver(), "android_id");
      if (str != null)
        arrayOfByte = str.getBytes();
    }
    catch (Exception localException)
    {
      WnsLog.e("cryptor", "getDeviceKey failed,do something", localException);
    }
    return arrayOfByte;
  }

}
