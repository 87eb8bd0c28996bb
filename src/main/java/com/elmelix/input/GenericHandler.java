/*
 * Turns rows that carry a numeric LEVEL into a parent-child tree of part objects and emits
 * finished objects to a FunctionalExcel. Calls to addFSRow must come in sheet order with row
 * indexes 0, 1, 2 and so on, because the stack of open objects and previousLevel carry over from
 * one call to the next. Each row finds its parent by comparing its level with the previous row's,
 * gets linked to that parent, and is pushed. The final row flushes whatever is left on the stack.
 */
package com.elmelix.input;

import com.elmelix.util.CommonUtil;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_PropertiesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class GenericHandler implements DL_InputConstants {
	PJ_PropertiesUtil props ;
	String strSheetKey = "";
	int totalObjects;

	public GenericHandler(PJ_PropertiesUtil props, String strSheetKey, Integer totalObjects){
		this.totalObjects = totalObjects; 
		this.props = props;
		this.strSheetKey = strSheetKey;
	}

	/**
	 * Open objects, with the most recently read row's object on top and its ancestors beneath it.
	 */
	Stack<Map<String, Object>> objectStack = new Stack<Map<String, Object>>();
	/**
	 * Starts at -1 so the first row always takes the deeper-level branch and, with an empty stack,
	 * gets no parent.
	 */
	int previousLevel = -1;

	public void addFSRow(FunctionalExcel functionalExcel , Map<String, Object> preReqColumn ,List<String> inputRow, int iCurrentRowIndex) {
		// The column definition gives each key's column index; the values are read from this row.
		Map<String, Object> rowData = new HashMap<>();
		for(Map.Entry<String, Object> entry : preReqColumn.entrySet()){
			// Only integer column positions inside this row are read. Keys whose column lies past
			// the row's end are left out, so later gets return null for them.
			if(entry.getValue() instanceof Integer && (Integer) entry.getValue() < inputRow.size()){
				rowData.put(entry.getKey(), inputRow.get((Integer) entry.getValue()));
			}
		}
		Map<String, Object> currentObject = new HashMap<>();
		createObject(currentObject, rowData);
		int currentLevel = 0;
		String level = (String) rowData.get("LEVEL");
		if(level != null && !"".equals(level)){
			// A non-numeric level throws NumberFormatException.
			currentLevel = Integer.parseInt(level);
		}

		Map<String, Object> parentObject = null;
		// Example: levels 0 then 1. Row 0 pushes A. Row 1 pops A as its parent, and addChildObject
		// pushes A back and then B, giving [A, B].
		if(currentLevel > previousLevel){
			parentObject = pop();
		}else if(currentLevel == previousLevel){
			// Same level: the previous sibling is complete, so it is emitted and the object below
			// it becomes the parent. With levels 0, 1, 1 the stack [A, B] becomes [A, C] after B
			// is emitted.
			functionalExcel.addObject(pop());
			parentObject = pop();
		}else if(currentLevel < previousLevel){
			// Pops and emits objects until it reaches one whose parsed TESTCASEID value is below
			// the current level, or until the stack is empty. In the empty case the parent is null
			// and the row becomes a new root.
			while(true){
				parentObject = pop();
				if(parentObject == null ){
					break;
				}
				//add parent object functional sheet; a blank level counts as 0, as for the current row
				int iParentLevel =0;
				String strParentLevel = (String) parentObject.get("TESTCASEID");
				if(strParentLevel != null && !"".equals(strParentLevel)){
					iParentLevel = Integer.parseInt(strParentLevel);
				}
				if(iParentLevel < currentLevel){
					break;
				}else{
					functionalExcel.addObject(parentObject);
				}
			}
		}
		addChildObject(parentObject, currentObject, currentLevel, rowData);

		// True only for the last row, index totalObjects - 1; for 3 rows that is index 2. The
		// stack is drained from the top, so children are emitted before their parents.
		if((totalObjects - iCurrentRowIndex) == 1){
			while(!objectStack.isEmpty()){
				functionalExcel.addObject(pop());
			}
		}
	}


	/**
	 * Links the current object to the parent with an EBOM relationship in the "to" direction,
	 * carrying the row's QTY as Quantity. The parent is then pushed back beneath the current
	 * object, so the current object stays on top.
	 */
	public void addChildObject(Map<String, Object> parentObject, Map<String, Object> currentObject, int currentLevel, Map<String, Object> preReqColumn){
		if(parentObject !=null){
			Map<String, String> attrMap = new HashMap<>();
			attrMap.put("Quantity", (String) preReqColumn.get("QTY"));
			CommonUtil.addChild(parentObject, currentObject, "to", "EBOM", attrMap);
			push(parentObject);
		}
		push(currentObject);
		previousLevel = currentLevel;
	}
	/**
	 * Builds the part object from the row. Design Responsible and Release Responsible company
	 * links are added only when those cells are non-empty.
	 */
	public void createObject(Map<String, Object> currentObject, Map<String, Object> preReqColumn){
		Map<String, String> attrMap = new HashMap<>();
		attrMap.put("description", (String) preReqColumn.get("FUNC_DES"));
		attrMap.put("Title", (String) preReqColumn.get("PROD_NAME"));
		attrMap.put("Weight", (String)preReqColumn.get("NET_WEIGHT_NO"));

		CommonUtil.addParentDetails(currentObject, (String) preReqColumn.get("LEVEL"), "Part", (String)preReqColumn.get("PROD_NUM"), (String)preReqColumn.get("CH_STATE"), "EC Part", "Preliminary", attrMap);
		String desResp = (String)preReqColumn.get("DES_RESP");
		if(desResp != null && !"".equals(desResp)){
			CommonUtil.addChild(currentObject, "from", "Design Responsible", "Company", (String)preReqColumn.get("DES_RESP"), "-", "Company", "Exists", null);
		}
		String relResp = (String)preReqColumn.get("REL_RESP");
		if(relResp != null && !"".equals(relResp)){
			CommonUtil.addChild(currentObject,  "from", "Release Responsible", "Company", relResp, "-", "Company", "Exists", null);
		}
	}
	
	/**
	 * Returns null on an empty stack instead of throwing, which is how the level branches find
	 * that no parent is left.
	 */
	private Map<String, Object> pop(){
		if(objectStack.isEmpty()) 
			return null;
		return objectStack.pop();
	}
	
	private void  push(Map<String, Object> object){
		if(objectStack == null)
			objectStack = new Stack<>();
		objectStack.push(object);
	}
	
}
