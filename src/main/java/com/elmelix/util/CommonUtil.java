/*
 * Static helpers that turn property settings and an input-mapping spreadsheet into column-index
 * maps, and that build the nested maps describing a parent object and its relationship rows, keyed
 * by the constants inherited from DL_InputConstants. getGenericColumnDefinition reads the mapping
 * sheet row by row and records where each recognised column kind sits, grouping the "to" columns
 * by a key taken from each row. The addParentDetails and addChild variants fill object maps and
 * append relationship maps to a list kept under KEY_REL_MAPLIST, so the two are used together to
 * build an object tree. The remaining helpers format a product name, render a millisecond
 * duration, and set system properties before loading the log4j configuration.
 */
package com.elmelix.util;

import com.elmelix.main.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.PropertyConfigurator;

/**
 * Implements the constants interface so that every KEY_ constant can be used here without
 * qualification.
 */
public class CommonUtil implements DL_InputConstants {
	
	
	/**
	 * Reads a column count from "<sheetKey>.FunctionalColumns.PrerequisiteDataColumns", then looks
	 * up "<sheetKey>.FunctionalColumns.Column<i>" for i from 0 to count-1. For example, a count of
	 * "3" with Column0=A, Column1 blank and Column2=C yields {0=A, 2=C}, so the keys need not be
	 * contiguous.
	 */
	public static Map<Integer, String> getColumnDefinition(PJ_PropertiesUtil props, String strSheetKey) {
		String strSheetColumns = props.get(strSheetKey+".FunctionalColumns.PrerequisiteDataColumns");
		System.out.println("strSheetColumns: "+strSheetColumns);

		int totalCount=0;
		// A missing or empty count leaves totalCount at 0 and returns an empty map; a non-numeric
		// count makes parseInt throw NumberFormatException.
		if(strSheetColumns!=null && !"".equals(strSheetColumns)) {
			totalCount = Integer.parseInt(strSheetColumns);
		}
		
		String colKey;
		Map<Integer, String> map = new HashMap<Integer, String>();
		for(int iIndex=0; iIndex<totalCount; iIndex++) {
			colKey = props.get(strSheetKey+".FunctionalColumns.Column"+iIndex);
			
			if(colKey!=null && !"".equals(colKey)) {
				map.put(iIndex, colKey);
			}		
		}		
		return map;
	}
	
