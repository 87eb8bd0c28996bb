package com.elmelix.loader;

import com.elmelix.util.PJ_ExcelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects TYPE, NAME, REVISION, ID rows of objects created by an addBus script for one sheet. The
 * first row is the header.
 */
public class ObjectsHandler extends PJ_ExcelUtil{
	//Rows of the objects added from mql, starting with the header row
	private List<List<String>> functionalRowList;
	
	public ObjectsHandler(String excelFilePath, String sheetName, String strSplitFile, String strSplitLines) {
		super(excelFilePath, sheetName);
		functionalRowList = new ArrayList<List<String>>();
		// Header order must match the column order in addToFunctionalList.
		functionalRowList.add(getHeaderRow());
	}
	
	@Override
	public List<String> getHeaderRow() {
		List<String> headerRow = new ArrayList<String>();
		//Object Properties
		headerRow.add("TYPE");
		headerRow.add("NAME");
		headerRow.add("REVISION");
		headerRow.add("ID");
				
		return headerRow;
	}

	@Override
	public void addObject(Map<String, Object> newObject) {
		//Do nothing  
	}
	
	/**
	 * Add the object's TYPE, NAME, REVISION and ID as a row
	 * @param newObject
	 */
	public void addToFunctionalList(Map<String, String> newObject) {
		List<String> columns = new ArrayList<String>();
		columns.add(newObject.get("TYPE"));
		columns.add(newObject.get("NAME"));
		columns.add(newObject.get("REVISION"));
		columns.add(newObject.get("ID"));
		functionalRowList.add(columns);
	}

	/**
	 * Write all the collected rows to the excel file and close it
	 * 
	 * @throws IOException
	 */
	public void writeExcel() throws IOException {		
		//Write Functional Information
		writeToExcel(functionalRowList);
		System.out.println("==>Excel wrting done successfully<==");
		// The workbook is closed right after writing.
		close();
		System.out.println("==>Closing Excel Workbook<==");
	}
	

}
