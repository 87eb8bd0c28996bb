/*
 * Shared constants for run modes, package and test-case keys, and license settings, with paths
 * built from the working directory.
 */
package com.elmelix.util;

import java.io.File;

public interface DLContansts {
	
	public String KEY_PACKAGE_NAME = "package_name";
	public String KEY_TEST_CASES = "test_cases";
	
	public String RUN_LOADER = "Loader";
	public String RUN_MASTER = "Master";
	public String RUN_CLIENT = "Client";
	
	public String EMPTY_LIST = "empty_list";
	
	public String FILE_SEPARATOR = File.separator;
	/**
	 * Read once, when the interface is initialised, from user.dir. It ends with a separator, so
	 * file names can be appended directly.
	 */
	public String ROOT_DIR = System.getProperty("user.dir")+FILE_SEPARATOR;
	
	public String LICENSE_FILE = ROOT_DIR+"license"+FILE_SEPARATOR+"license.xml";
	public String PRODUCT_TYPE = "3DX Data Loader Tool";
	public String LICENSE_VALID = "LICENSE_VALID";
	public String LICENSE_INVALID = "Invalid License. Please contact admin.";

}