	/**
	 * Loads every row of the "InputMappings" sheet from the named workbook under ROOT_DIR/input.
	 * It returns three entries: logical "from" field to row index, group key to a map of "to"
	 * field to row index, and the level-relationship map.
	 */
	public static Map<String, Object> getGenericColumnDefinition(PJ_PropertiesUtil props, String strSheetKey) {
		String strExcelName = props.get(strSheetKey+".FunctionalColumns.InputMappingExcel");
		System.out.println("strSheetColumns: "+strExcelName);
		
		List<List<String>> inputRowsList =
				PJ_ExcelUtil.getAllExcelRows(App.ROOT_DIR+File.separator+"input"+File.separator+strExcelName, "InputMappings", 1);	
		
		Map<String, Integer> mapFromObjectColumns = new HashMap<String, Integer>();
		Map<String, Integer> mapFromAttrColumns = new HashMap<String, Integer>();
		
		Map<String, Map<String, Object>> mapToObject = new HashMap<String, Map<String,Object>>();
		
		Map<String, Object> mapLevelRel = new HashMap<String, Object>();
		
		// Counts every row, including rows whose kind matches nothing, so each stored index is the
		// row's position in inputRowsList.
		int iIndex=0;
		String columnKey;
		Map<String, Object> toObject=null;
		Map<String, Integer> toAttrObject;
		Map<String, Object> levelAttrObject;
		
		for(List<String> row: inputRowsList) {

			// The third cell holds the column kind, the fourth an attribute name and the sixth a
			// group key. Attribute rows need a fourth cell and "to" rows a sixth, or List.get
			// throws IndexOutOfBoundsException.
			columnKey=row.get(2);
			
			if(KEY_INPUT_LEVEL_ID.equals(columnKey)) {
				// LEVEL_ID is filed under KEY_TESTCASEID, while the other "from" fields use the
				// literal lower-case names below, not KEY_TYPE and the other upper-case keys.
				// Readers of this map must use these exact strings.
				mapFromObjectColumns.put(KEY_TESTCASEID,iIndex);
			}else if(KEY_INPUT_FROM_TYPE.equals(columnKey)) {
				mapFromObjectColumns.put("type",iIndex);
			}else if(KEY_INPUT_FROM_NAME.equals(columnKey)) {
				mapFromObjectColumns.put("name",iIndex);
			}else if(KEY_INPUT_FROM_REVISION.equals(columnKey)) {
				mapFromObjectColumns.put("revision",iIndex);
			}else if(KEY_INPUT_FROM_POLICY.equals(columnKey)) {
				mapFromObjectColumns.put("policy",iIndex);
			}else if(KEY_INPUT_FROM_STATE.equals(columnKey)) {
				mapFromObjectColumns.put("state",iIndex);
			}else if(KEY_INPUT_FROM_ATTR.equals(columnKey)) {
				// "From" attributes are keyed by attribute name, and a repeated name keeps the
				// index of the later row.
				mapFromAttrColumns.put(row.get(3) /*Attr Name*/,iIndex);
			}else if(KEY_INPUT_TO_RELATIONSHIP.equals(columnKey)) {
				// Rows that share the sixth-cell key describe one related object. For example,
				// TO_TYPE at row 2 and TO_NAME at row 3, both with group "1", give
				// {"1"={TO_TYPE=2, TO_NAME=3}}.
				toObject = getToObjectMap(mapToObject, row.get(5));
				toObject.put(KEY_INPUT_TO_RELATIONSHIP, iIndex);
			}else if(KEY_INPUT_TO_TYPE.equals(columnKey)) {
				toObject = getToObjectMap(mapToObject, row.get(5));
				toObject.put(KEY_INPUT_TO_TYPE, iIndex);
			}else if(KEY_INPUT_TO_NAME.equals(columnKey)) {
				toObject = getToObjectMap(mapToObject, row.get(5));
				toObject.put(KEY_INPUT_TO_NAME, iIndex);
			}else if(KEY_INPUT_TO_REVISION.equals(columnKey)) {
				toObject = getToObjectMap(mapToObject, row.get(5));
				toObject.put(KEY_INPUT_TO_REVISION, iIndex);
			}else if(KEY_INPUT_TO_POLICY.equals(columnKey)) {
				toObject = getToObjectMap(mapToObject, row.get(5));
				toObject.put(KEY_INPUT_TO_POLICY, iIndex);
			}else if(KEY_INPUT_TO_STATE.equals(columnKey)) {
				toObject = getToObjectMap(mapToObject, row.get(5));
				toObject.put(KEY_INPUT_TO_STATE, iIndex);
			}else if(KEY_INPUT_TO_ATTR.equals(columnKey)) {
				toObject = getToObjectMap(mapToObject, row.get(5));
				// The per-group attribute map is created the first time an attribute row arrives
				// for that group and is then reused.
				toAttrObject = (Map<String, Integer>) toObject.get(KEY_ATTR_MAP);
				if(toAttrObject == null) {
					toAttrObject = new HashMap<>();
					toObject.put(KEY_ATTR_MAP, toAttrObject);
				}
				toAttrObject.put(row.get(3), iIndex);
			}else if(KEY_INPUT_REL_ATTR.equals(columnKey)) {
				toObject = getToObjectMap(mapToObject, row.get(5));
				toObject.put(KEY_INPUT_REL_ATTR, iIndex);
			}else if(KEY_INPUT_LEVEL_REL_ATTR.equals(columnKey)) {
				// Level-relationship attributes follow the same lazy pattern, one shared map under
				// KEY_ATTR_MAP.
				levelAttrObject = (Map<String, Object>) mapLevelRel.get(KEY_ATTR_MAP);
				if(levelAttrObject == null) {
					levelAttrObject = new HashMap<>();
					mapLevelRel.put(KEY_ATTR_MAP, levelAttrObject);
				}
				levelAttrObject.put(row.get(3), iIndex);
			}else if(KEY_INPUT_LEVEL_REL.equals(columnKey)) {
				mapLevelRel.put(KEY_INPUT_LEVEL_REL, iIndex);
			}
			
			iIndex++;
		}
		
		Map<String, Object> mainMap = new HashMap<String, Object>();
		mainMap.put(KEY_FROM_OBJECT_COLUMNS,mapFromObjectColumns);
		mainMap.put(KEY_TO_OBJECT_COLUMNS,mapToObject);
		mainMap.put(KEY_LEVEL_OBJECT_COLUMNS,mapLevelRel);
		
		return mainMap;
	}
	
