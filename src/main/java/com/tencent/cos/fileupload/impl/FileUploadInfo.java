/*
 * Describes one local file by path and type and derives its name, size, modification time and MD5
 * on demand. Name, size and modification time are cached once a value is found.
 */
package com.tencent.cos.fileupload.impl;

import com.tencent.common.log.QLog;
import com.tencent.cos.fileupload.FilePublish;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUploadInfo
{
	private String fileName = null;
	private String fileType;
	private String filePath;
	private long   fileSize = 0;
	private long   fileLastModTime;
	
	public FileUploadInfo(String type,String path)
	{
		this.fileType = type;
		this.filePath = path;
	}
	
	public String getFileType()
	{
		return this.fileType;
	}
	
	public String getFilePath()
	{
		return this.filePath;
	}
	
	/**
	 * Takes the text after the last '/', so "/sdcard/a/v.mp4" gives "v.mp4", and a path without
	 * '/' is returned whole.
	 */
	public String getFileName()
	{
		if(null == this.fileName)
		{
			int nPos = filePath.lastIndexOf('/');
			if(-1 == nPos)
			{
				nPos = 0;
			}
			else
			{
				nPos++;
			}
			this.fileName = filePath.substring(nPos);
		}
		
		return this.fileName;
	}
	
	public long getFileSize()
	{
		// 0 means not yet measured, so an empty or missing file is checked again on every call.
		// The size comes from the FileInputStream channel.
		if(0 == this.fileSize)
		{
			QLog.i("getFileSize",2,"getFileSize: "+this.filePath);
			File file = new File(filePath);
			FileInputStream fis = null;
			try 
			{
				if (file.exists()) 
				{    
					fis = new FileInputStream(file); 
					fileSize = fis.getChannel().size();
				}    
			}
			catch(Exception e)
			{
				QLog.i("getFileSize",2,"getFileSize: "+e);
			}
			finally
			{
				if(fis != null)
				{
					try
					{
						fis.close();
					} 
					catch (IOException e1) 
					{
						e1.printStackTrace();
					}
				}
			}		
		}
			
		return this.fileSize;
	}
	
	public long getFileLastModifyTime()
	{
		// A missing file reports 0, which is not cached, so it is read again on the next call.
		if(0 == this.fileLastModTime)
		{
			this.fileLastModTime = new File(filePath).lastModified();
		}
		
		return this.fileLastModTime;
	}
	
	public boolean isContainSpecialCharacters(String strName){
		 // The character class also contains spaces, so a name with a space matches, as do '/',
		 // ':', '*', '?', '"', '<' and '>'.
		 Pattern pat = Pattern.compile("[/ : * ? \" < >]");
		 Matcher m = pat.matcher(strName);
		return m.find();
	}
	
	/**
	 * Not cached, so each call computes the digest again through FilePublish.
	 */
	public String getFileMd5()
	{
		return FilePublish.getFileMd5(filePath);
	}
}
