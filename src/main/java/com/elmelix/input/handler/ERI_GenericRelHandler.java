/*
 * Turns each row into one source object with a single outgoing relationship. The FromType,
 * FromName, FromRevision, RelName, ToType, ToName and ToRevision headers name both ends and the
 * relationship, and every other non-blank column becomes a relationship attribute. CommonUtil
 * builds the source object and the relationship entry, and the object is added to the
 * FunctionalExcel whether or not a relationship was attached.
 */
package com.elmelix.input.handler;

import com.elmelix.input.FunctionalExcel;
import com.elmelix.input.IFSHandler;
import com.elmelix.util.CommonUtil;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_PropertiesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ERI_GenericRelHandler implements IFSHandler, DL_InputConstants
{

	String strSheetKey = "";
	PJ_PropertiesUtil props;

	public ERI_GenericRelHandler(PJ_PropertiesUtil props, String strSheetKey, Integer iTotal)
	{
		this.strSheetKey = strSheetKey;
		this.props = props;
	}

	@Override
	public void addFSRow(FunctionalExcel functionalExcel, Map<String, String> paramMap, int iCurrentRowIndex)
	{

		Map<String, String> relAttrMap = new HashMap<String, String>();

		System.out.println("-----------Inside ERI_GenericRelHandler----------");

		String fromType = "";
		String fromName = "";
		String fromRevision = "";

		String toType = "";
		String toName = "";
		String toRevision = "";

		String relName = "";

		// Header matching is exact and case-sensitive; a row with FromType=Part, RelName=EBOM and
		// Quantity=2 yields relAttrMap {Quantity=2}.
		Set<String> keySet = paramMap.keySet();

		for (String key : keySet)
		{
			// Null keys are skipped because a switch on a null string throws NullPointerException.
			if (key != null)
			{
				switch (key)
				{

					case "FromType":
						fromType = paramMap.get("FromType");
						break;
					case "FromName":
						fromName = paramMap.get("FromName");
						break;
					case "FromRevision":
						fromRevision = paramMap.get("FromRevision");
						break;

					case "RelName":
						relName = paramMap.get("RelName");
						break;

					case "ToType":
						toType = paramMap.get("ToType");
						break;
					case "ToName":
						toName = paramMap.get("ToName");
						break;
					case "ToRevision":
						toRevision = paramMap.get("ToRevision");
						break;

					default:
						if (paramMap.get(key) != null && !"".equals(paramMap.get(key).trim()))
							relAttrMap.put(key, paramMap.get(key));

				}
			}

		}

		Map<String, Object> newRow = CommonUtil.addParentDetailsERI(fromType, fromName, fromRevision);
		System.out.println("\nFromType: " + fromType + "\tFromName: " + fromName + "\tFromRevision: " + fromRevision + "\tRelName: " + relName);
		System.out.println("\nToType: " + toType + "\tToName: " + toName + "\tToRevision: " + toRevision);
		// Absent headers leave the "" defaults, which pass this check; only a header present with
		// a null value keeps the relationship off the object.
		if (fromType != null && fromName != null && fromRevision != null && toType != null && toName != null && toRevision != null && relName != null)
		{
			List<Map<String, Object>> relMapList = new ArrayList<Map<String, Object>>();
			CommonUtil.addChildDetailsERI(relMapList, "to", relName, toType, toName, toRevision, relAttrMap);
			newRow.put("REL_MAPLIST", relMapList);
			System.out.println("relAttrMap.size()==>" + relAttrMap.size());
		}

		functionalExcel.addObject(newRow);
	}
}
