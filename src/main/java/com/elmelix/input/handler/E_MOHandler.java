/*
 * Builds one ERI_MarketOffering object per row with the Model policy, Preliminary state, revision
 * "-", a fixed organization and an autogenerate flag, names it from NAME, and adds it to the
 * FunctionalExcel.
 */
package com.elmelix.input.handler;

import com.elmelix.input.FunctionalExcel;
import com.elmelix.input.IFSHandler;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class E_MOHandler implements IFSHandler, DL_InputConstants
{

	String strSheetKey = "";
	PJ_PropertiesUtil props;

	public E_MOHandler(PJ_PropertiesUtil props, String strSheetKey, Integer iTotal)
	{
		this.strSheetKey = strSheetKey;
		this.props = props;
	}

	@Override
	public void addFSRow(FunctionalExcel functionalExcel, Map<String, String> paramMap, int iCurrentRowIndex)
	{

		// NAME is not checked, so a row without it still yields an object, with a null name.
		HashMap<String, Object> newRow = new HashMap<String, Object>();
		newRow.put("TYPE", "ERI_MarketOffering");
		newRow.put("NAME", paramMap.get("NAME"));
		newRow.put("REVISION", "-");
		newRow.put("POLICY", "Model");
		newRow.put("STATE", "Preliminary");
		newRow.put("AUTOGENERATE", "Yes");
		newRow.put("ORGANIZATION", "Contoso");

		Map<String, String> attrMap = new HashMap<String, String>();
		// Each of the four optional attributes is stored only when its cell is non-blank after
		// trimming, and then untrimmed; ERI_ABCNumber keeps its column name as the attribute name.
		if (paramMap.get("DESC") != null && !"".equals(paramMap.get("DESC").trim()))
			attrMap.put("description", paramMap.get("DESC"));
		if (paramMap.get("MARKETING_NAME") != null && !"".equals(paramMap.get("MARKETING_NAME").trim()))
			attrMap.put("Marketing Name", paramMap.get("MARKETING_NAME"));
		if (paramMap.get("MARKETING_TEXT") != null && !"".equals(paramMap.get("MARKETING_TEXT").trim()))
			attrMap.put("Marketing Text", paramMap.get("MARKETING_TEXT"));
		if (paramMap.get("ERI_ABCNumber") != null && !"".equals(paramMap.get("ERI_ABCNumber").trim()))
			attrMap.put("ERI_ABCNumber", paramMap.get("ERI_ABCNumber"));
		newRow.put("ATTR_MAP", attrMap);
		functionalExcel.addObject(newRow);
	}
}
