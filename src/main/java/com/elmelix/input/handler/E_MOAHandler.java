/*
 * Builds one Product Line object per row with a fixed revision, policy, state, organization and
 * autogenerate flag, takes its name from NAME, and adds it to the FunctionalExcel.
 */
package com.elmelix.input.handler;

import com.elmelix.input.FunctionalExcel;
import com.elmelix.input.IFSHandler;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class E_MOAHandler implements IFSHandler, DL_InputConstants
{

	String strSheetKey = "";
	PJ_PropertiesUtil props;

	public E_MOAHandler(PJ_PropertiesUtil props, String strSheetKey, Integer iTotal)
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
		// The description and the two marketing attributes are set only when non-blank, so an
		// empty cell leaves the key out instead of storing an empty or null value; the check
		// trims, but the stored value keeps its spaces.
		if (paramMap.get("DESC") != null && !"".equals(paramMap.get("DESC").trim()))
			attrMap.put("description", paramMap.get("DESC"));
		if (paramMap.get("MARKETING_NAME") != null && !"".equals(paramMap.get("MARKETING_NAME").trim()))
			attrMap.put("Marketing Name", paramMap.get("MARKETING_NAME"));
		if (paramMap.get("MARKETING_TEXT") != null && !"".equals(paramMap.get("MARKETING_TEXT").trim()))
			attrMap.put("Marketing Text", paramMap.get("MARKETING_TEXT"));
		newRow.put("ATTR_MAP", attrMap);
		functionalExcel.addObject(newRow);
	}
}