	/**
	 * Gets the group's map or creates and registers an empty one, so callers can always put into
	 * the returned map.
	 */
	private static Map<String, Object> getToObjectMap(Map<String, Map<String, Object>> mapToObject, String key) {
		Map<String, Object> toObject = mapToObject.get(key);
		if(toObject==null) {
			toObject = new HashMap<>();
			mapToObject.put(key, toObject);
		}
		return toObject;
	}

	/**
	 * sequenceType gives the zero-padded width: "4" builds "%04d", which turns 7 into "0007". The
	 * placeholders in DYNAMIC_NAME.Format are then replaced in turn.
	 * "pre_ABC_Class_ABC_TYPE_SEQUENCE_suff" with P, C1, T2, 7, "4" and X becomes
	 * "P_C1_T2_0007_X".
	 */
	public static String getProductName(PJ_PropertiesUtil props, String prefix, String abcClass, String abcType,
			int sequence, String sequenceType, String Suffix) {
		String strSequence = String.format("%0" + sequenceType + "d", sequence);
		String format = props.get("DYNAMIC_NAME.Format");

		// Each replace works on the result of the one before it. A substituted value that contains
		// a later placeholder's text is therefore replaced as well.
		return format.replace("pre", prefix).replace("ABC_Class", abcClass).replace("ABC_TYPE", abcType)
				.replace("SEQUENCE", strSequence).replace("suff", Suffix);
	}
		
	/**
	 * Appends one relationship map to a list the caller owns and must supply. attrMap is stored as
	 * given, not copied.
	 */
	public static void addChildDetails(List<Map<String,Object>> relMapList,
						String direction, String RelatinoshipName, String toType,
						String To_Name, String to_revision, String to_policy, String to_State,
						Map<String, String> attrMap){
		Map<String, Object> relDetails = new HashMap<String, Object>();
		relDetails.put(KEY_DIRECTION, direction);							
		relDetails.put(KEY_REL_ACTUAL, RelatinoshipName);
		relDetails.put(KEY_TO_TYPE, toType);
		relDetails.put(KEY_TO_NAME, To_Name);
		relDetails.put(KEY_TO_REVISION, to_revision);
		relDetails.put(KEY_TO_POLICY, to_policy);
		relDetails.put(KEY_TO_STATE, to_State);
		relDetails.put(KEY_ATTR_MAP, attrMap);
		relMapList.add(relDetails);
	}
	
	/**
	 * Holds the same fields as addChildDetails but keeps them on the object map itself, creating
	 * the KEY_REL_MAPLIST list on the first call.
	 */
	public static void addChild(Map<String, Object> currentObject,
			String direction, String RelatinoshipName, String toType,
			String To_Name, String to_revision, String to_policy, String to_State,
			Map<String, String> attrMap){
		Map<String, Object> relDetails = new HashMap<String, Object>();
		relDetails.put(KEY_DIRECTION, direction);							
		relDetails.put(KEY_REL_ACTUAL, RelatinoshipName);
		relDetails.put(KEY_TO_TYPE, toType);
		relDetails.put(KEY_TO_NAME, To_Name);
		relDetails.put(KEY_TO_REVISION, to_revision);
		relDetails.put(KEY_TO_POLICY, to_policy);
		relDetails.put(KEY_TO_STATE, to_State);
		relDetails.put(KEY_ATTR_MAP, attrMap);
		
		List<Map<String,Object>> relMapList = (List<Map<String, Object>>) currentObject.get(KEY_REL_MAPLIST);
		if(relMapList == null) {
			relMapList = new ArrayList<>();
		}		
		relMapList.add(relDetails);
		
		// The put is needed only when the list was just created; on later calls it stores the same
		// list again.
		currentObject.put(KEY_REL_MAPLIST, relMapList);
	}
	
