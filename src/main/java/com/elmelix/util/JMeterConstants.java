/*
 * Holds string constants, most of them property key names, shared by implementing or importing
 * classes; as interface fields they are implicitly public, static and final.
 */
package com.elmelix.util;

/**
 * Contains all the constants used to enlist property keys and for general usage
 * throughout the framework.
 *
 */
public interface JMeterConstants {

	/**
	 * These are the keys for the server URL, the address parts and the application name.
	 */
	static final String KEY_SERVERURL = "ServerURL";
	static final String KEY_PROTOCOL = "protocol";
	static final String KEY_HOST = "site";
	static final String KEY_PORT = "port";
	static final String KEY_APPLICATION_NAME = "application_name";
	
	/**
	 * These are the keys for the master user's override switch, login name, password and security
	 * context, all under the MasterUser. prefix.
	 */
	static final String KEY_MASTER_USER_OVERRIDE = "MasterUser.Override";
	static final String KEY_MASTER_USER_LOGIN_NAME = "MasterUser.LoginName";
	static final String KEY_MASTER_USER_LOGIN_PASSWORD = "MasterUser.Password";
	static final String KEY_MASTER_USER_SECURITY_CONTEXT = "MasterUser.SecurityContext";

	// Login Credentials
	static final String KEY_USERNAME = "username";
	static final String KEY_PASSWORD = "password";
	static final String KEY_SECURITY_CONTEXT = "securityContext";
	static final String KEY_COOKIE_COUNT = "cookieCount";

	// Base Directories
	static final String KEY_INPUT = "input";
	static final String KEY_VALIDATION = "validation";
	/**
	 * KEY_DATE_FORMAT holds a date pattern itself rather than a key name, and it has the same
	 * value as DATE_FORMAT.
	 */
	static final String KEY_DATE_FORMAT = "dd/mm/yyyy";
	static final String DATE_FORMAT = "dd/mm/yyyy";

	// Failure
	static final String KEY_FAILURE = "FAILURE";
	static final String KEY_FAILURE_MESSAGE = "FAILURE_MESSAGE";
	/**
	 * This is a message text rather than a key, kept next to the failure keys.
	 */
	static final String SKIP_FAILURE_MESSAGE = "Object Find Limit";
	
	//Range Validation
	static final String KEY_RESULT_TARGET = "Result.Target";
	static final String RANGE_TARGET_DATABASE = "Database";
	static final String RANGE_TARGET_FILE = "File";
	static final String Test_Case_ID = "Test Case ID";
	static final String CHECK_IF_ERROR = "Check If Error";
	static final String CHECK_IF_ERROR_YES = "YES";
	static final String CHECK_IF_ERROR_NO = "NO";
	
	//DB validation
	static final String KEY_DB_DRIVER = "database.driverClass";
	static final String KEY_DB_CONNECTION = "database.ConnectionString";
	static final String KEY_DB_USERNAME = "database.username";
	static final String KEY_DB_PASSWORD = "database.password";
	static final String KEY_DB_TABLENAME = "database.tableName";
	
	//File Type
	static final String FILE_PROPERTIES = "properties";
	static final String FILE_XLSX = "xlsx";
	static final String FILE_XLS = "xls";
	
	// Multi Threading
	static final String MULTIPLE_INPUT_PROCESS = "MultipleInput";
	static final String MULTIPLE_INPUT_COUNT = "MultipleInputCount";
	static final String MULTIPLE_INPUT_MAP = "MultipleInputMap";
	
	/**
	 * These are the string forms of the two boolean outcomes, in upper case.
	 */
	static final String RANGE_TRUE = "TRUE";
	static final String RANGE_FALSE = "FALSE";
	
	/**
	 * These are the keys for the person, group, role and member list routes; the member list
	 * constant's value is MEMBER_ROLE_ROUTE.
	 */
	static final String KEY_PERSON_ROUTE = "PERSON_ROUTE";
	static final String KEY_GROUP_ROUTE = "GROUP_ROUTE";
	static final String KEY_ROLE_ROUTE = "ROLE_ROUTE";
	static final String KEY_MEMBERLISTID_ROUTE = "MEMBER_ROLE_ROUTE";
	
	/**
	 * KEY_MQL_COMMAND is a marker text that contains dollar signs, and KEY_MQLRESULT_SPLIT is a
	 * single dollar sign.
	 */
	static final String KEY_MQL_COMMAND = "MQLResult$@@$";
	static final String KEY_MQLRESULT_SPLIT = "$";
	
	static final String KEY_DEBUG = "debug";

}
