/*
 * String keys for the nested maps built by CommonUtil. One group describes object fields and
 * relationship rows, another names the spreadsheet column kinds that getGenericColumnDefinition
 * recognises, and a last group names the sections of its result.
 */
package com.elmelix.util;

public interface DL_InputConstants {
	
	public String KEY_DOMAIN = "DOMAIN";
	
	/**
	 * Also the key under which getGenericColumnDefinition files the LEVEL_ID column.
	 */
	public String KEY_TESTCASEID = "TESTCASEID";
	
	public String KEY_TYPE = "TYPE";
	public String KEY_NAME = "NAME";
	public String KEY_REVISION = "REVISION";
	public String KEY_POLICY = "POLICY";
	public String KEY_STATE = "STATE";

	public String KEY_ATTR_ACTUAL = "ATTR_ACTUAL";
	public String KEY_ATTR_DISP = "ATTR_DISP";
	public String KEY_ATTR_VALUE = "ATTR_VALUE";
	
	public String KEY_DIRECTION = "DIRECTION";
	public String KEY_REL_ACTUAL = "REL_ACTUAL";
	public String KEY_FUNC_REL = "FUNC_REL";
	public String KEY_TO_TYPE = "TO_TYPE";
	public String KEY_TO_NAME = "TO_NAME";
	public String KEY_TO_REVISION = "TO_REVISION";
	public String KEY_TO_POLICY = "TO_POLICY";
	public String KEY_TO_STATE = "TO_STATE";
	
	public String KEY_REL_ATTR_ACTUAL = "REL_ATTR_ACTUAL";
	public String KEY_REL_ATTR_DISP = "REL_ATTR_DISP";
	public String KEY_REL_ATTR_VAL = "REL_ATTR_VAL";
	
	public String KEY_LEVEL = "LEVEL";

	public String KEY_AUTOGENERATE = "AUTOGENERATE";
	/** Marks a relationship that is skipped on add/delete */
	public String KEY_SKIP_ADD_DELETE = "SKIP_ADD_DELETE"; 
	
	/**
	 * The KEY_INPUT_ values are matched against the third cell of each mapping-sheet row.
	 */
	public String KEY_INPUT_LEVEL_ID = "LEVEL_ID";
	
	public String KEY_INPUT_FROM_TYPE = "FROM_TYPE";
	public String KEY_INPUT_FROM_NAME = "FROM_NAME";
	public String KEY_INPUT_FROM_REVISION = "FROM_REVISION";
	public String KEY_INPUT_FROM_POLICY = "FROM_POLICY";
	public String KEY_INPUT_FROM_STATE = "FROM_STATE";
	public String KEY_INPUT_FROM_ATTR = "FROM_ATTR";
	
	public String KEY_INPUT_TO_RELATIONSHIP = "TO_RELATIONSHIP";
	/**
	 * These TO_ strings equal KEY_TO_TYPE through KEY_TO_STATE, so either constant reads the same
	 * entry of a map.
	 */
	public String KEY_INPUT_TO_TYPE = "TO_TYPE";
	public String KEY_INPUT_TO_NAME = "TO_NAME";
	public String KEY_INPUT_TO_REVISION = "TO_REVISION";
	public String KEY_INPUT_TO_POLICY = "TO_POLICY";
	public String KEY_INPUT_TO_STATE = "TO_STATE";
	public String KEY_INPUT_TO_ATTR = "TO_ATTR";
	public String KEY_INPUT_REL_ATTR = "REL_ATTR";
	
	public String KEY_INPUT_LEVEL_REL = "LEVEL_REL";
	public String KEY_INPUT_LEVEL_REL_ATTR = "LEVEL_REL_ATTR";
	
	/**
	 * These are the three top-level keys of the map that getGenericColumnDefinition returns.
	 */
	public String KEY_FROM_OBJECT_COLUMNS = "FROM_OBJECT_COLUMNS";
	public String KEY_TO_OBJECT_COLUMNS = "TO_OBJECT_COLUMNS";
	public String KEY_LEVEL_OBJECT_COLUMNS = "LEVEL_OBJECT_COLUMNS";
		
	/**
	 * Used both in object and relationship maps and inside column-group maps, where it holds
	 * attribute name to column index.
	 */
	public String KEY_ATTR_MAP = "ATTR_MAP";
	public String KEY_REL_MAPLIST = "REL_MAPLIST";
	
	public String KEY_ATTR_ORGANIZATION = "organization";
	
	

}
