/*
 * Turns each row into a Product Line object named by FROM_NAME that carries one relationship,
 * named by REL_NAME, to an ERI_MarketOffering named by TO_NAME, and adds it to the
 * FunctionalExcel.
 */
package com.elmelix.input.handler;

import com.elmelix.input.FunctionalExcel;
import com.elmelix.input.IFSHandler;
import com.elmelix.util.CommonUtil;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_PropertiesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class E_MOARelHandler implements IFSHandler, DL_InputConstants
{
	PJ_PropertiesUtil props;
	String strSheetKey = "";

	public E_MOARelHandler(PJ_PropertiesUtil props, String strSheetKey, Integer iTotal)
	{
		this.props = props;
		this.strSheetKey = strSheetKey;
	}

	@Override
	public void addFSRow(FunctionalExcel functionalExcel, Map<String, String> preReqColumn, int iCurrentRowIndex)
	{
		// The type and revision columns for both ends are read only for the printed trace; the
		// object and relationship use fixed types, revision "-" and fixed policies and states.
		String fromType = preReqColumn.get("FROM_TYPE");
		String fromName = preReqColumn.get("FROM_NAME");
		String fromRevision = preReqColumn.get("FROM_REVISION");

		String toType = preReqColumn.get("TO_TYPE");
		String toName = preReqColumn.get("TO_NAME");
		String toRevision = preReqColumn.get("TO_REVISION");

		String relName = preReqColumn.get("REL_NAME");

		System.out.println("\nFromType: " + fromType + "\tFromName: " + fromName + "\tFromRevision: " + fromRevision);
		System.out.println("\nToType: " + toType + "\tToName: " + toName + "\tToRevision: " + toRevision);
		Map<String, Object> newRow = CommonUtil.addParentDetails("", "Product Line", fromName, "-", "Product Line", "Planned", null);

		List<Map<String, Object>> relMapList = new ArrayList<Map<String, Object>>();

		// The relationship list always holds just this one entry, passed with null attributes.
		CommonUtil.addChildDetails(relMapList, "to", relName, "ERI_MarketOffering", toName, "-", "Model", "Preliminary", null);
		newRow.put("REL_MAPLIST", relMapList);
		functionalExcel.addObject(newRow);
	}
}
