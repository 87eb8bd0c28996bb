/*
 * Rebuilds a part hierarchy from rows that arrive in depth-first order. Each row carries a LEVEL
 * depth, and each finished part is emitted to the FunctionalExcel. A stack holds the parts still
 * open on the current branch. addFSRow compares the row's level with the previous row's level to
 * pick a parent from that stack, and addChildObject links child to parent with the row's quantity
 * and unit. The last row flushes the stack, so children are emitted before their parents.
 */
package com.elmelix.input.handler;

import com.elmelix.input.FunctionalExcel;
import com.elmelix.input.IFSHandler;
import com.elmelix.util.CommonUtil;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_PropertiesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class EBOMHandler implements IFSHandler, DL_InputConstants
{
	PJ_PropertiesUtil props;
	String strSheetKey = "";
	/**
	 * Row count of the sheet; the row whose index equals totalObjects - 1 triggers the final
	 * flush.
	 */
	int totalObjects;

	public EBOMHandler(PJ_PropertiesUtil props, String strSheetKey, Integer totalObjects)
	{
		this.totalObjects = totalObjects;
		this.props = props;
		this.strSheetKey = strSheetKey;
	}

	/**
	 * Open parts from the root down; the top is always the object of the most recently added row.
	 */
	Stack<Map<String, Object>> objectStack = new Stack<Map<String, Object>>();
	/**
	 * Starts at -1 so the first row, at level 0 or above, takes the deeper branch and finds no
	 * parent on the empty stack.
	 */
	int previousLevel = -1;

	@Override
	public void addFSRow(FunctionalExcel functionalExcel, Map<String, String> preReqColumn, int iCurrentRowIndex)
	{
		Map<String, Object> currentObject = new HashMap<String, Object>();
		createObject(currentObject, preReqColumn);

		int currentLevel = 0;
		Map<String, Object> parentObject = null;

		String level = preReqColumn.get("LEVEL");
		// A missing or blank LEVEL counts as 0; non-numeric text makes parseInt throw
		// NumberFormatException.
		if (level != null && !"".equals(level))
			currentLevel = Integer.parseInt(level);

		if (currentLevel > previousLevel)
		{
			parentObject = pop();
		}
		else if (currentLevel == previousLevel)
		{
			// At the same level the previous row is a finished sibling, so it is emitted, and the
			// part beneath it is the shared parent; for levels 0,1,1 the third row emits the
			// second and gets the first as parent.
			functionalExcel.addObject(pop());
			parentObject = pop();
		}
		else if (currentLevel < previousLevel)
		{
			// Unwind the stack until an object with a lower level is found; finished objects are emitted
			while (true)
			{
				parentObject = pop();
				if (parentObject == null)
					break;
				// A blank level counts as 0 here too, as it does for the current row.
				int parentLevel = 0;
				String parentLevelText = (String) parentObject.get("TESTCASEID");
				if (parentLevelText != null && !"".equals(parentLevelText))
					parentLevel = Integer.parseInt(parentLevelText);
				// The first part below the new level becomes the parent and is not emitted,
				// because addChildObject pushes it back; if the stack empties, the row becomes a
				// root.
				if (parentLevel < currentLevel)
					break;
				functionalExcel.addObject(parentObject);

			}
		}

		addChildObject(parentObject, currentObject, currentLevel, preReqColumn);

		// With totalObjects of 10, index 9 flushes the stack from the top, so the deepest open
		// part is emitted first and the root last.
		if (totalObjects - iCurrentRowIndex == 1)
		{
			while (!objectStack.isEmpty())
			{
				functionalExcel.addObject(pop());
			}
		}
	}

	public void addChildObject(Map<String, Object> parentObject, Map<String, Object> currentObject, int currentLevel, Map<String, String> preReqColumn)
	{
		if (parentObject != null)
		{
			Map<String, String> attrMap = new HashMap<String, String>();
			attrMap.put("Quantity", preReqColumn.get("QTY"));
			attrMap.put("Unit of Measure", preReqColumn.get("UNIT"));
			CommonUtil.addChild(parentObject, currentObject, "to", "EBOM", attrMap);
			// The parent goes back under the child so later rows at the same or a deeper level can
			// still reach it.
			push(parentObject);
		}
		push(currentObject);
		previousLevel = currentLevel;
	}

	public void createObject(Map<String, Object> currentObject, Map<String, String> preReqColumn)
	{
		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("description", preReqColumn.get("DESC"));
		attrMap.put("V_Name", preReqColumn.get("TITLE"));
		attrMap.put("Weight", preReqColumn.get("WEIGHT"));
		attrMap.put("Estimated Cost", preReqColumn.get("COST"));
		attrMap.put("Target Cost", preReqColumn.get("TARGET_COST"));
		CommonUtil.addParentDetails(currentObject, preReqColumn.get("LEVEL"), "Part", preReqColumn.get("NAME"), preReqColumn.get("REVISION"), "EC Part",
				preReqColumn.get("STATE"), attrMap);

		String desResp = preReqColumn.get("DES_RESP");
		if (desResp != null && !"".equals(desResp))
		{
			CommonUtil.addChild(currentObject, "from", "Design Responsible", "Company", preReqColumn.get("DES_RESP"), "-", "Company", "Exists", null);
		}
	}

	private Map<String, Object> pop()
	{
		if (objectStack.isEmpty())
			return null;

		return objectStack.pop();
	}

	private void push(Map<String, Object> object)
	{
		if (objectStack == null)
			objectStack = new Stack<Map<String, Object>>();
		objectStack.push(object);
	}
}
