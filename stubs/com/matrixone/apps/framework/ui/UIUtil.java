/*
 * STAND-IN for the ENOVIA server's client API (UI utilities), which can't be had here.
 */
package com.matrixone.apps.framework.ui;

public class UIUtil {

	public static boolean isNotNullAndNotEmpty(String strValue) {
		return strValue != null && !"".equals(strValue);
	}
}
