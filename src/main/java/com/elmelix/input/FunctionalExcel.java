/*
 * Collects object, attribute and relationship rows into a 25-column table and writes it through
 * the inherited Excel writer. Each addObject call flattens one nested object map into rows. It
 * writes a row for the object itself, then one row per object attribute, then for every
 * relationship a row for the related object followed by one row per relationship attribute. Every
 * row is built by laying a few keys over an all-blank template and reading the template in the
 * same fixed order as getHeaderRow, so the two column orders must change together. The header
 * always sits at index 0, and writeExcel hands over the whole table once all rows are added.
 */
package com.elmelix.input;

import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_ExcelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionalExcel extends PJ_ExcelUtil implements DL_InputConstants{
	/**
	 * Rows in output order, each a list of cell strings; index 0 is the header added by the
	 * constructor.
	 */
	private List<List<String>> functionalRowList;

	public FunctionalExcel(String excelFilePath, String sheetName, String strSplitFile, String strSplitLines){
		super(excelFilePath,sheetName);
		// Only the exact strings "True" or "Yes" turn splitting on, so "true" or "yes" leave it
		// off. bSplitFile and iSplitLine are superclass fields, since this class declares neither.
		bSplitFile = "True".equals(strSplitFile) || "Yes".equals(strSplitFile);
		if(bSplitFile){
			// Read only when splitting is on; a null or non-numeric line count then throws
			// NumberFormatException out of the constructor.
			iSplitLine = Integer.parseInt(strSplitLines);
		}
		functionalRowList = new ArrayList<>();
		functionalRowList.add(getHeaderRow());
	}
	
	
	/**
	 * Column titles, 25 of them. Position i here labels the value added at position i in
	 * addToFunctionalList, and TYPE through STATE appear twice: first for the object, then for the
	 * related object.
	 */
	@Override
	public List<String> getHeaderRow(){
		List<String> headerRow = new ArrayList<>();
		headerRow.add("Domain");
		headerRow.add("TEST CASE ID");
		headerRow.add("TYPE");
		headerRow.add("NAME");
		headerRow.add("REVISION");
		headerRow.add("POLICY");
		headerRow.add("STATE");
		headerRow.add("ENOVIA Attribute Actual Name");
		headerRow.add("Attribute Display Name (Reqd. only if ENOVIA Attribute Actual Name is not known)");
		headerRow.add("Attribute Value");
		headerRow.add("Direction of Object in columns");
		headerRow.add("ENOVIA Relationship Actual Name");
		headerRow.add("Functional Relation");
		headerRow.add("TYPE");
		headerRow.add("NAME");
		headerRow.add("REVISION");
		headerRow.add("POLICY");
		headerRow.add("STATE");
		headerRow.add("ENOVIA Rel Attribute Actual Name");
		headerRow.add("Rel Attribute Display Name (Reqd. only if ENOVIA Rel Attribute Actual Name is not known)");
		headerRow.add("Relationship Attribute Value");
		headerRow.add("Level");
		headerRow.add("Autogenerate");
		headerRow.add("Organization");
		headerRow.add("SKIP_ADD_DELETE");
		return headerRow;
	}
	
	/**
	 * Emits the rows for one object. Example: an object with two ATTR_MAP entries and one
	 * REL_MAPLIST entry holding one attribute yields 1 + 2 + 1 + 1 = 5 rows, in that order. The
	 * casts are unchecked, so a value of another type fails with ClassCastException when it is
	 * used.
	 */
	@Override
	public void addObject(Map<String,Object> newObject){
		addParentDetials(newObject);
		// add Parent Attributes
		addAttributes((Map<String, String>) newObject.get("ATTR_MAP"), "parent");

		List<Map<String, Object>> relMapList = (List<Map<String, Object>>) newObject.get("REL_MAPLIST");
		if(relMapList != null && relMapList.size() > 0){
			for(Map<String, Object> relMap : relMapList){
				addChildDetials(relMap);
				// add child attributes
				addAttributes((Map<String, String>) relMap.get("ATTR_MAP"), "child");
			}
		}
		// Empties the caller's map after its rows are written, so the caller must not read that
		// map again.
		newObject.clear();
	}
	
	private void addParentDetials(Map<String, Object> newObject){
		Map<String, String> parentObject = new HashMap<>();
		// A key missing from the input is stored as null, and that null replaces the blank default
		// in the row, leaving an empty cell.
		parentObject.put("DOMAIN", (String)newObject.get("DOMAIN"));
		parentObject.put("TESTCASEID", (String)newObject.get("TESTCASEID"));
		parentObject.put("TYPE", (String)newObject.get("TYPE"));
		parentObject.put("NAME", (String)newObject.get("NAME"));
		parentObject.put("REVISION", (String)newObject.get("REVISION"));
		parentObject.put("POLICY", (String)newObject.get("POLICY"));
		parentObject.put("STATE", (String)newObject.get("STATE"));
		parentObject.put("LEVEL", (String)newObject.get("LEVEL"));
		parentObject.put("SKIP_ADD_DELETE", (String)newObject.get("SKIP_ADD_DELETE"));
		parentObject.put("AUTOGENERATE", (String)newObject.get("AUTOGENERATE"));
		parentObject.put("ORGANIZATION", (String)newObject.get("ORGANIZATION"));
		
		addToFunctionalList(parentObject);
	}

	private void addAttributes(Map<String, String> attrMap, String mode){
		// A null or empty map adds no rows. Mode "child" writes into the relationship-attribute
		// columns, and any other mode, "parent" included, uses the object-attribute columns. Each
		// entry becomes its own row with every other cell blank, in the map's iteration order.
		if(attrMap != null && attrMap.size() > 0){
			String keyName = "ATTR_ACTUAL";
			String keyValue = "ATTR_VALUE";
			if("child".equals(mode)){
				keyName = "REL_ATTR_ACTUAL";
				keyValue = "REL_ATTR_VAL";
			}
			for(Map.Entry<String, String> attrEntry : attrMap.entrySet()){
				Map<String, String> newObject = new HashMap<>();
				newObject.put(keyName, attrEntry.getKey());
				newObject.put(keyValue, attrEntry.getValue());
				addToFunctionalList(newObject);
			}
		}
	}

	private void  addChildDetials(Map<String, Object> newObject){
		// The related-object row fills only direction, relationship, the TO_ columns and
		// SKIP_ADD_DELETE, so its DOMAIN, TESTCASEID, TYPE and NAME cells stay blank.
		Map<String, String> childObject = new HashMap<>();
		childObject.put("DIRECTION", (String)newObject.get("DIRECTION"));
		childObject.put("REL_ACTUAL", (String)newObject.get("REL_ACTUAL"));
		childObject.put("TO_TYPE", (String)newObject.get("TO_TYPE"));
		childObject.put("TO_NAME", (String)newObject.get("TO_NAME"));
		childObject.put("TO_REVISION", (String)newObject.get("TO_REVISION"));
		childObject.put("TO_POLICY", (String)newObject.get("TO_POLICY"));
		childObject.put("TO_STATE", (String)newObject.get("TO_STATE"));
		childObject.put("SKIP_ADD_DELETE", (String)newObject.get("SKIP_ADD_DELETE"));
		
		addToFunctionalList(childObject);
	}

	private void addToFunctionalList(Map<String, String> newObject){
		// Starting from the template means any column the caller does not set is "" rather than
		// missing. Keys outside the template are copied into the map but never read into a column.
		Map<String, String> newRow = getNewRow();
		for(Map.Entry<String, String> entry : newObject.entrySet()){
			newRow.put(entry.getKey(), entry.getValue());
		}
		
		// The order here must match getHeaderRow exactly, or values land under the wrong titles.
		List<String> columns = new ArrayList<>();
		columns.add(newRow.get("DOMAIN"));
		columns.add(newRow.get("TESTCASEID"));
		columns.add(newRow.get("TYPE"));
		columns.add(newRow.get("NAME"));
		columns.add(newRow.get("REVISION"));
		columns.add(newRow.get("POLICY"));
		columns.add(newRow.get("STATE"));
		columns.add(newRow.get("ATTR_ACTUAL"));
		columns.add(newRow.get("ATTR_DISP"));
		columns.add(newRow.get("ATTR_VALUE"));
		columns.add(newRow.get("DIRECTION"));
		columns.add(newRow.get("REL_ACTUAL"));
		columns.add(newRow.get("FUNC_REL"));
		columns.add(newRow.get("TO_TYPE"));
		columns.add(newRow.get("TO_NAME"));
		columns.add(newRow.get("TO_REVISION"));
		columns.add(newRow.get("TO_POLICY"));
		columns.add(newRow.get("TO_STATE"));
		columns.add(newRow.get("REL_ATTR_ACTUAL"));
		columns.add(newRow.get("REL_ATTR_DISP"));
		columns.add(newRow.get("REL_ATTR_VAL"));
		columns.add(newRow.get("LEVEL"));
		columns.add(newRow.get("AUTOGENERATE"));
		columns.add(newRow.get("ORGANIZATION"));
		columns.add(newRow.get("SKIP_ADD_DELETE"));
		
		functionalRowList.add(columns);

		newRow.clear();
		// Also clears the caller's map; every caller builds a fresh map for each row, so nothing
		// reads it afterwards.
		newObject.clear();
	}

	/**
	 * Template holding the 25 keys that addToFunctionalList reads, each set to "".
	 */
	private Map<String, String> getNewRow(){
		Map<String, String> newMap = new HashMap<>();
		newMap.put("DOMAIN","");
		newMap.put("TESTCASEID","");
		newMap.put("TYPE","");
		newMap.put("NAME","");
		newMap.put("REVISION","");
		newMap.put("POLICY","");
		newMap.put("STATE","");
		newMap.put("ATTR_ACTUAL","");
		newMap.put("ATTR_DISP","");
		newMap.put("ATTR_VALUE","");
		newMap.put("DIRECTION","");
		newMap.put("REL_ACTUAL","");
		newMap.put("FUNC_REL","");
		newMap.put("TO_TYPE","");
		newMap.put("TO_NAME","");
		newMap.put("TO_REVISION","");
		newMap.put("TO_POLICY","");
		newMap.put("TO_STATE","");
		newMap.put("REL_ATTR_ACTUAL","");
		newMap.put("REL_ATTR_DISP","");
		newMap.put("REL_ATTR_VAL","");
		newMap.put("LEVEL","");
		newMap.put("AUTOGENERATE","");
		newMap.put("ORGANIZATION","");
		newMap.put("SKIP_ADD_DELETE","");
		return newMap;
	}

	public void writeExcel() throws IOException{
		// Passes the whole table, header included, in one call.
		writeToExcel(functionalRowList);
	}
}