	/**
	 * Copies the target fields from the child's TYPE, NAME, REVISION, POLICY and STATE entries,
	 * the keys addParentDetails writes. A map built by addParentDetails can therefore be passed
	 * directly as the child.
	 */
	public static void addChild(Map<String, Object> parentObject, Map<String, Object> childObject,
			String direction, String RelatinoshipName, Map<String, String> relAttrMap){
		Map<String, Object> relDetails = new HashMap<String, Object>();
		relDetails.put(KEY_DIRECTION, direction);							
		relDetails.put(KEY_REL_ACTUAL, RelatinoshipName);
		relDetails.put(KEY_TO_TYPE, childObject.get(KEY_TYPE));
		relDetails.put(KEY_TO_NAME, childObject.get(KEY_NAME));
		relDetails.put(KEY_TO_REVISION, childObject.get(KEY_REVISION));
		relDetails.put(KEY_TO_POLICY, childObject.get(KEY_POLICY));
		relDetails.put(KEY_TO_STATE, childObject.get(KEY_STATE));
		relDetails.put(KEY_ATTR_MAP, relAttrMap);
		
		List<Map<String,Object>> relMapList = (List<Map<String, Object>>) parentObject.get(KEY_REL_MAPLIST);
		if(relMapList == null) {
			relMapList = new ArrayList<>();
		}		
		relMapList.add(relDetails);
		
		parentObject.put(KEY_REL_MAPLIST, relMapList);
	}

