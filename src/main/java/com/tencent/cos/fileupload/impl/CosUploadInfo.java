/*
 * Holds the temporary COS credentials, the target bucket, region and path prefix, and an upload
 * session id. One shared instance is created lazily by the holder class, and the public
 * constructor also allows separate instances. isCosUploadInfoExist tells whether the credentials
 * can still be used, and clearCosUploadInfo resets every field.
 */
package com.tencent.cos.fileupload.impl;

import android.text.TextUtils;

/**
 *cos上传的临时秘钥信息
 */
public class CosUploadInfo
{

	public CosUploadInfo() {
	}

	public static final CosUploadInfo getInstance()
	{
		return CosUploadInfoHolder.INSTANCE;
	}

	private static class CosUploadInfoHolder
	{
		private static final CosUploadInfo INSTANCE = new CosUploadInfo();
	}

	public String upload_id;
	
	public String cosAppId;
	public String uploadRegion = "";
	public String cosBucket;
	public String cosFilePath;
	public String cosTmpSecretId = "";
	public String cosTmpSecretKey = "";
	public String cosToken = "";
	public long    cosExpiredTime;
	
	/**
	 * upload_id is not checked, so a missing session id does not count as missing credentials.
	 */
	public boolean isCosUploadInfoExist()
	{		
		// The expiry is in seconds. For example, with the time now at 1000 s and cosExpiredTime at
		// 1000, the credentials already count as expired.
		if(TextUtils.isEmpty(cosAppId)||TextUtils.isEmpty(cosBucket)
		|| TextUtils.isEmpty(uploadRegion)
		|| TextUtils.isEmpty(cosTmpSecretId)
		|| TextUtils.isEmpty(cosTmpSecretKey)
		|| TextUtils.isEmpty(cosToken)
		|| TextUtils.isEmpty(cosFilePath)
		|| System.currentTimeMillis() / 1000 >= cosExpiredTime)
		{				
			return false;
		}
		else
		{
			return true;
		}
	}

	public void clearCosUploadInfo() {
		cosAppId = null;
		cosBucket = null;
		uploadRegion = null;
		cosTmpSecretId = null;
		cosTmpSecretKey = null;
		cosToken = null;
		cosFilePath = null;
		cosExpiredTime = 0;
		upload_id = null;
	}
}
