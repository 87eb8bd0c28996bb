/*
 * Turns each sheet row into one Product Line object with a fixed revision, policy, state,
 * organization and autogenerate flag, takes only its name and three attributes from the row, and
 * hands it straight to the FunctionalExcel.
 */
package com.elmelix.input.handler;

import com.elmelix.input.FunctionalExcel;
import com.elmelix.input.IFSHandler;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class EPIC_ProductLineHandler implements IFSHandler, DL_InputConstants
{

	String strSheetKey = "";
	PJ_PropertiesUtil props;

	public EPIC_ProductLineHandler(PJ_PropertiesUtil props, String strSheetKey, Integer iTotal)
	{
		this.strSheetKey = strSheetKey;
		this.props = props;
	}

	@Override
	public void addFSRow(FunctionalExcel functionalExcel, Map<String, String> paramMap, int iCurrentRowIndex)
	{
		HashMap<String, Object> newRow = new HashMap<String, Object>();
		newRow.put("TYPE", "Product Line");
		newRow.put("NAME", paramMap.get("NAME"));
		newRow.put("REVISION", "-");
		newRow.put("POLICY", "Product Line");
		newRow.put("STATE", "Planned");
		newRow.put("AUTOGENERATE", "Yes");
		newRow.put("ORGANIZATION", "Contoso");

		Map<String, String> attrMap = new HashMap<String, String>();
		// Values are copied as read, so a missing column puts a null into the attribute map rather
		// than leaving the key out.
		attrMap.put("description", paramMap.get("DESC"));
		attrMap.put("Marketing Name", paramMap.get("MARKETING_NAME"));
		attrMap.put("Marketing Text", paramMap.get("MARKETING_TEXT"));
		newRow.put("ATTR_MAP", attrMap);
		functionalExcel.addObject(newRow);
	}
}