	public static Map<String, Object> addParentDetails( String testCaseId, String type, String name, String revision, String policy, String state, Map<String, String> attrMap) {
		Map<String, Object> newRow = new HashMap<String, Object>();
		return addParentDetails(newRow, testCaseId, type, name, revision, policy, state, attrMap);
	}
	/**
	 * Overwrites only these seven keys, so any existing KEY_REL_MAPLIST or other entries in newRow
	 * survive.
	 */
	public static Map<String, Object> addParentDetails(Map<String, Object> newRow, String testCaseId, String type, String name, String revision, String policy, String state, Map<String, String> attrMap) {
		newRow.put(KEY_TESTCASEID, testCaseId);
		newRow.put(KEY_TYPE, type);
		newRow.put(KEY_NAME, name);
		newRow.put(KEY_REVISION, revision);
		newRow.put(KEY_POLICY, policy);
		newRow.put(KEY_STATE, state);		
		newRow.put(KEY_ATTR_MAP, attrMap);
		return newRow;
	}
	
	
	/**
	 * Removes whole days, then hours, then minutes from the remainder, and drops leftover
	 * milliseconds. For example, 90061500 ms gives "1 days 1 hours 1 minutes 1 seconds." Units of
	 * zero are omitted except seconds, so 500 ms gives "0 seconds."
	 */
	public static String friendlyTimeDiff(long diff){
	    long days = TimeUnit.MILLISECONDS.toDays(diff);
	    long remainingHoursInMillis = diff - TimeUnit.DAYS.toMillis(days);
	    long hours = TimeUnit.MILLISECONDS.toHours(remainingHoursInMillis);
	    long remainingMinutesInMillis = remainingHoursInMillis - TimeUnit.HOURS.toMillis(hours);
	    long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMinutesInMillis);
	    long remainingSecondsInMillis = remainingMinutesInMillis - TimeUnit.MINUTES.toMillis(minutes);
	    long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingSecondsInMillis);

	    return (days>0 ? days+" days ":"") +
        		(hours>0 ? hours+" hours ":"") +
        		(minutes>0 ? minutes+" minutes ":"") +
        		seconds + " seconds.";
	}
	
	/**
	 * The system properties must be set before PropertyConfigurator.configure, so that the
	 * properties file can substitute them with ${...}. Calendar.MONTH is zero-based, so January is
	 * written as 0.
	 */
	public static void initLog4jProperties(String logFolderName) {
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		System.setProperty("log4j.filename", logFolderName);
		System.setProperty("log4j.day", Integer.toString(cal.get(Calendar.DATE)));
		System.setProperty("log4j.months", Integer.toString(cal.get(Calendar.MONTH)));
		System.setProperty("log4j.year", Integer.toString(cal.get(Calendar.YEAR)));
		System.setProperty("log4j.hours", Integer.toString(cal.get(Calendar.HOUR_OF_DAY)));
		System.setProperty("log4j.minutes", Integer.toString(cal.get(Calendar.MINUTE)));
		System.setProperty("log4j.seconds", Integer.toString(cal.get(Calendar.SECOND)));

		// The path is relative to the working directory: conf/log4j.properties.
		PropertyConfigurator.configure("." + File.separator + "conf" + File.separator + "log4j.properties");
	}
	
	/**
	 * Adds log4j.mode, built from the non-empty parts, each prefixed with "_". For example,
	 * "Master", null and "2" give "_Master_2", and three empty parts give "".
	 */
	public static void initLog4jProperties(String logFolderName, String strMode, String strType, String strInstance) {
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		System.setProperty("log4j.filename", logFolderName);
		System.setProperty("log4j.day", Integer.toString(cal.get(Calendar.DATE)));
		System.setProperty("log4j.months", Integer.toString(cal.get(Calendar.MONTH)));
		System.setProperty("log4j.year", Integer.toString(cal.get(Calendar.YEAR)));
		System.setProperty("log4j.hours", Integer.toString(cal.get(Calendar.HOUR_OF_DAY)));
		System.setProperty("log4j.minutes", Integer.toString(cal.get(Calendar.MINUTE)));
		System.setProperty("log4j.seconds", Integer.toString(cal.get(Calendar.SECOND)));
		
		String modeName="";
		if(strMode!=null && !"".equals(strMode)) {
			modeName=modeName+"_"+strMode;
		}
		if(strType!=null && !"".equals(strType)) {
			modeName=modeName+"_"+strType;
		}
		if(strInstance!=null && !"".equals(strInstance)) {
			modeName=modeName+"_"+strInstance;
		}
		
		System.setProperty("log4j.mode", modeName);

		PropertyConfigurator.configure("." + File.separator + "conf" + File.separator + "log4j.properties");
	}
	
	/**
	 * Builds a parent map with only type, name and revision, through the four-argument overload
	 * below.
	 */
	public static Map<String, Object> addParentDetailsERI( String type, String name, String revision) {
		Map<String, Object> newRow = new HashMap<String, Object>();
		return addParentDetails(newRow, type, name, revision);
	}
	public static Map<String, Object> addParentDetails(Map<String, Object> newRow, String type, String name, String revision) {
		newRow.put(KEY_TYPE, type);
		newRow.put(KEY_NAME, name);
		newRow.put(KEY_REVISION, revision);
		return newRow;
	}
	
	/**
	 * Like addChildDetails but without policy or state, and it flags the entry under
	 * KEY_SKIP_ADD_DELETE.
	 */
	public static void addChildDetailsERI(List<Map<String,Object>> relMapList,
			String direction, String RelatinoshipName, String toType,
			String To_Name, String to_revision, Map<String, String> attrMap){
		Map<String, Object> relDetails = new HashMap<String, Object>();
		relDetails.put(KEY_DIRECTION, direction);							
		relDetails.put(KEY_REL_ACTUAL, RelatinoshipName);
		relDetails.put(KEY_TO_TYPE, toType);
		relDetails.put(KEY_TO_NAME, To_Name);
		relDetails.put(KEY_TO_REVISION, to_revision);
		relDetails.put(KEY_ATTR_MAP, attrMap);
		relDetails.put(KEY_SKIP_ADD_DELETE, "yes");//marks the relationship to be skipped on add/delete
		relMapList.add(relDetails);
	}
	
}
