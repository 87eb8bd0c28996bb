package com.elmelix.input.handler;

import com.elmelix.input.FunctionalExcel;
import com.elmelix.input.IFSHandler;
import com.elmelix.util.CommonUtil;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_PropertiesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 
 * This class represents PywinHandler object. This parses the DL and prepares the map from DL row-by-row-basis and 
 * add to structure list for further processing.
 * 
 */

public class PywinHandler implements IFSHandler, DL_InputConstants {

	PJ_PropertiesUtil props;
	String strSheetKey = "";
	int totalObjects = 0;

	/**
	 * iTotal is unboxed here, so a null count throws NullPointerException.
	 */
	public PywinHandler(PJ_PropertiesUtil props, String excelName, Integer iTotal){
		this.totalObjects = iTotal;
		this.props=props;
		this.strSheetKey = excelName;
	}

	/**
	 * Holds the chain from the current root down to the last row's object, deepest on top. An
	 * object is written only when it leaves the stack for good, so children are written before
	 * their parent.
	 */
	Stack<Map<String,Object>> objectStack = new Stack<Map<String,Object>>();

	/**
	 * Starts below any level, so the first row takes the deeper branch and, with the stack empty,
	 * becomes a root.
	 */
	int previousLevel = -1;
	
	public void addFSRow(FunctionalExcel functionalExcel, Map<String, String> preReqColumn, int iCurrentRowIndex) {

		Map<String,Object> currentObject = new HashMap<String,Object>();

		/*Creating Object*/
		createObject(currentObject, preReqColumn);
		int currentLevel = 0;
		String level = preReqColumn.get("LEVEL");

		/*Setting current row's level*/
		if(level != null && !"".equals(level)) currentLevel = Integer.parseInt(level);

		/*Getting Parent object and deciding the level for currentCell*/
		Map<String,Object> parentObject = null;
		// Any deeper level, even two or more steps down, makes the previous row the parent.
		if(currentLevel > previousLevel){
			parentObject = pop();
		}
		else if(currentLevel==previousLevel){
			// A same-level row finishes the previous sibling; the object below it is the shared
			// parent.
			functionalExcel.addObject(pop());
			parentObject = pop();
		}
		else if(currentLevel < previousLevel){
			// Finished deeper objects are written until one with a lower level turns up. An empty
			// stack leaves the row as a new root.
			while(true){
				parentObject = pop();
				if(parentObject==null){break;}
				/*The level is stored as the test case id of the object; blank counts as 0, as for the current row*/
				int parentLevel = 0;
				String parentLevelText = (String) parentObject.get("TESTCASEID");

				if(parentLevelText != null && !"".equals(parentLevelText)){
					parentLevel = Integer.parseInt(parentLevelText);
				}
				if(parentLevel < currentLevel){break;}
				else functionalExcel.addObject(parentObject);
			}
		}

		/*Adding the connections, if available*/
		addChildObject(parentObject, currentObject, currentLevel, preReqColumn);

		/*Write pending objects to Excel when source/data ends*/
		if(totalObjects - iCurrentRowIndex == 1){
			// The stack is flushed only when the row index equals totalObjects - 1. If that row
			// never comes, pending objects are never written.
			while(true){
				if(objectStack.isEmpty()){break;}
				else functionalExcel.addObject(pop());
			}
		}

	}


	public void addChildObject(Map<String,Object> parentObject, Map<String,Object> currentObject, int currentLevel, Map<String, String> preReqColumn){

		/*Adding parent and child*/
		if(parentObject != null){
			Map<String,String> attrMap = new HashMap<String,String>();
			attrMap.put("Quantity", preReqColumn.get("QTY"));
			CommonUtil.addChild(parentObject, currentObject, "to", "EBOM", attrMap);
			// The parent goes back before the child so the stack stays ordered by depth.
			push(parentObject);
		}
		push(currentObject);
		previousLevel = currentLevel;
	}

	public void createObject(Map<String,Object> currentObject, Map<String, String> preReqColumn){

		Map<String,String> attrMap = new HashMap<String,String>();
		attrMap.put("description", preReqColumn.get("FUNC_DES")); //Descriptive description
		attrMap.put("Title", preReqColumn.get("PROD_NAME"));	//Commercial name
		attrMap.put("Weight", preReqColumn.get("NET_WEIGHT_NO"));

		CommonUtil.addParentDetails(currentObject, preReqColumn.get("LEVEL"), "Part", preReqColumn.get("PROD_NUM"), preReqColumn.get("CH_STATE"), "EC Part", "Preliminary", attrMap);

		/*Adding Child*/
		String desResp = preReqColumn.get("DES_RESP");
		// Company links are added only when the responsibility column is non-empty.
		if(desResp !=null && !"".equals(desResp))
			CommonUtil.addChild(currentObject, "from", "Design Responsible", "Company", preReqColumn.get("DES_RESP"), "-", "Company", "Exists", null);

		String relResp = preReqColumn.get("REL_RESP");
		if(relResp !=null && !"".equals(relResp))
			CommonUtil.addChild(currentObject, "from", "Release Responsible", "Company", relResp, "-", "Company", "Exists", null);
	}

	/*Stack operations*/
	private Map<String,Object> pop(){
		// Returns null on an empty stack instead of throwing; callers treat null as "no parent".
		if(objectStack.isEmpty()){return null;}
		return objectStack.pop();
	}

	private void push(Map<String,Object> object){
		if(objectStack==null) objectStack = new Stack<Map<String,Object>>();
		objectStack.push(object);		
	}

}
