package com.fentalix.controler.tools.datacollect;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
	
	/**
	 * Returns false for null content or when any create or write fails. The append flag chooses
	 * between adding to the file and replacing it.
	 */
	public static boolean saveStringToFile(String fileName, String content, boolean append)
	{
		boolean isOk = false;
		
		if(null == content)
		{
			return isOk;
		}
		
		try
		{
			createFile(fileName);
			FileWriter fw = new FileWriter(fileName,append);  
			try {
				fw.write(content);  
			} finally {
				fw.close(); 
			}

			isOk = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return isOk;
	}
	
	/**
	 * Missing parent directories are created first, and an existing file is left as it is.
	 */
	public static File createFile( String fileName) throws IOException
	{
		File file= new File( fileName);
		file.getParentFile().mkdirs();
		file.createNewFile();     
		return file;
	}	
	
	/**
	 * Returns null when the file does not exist or reading fails.
	 */
	public static String getStringFromFile(String fileName)
	{
		char[] buff = null;
		try 
		{
			File file = new File(fileName);
			if(file.exists())
			{
				buff = new char[(int)file.length()];
				FileReader fr =   new FileReader(file);  
				int len = 0, n;
				while (len < buff.length && (n = fr.read(buff, len, buff.length - len)) > 0) len += n;
				fr.close();
				return String.valueOf(buff, 0, len);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}
}
