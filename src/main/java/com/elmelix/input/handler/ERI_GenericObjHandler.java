/*
 * Maps one row with arbitrary headers to one object. The Type, Name, Revision, Policy and State
 * columns fill the object's fixed keys, and every other non-blank column becomes an attribute
 * under its own header name. The result is printed to standard output and added to the
 * FunctionalExcel.
 */
package com.elmelix.input.handler;

import com.elmelix.input.FunctionalExcel;
import com.elmelix.input.IFSHandler;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class ERI_GenericObjHandler implements IFSHandler, DL_InputConstants
{

	String strSheetKey = "";
	PJ_PropertiesUtil props;

	public ERI_GenericObjHandler(PJ_PropertiesUtil props, String strSheetKey, Integer iTotal)
	{
		this.strSheetKey = strSheetKey;
		this.props = props;
	}

	@Override
	public void addFSRow(FunctionalExcel functionalExcel, Map<String, String> paramMap, int iCurrentRowIndex)
	{

		HashMap<String, Object> newRow = new HashMap<String, Object>();
		Map<String, String> attrMap = new HashMap<String, String>();

		System.out.println("-----------Inside ERI_GenericObjHandler----------");
		paramMap.entrySet().forEach(entry -> {
			// A switch on a null string throws NullPointerException, so columns without a header
			// are skipped.
			if (entry.getKey() != null)
			{
				switch (entry.getKey())
				{
					case "Type":
						newRow.put("TYPE", entry.getValue());
						break;
					case "Name":
						newRow.put("NAME", entry.getValue());
						break;
					case "Revision":
						newRow.put("REVISION", entry.getValue());
						break;
					case "Policy":
						newRow.put("POLICY", entry.getValue());
						break;
					case "State":
						newRow.put("STATE", entry.getValue());
						break;

					default:
						// Blank or whitespace-only values are dropped, while kept values are
						// stored untrimmed.
						if (entry.getValue() != null && !"".equals(entry.getValue().trim()))
							attrMap.put(entry.getKey(), entry.getValue());
				}
				// Putting the same map again is harmless; a row with no non-null key gets no
				// ATTR_MAP entry at all.
				newRow.put("ATTR_MAP", attrMap);
			}
		});
		System.out.println("*************After Mapping************************");

		newRow.entrySet().forEach(entry ->

		{
			System.out.println("----------------------------------------------------");
			System.out.println(entry.getKey() + "==> " + entry.getValue());

		});
		functionalExcel.addObject(newRow);
	}
}
