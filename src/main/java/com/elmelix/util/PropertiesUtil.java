package com.elmelix.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class PropertiesUtil {
	private static Properties props;

	/**
	 * Util to load property file
	 * @param strFilePath
	 */
	public static void loadProperties(String strFilePath)
	{
		try
		{
			// Each call replaces all earlier properties, even when the file is missing and nothing
			// loads.
			props = new Properties();
			File propFile = new File(strFilePath);
			//Check if the property file exists
			if(!propFile.exists()){
				throw new Exception("File does not exist: " + strFilePath);
			}
			
			try (FileInputStream is = new FileInputStream(propFile)) {
				props.load(is);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * method to get the value of the key
	 * @param strKey
	 * @return
	 */
	public static String get(String strKey)
	{
		// A missing or empty key returns an empty string, never null.
		String strValue = (String)props.get(strKey);
		if(strValue == null || "".equals(strValue))
			strValue = "";
		return strValue;
	}

}
