/*
 * Lets sheet-specific handlers add one keyed input row to a FunctionalExcel.
 */
package com.elmelix.input;

import java.util.Map;

public interface IFSHandler {

	void addFSRow(FunctionalExcel functionalExcel , Map<String, String> preReqColumn,int iCurrentRowIndex);
	
}
