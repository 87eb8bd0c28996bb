package com.elmelix.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class PJ_PropertiesUtil {
	private Properties props = new Properties();
	
	public PJ_PropertiesUtil()
	{
		
	}
	
	/***
	 * This constructor can be used to load the property file as default
	 * @param propertyFile
	 */
	public PJ_PropertiesUtil(String propertyFile)
	{
		loadProperties(propertyFile);
	}

	/**
	 * Util to load property file
	 * @param strFilePath
	 */
	public void loadProperties(String strFilePath)
	{
		try
		{
			// Loads merge into the existing properties, so a later file overrides keys it shares
			// with an earlier one. A missing file is only printed and earlier values are kept.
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
	public String get(String strKey)
	{
		// A missing or empty key returns an empty string, never null.
		String strValue = (String)props.get(strKey);
		if(strValue == null || "".equals(strValue))
			strValue = "";
		return strValue;
	}
	
	/**
	 * method to override property if required
	 * @param key
	 * @param value
	 */
	public void put(String key, String value)
	{
		props.put(key, value);
	}

}
