/*
 * Builds one ERI_MarketOfferingVariant object per row with the Product policy, Preliminary state,
 * revision "-", a fixed organization and an autogenerate flag, and adds it to the FunctionalExcel.
 * Rows whose NAME is missing or blank are skipped, and up to seven optional columns become
 * attributes.
 */
package com.elmelix.input.handler;

import com.elmelix.input.FunctionalExcel;
import com.elmelix.input.IFSHandler;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class E_MOVHandler implements IFSHandler, DL_InputConstants
{

	String strSheetKey = "";
	PJ_PropertiesUtil props;

	public E_MOVHandler(PJ_PropertiesUtil props, String strSheetKey, Integer iTotal)
	{
		this.strSheetKey = strSheetKey;
		this.props = props;
	}

	@Override
	public void addFSRow(FunctionalExcel functionalExcel, Map<String, String> paramMap, int iCurrentRowIndex)
	{
		// A NAME of "  " trims to empty, so that row produces no object and nothing reaches the
		// FunctionalExcel.
		if (paramMap.get("NAME") != null && !"".equals(paramMap.get("NAME").trim()))
		{
			HashMap<String, Object> newRow = new HashMap<String, Object>();
			newRow.put("TYPE", "ERI_MarketOfferingVariant");
			newRow.put("NAME", paramMap.get("NAME"));
			newRow.put("REVISION", "-");
			newRow.put("POLICY", "Product");
			newRow.put("STATE", "Preliminary");
			newRow.put("AUTOGENERATE", "Yes");
			newRow.put("ORGANIZATION", "Contoso");

			Map<String, String> attrMap = new HashMap<String, String>();
			// Each attribute is added only for a non-blank cell and keeps the untrimmed value; a
			// row with only NAME filled still gets an empty attribute map under ATTR_MAP.
			if (paramMap.get("DESC") != null && !"".equals(paramMap.get("DESC").trim()))
				attrMap.put("description", paramMap.get("DESC"));
			if (paramMap.get("MARKETING_NAME") != null && !"".equals(paramMap.get("MARKETING_NAME").trim()))
				attrMap.put("Marketing Name", paramMap.get("MARKETING_NAME"));
			if (paramMap.get("MARKETING_TEXT") != null && !"".equals(paramMap.get("MARKETING_TEXT").trim()))
				attrMap.put("Marketing Text", paramMap.get("MARKETING_TEXT"));
			// The derivation level, effectivity dates and base price are passed on as text, with
			// no parsing or format check here.
			if (paramMap.get("DERIVATION_LEVEL") != null && !"".equals(paramMap.get("DERIVATION_LEVEL").trim()))
				attrMap.put("Derivation Level", paramMap.get("DERIVATION_LEVEL"));
			if (paramMap.get("START_EFFECTIVITY") != null && !"".equals(paramMap.get("START_EFFECTIVITY").trim()))
				attrMap.put("Start Effectivity", paramMap.get("START_EFFECTIVITY"));
			if (paramMap.get("END_EFFECTIVITY") != null && !"".equals(paramMap.get("END_EFFECTIVITY").trim()))
				attrMap.put("End Effectivity", paramMap.get("END_EFFECTIVITY"));
			if (paramMap.get("BASE_PRICE") != null && !"".equals(paramMap.get("BASE_PRICE").trim()))
				attrMap.put("Base Price", paramMap.get("BASE_PRICE"));

			newRow.put("ATTR_MAP", attrMap);
			functionalExcel.addObject(newRow);
		}
	}
}
