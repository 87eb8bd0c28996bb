package com.elmelix.util;

import com.elmelix.input.IFSHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 
 * This factory constructs the respective FS (functional specification) handler
 * from its class name in the com.elmelix.input.handler package.
 *
 */

public class FSHandlerFactory {
		
	/**
	 * className is appended to a fixed package, and an unknown name throws ClassNotFoundException.
	 * A class that does not implement IFSHandler fails the cast with ClassCastException.
	 */
	public static IFSHandler getFSHandlerObject(String className,PJ_PropertiesUtil props, String sheetKey, int iTotal) throws Exception {
		String sClassNameWithPackage = "com.elmelix.input.handler."+className;
		return (IFSHandler) getObject(sClassNameWithPackage,props,sheetKey,iTotal);
	}
	
	private static Object getObject(String sClassNameWithPackage,PJ_PropertiesUtil props, String sheetKey, int iTotal) 
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, 
				NoSuchMethodException, SecurityException, IllegalArgumentException,
				InvocationTargetException
	{
		System.out.println("sClassNameWithPackage::"+sClassNameWithPackage);
		
		// handlers must declare a public (props, String sheetKey, Integer total) constructor
		
		Class<?> clazz = Class.forName(sClassNameWithPackage);
		// The lookup uses the runtime class of props and Integer, not int. A constructor declared
		// with int, or with a different properties class than the one passed, throws
		// NoSuchMethodException.
		Class<?>[] types = new Class[] { props.getClass(), String.class, Integer.class };		
		Constructor<?> constructor = clazz.getConstructor(types);
		
		return constructor.newInstance(props,sheetKey,iTotal);
	}

}
