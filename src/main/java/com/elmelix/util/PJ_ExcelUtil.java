/*
 * Writes .xlsx output through a subclass and reads .xlsx input into lists and maps with Apache
 * POI. A subclass supplies the header row. The constructor creates the target file and a one-sheet
 * workbook. writeToExcel fills rows through addRowToExcel and, when splitting is on, moves to
 * numbered files through createNewExcel. close writes the workbook held in memory to the current
 * target path. The static readers open a workbook, turn cells into trimmed strings through
 * getCellValue and shape them into rows, header-keyed maps or grouped lists. Each reader that
 * reads cells first sets the shared static DATE_FORMAT, which getCellValue uses for date cells.
 * Errors are printed or logged rather than thrown, except IOException from createNewExcel and
 * writeToExcel.
 */
package com.elmelix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.format.CellDateFormatter;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public abstract class PJ_ExcelUtil {
	/**
	 * ExcelToWrite is the absolute path that close writes to, and it changes on each split.
	 * ExcelPath and ExcelName hold the folder and file name given to the constructor and stay
	 * fixed, so every split name is built from the first name.
	 */
	String ExcelToWrite, ExcelPath, ExcelName, ExcelSheetName;
	XSSFWorkbook workbook;
	XSSFSheet sheet;
	/**
	 * Suffix number for split files. createNewExcel uses it for the renamed file and then raises
	 * it for the next target.
	 */
	int iFileNameCounter = 1;
	/**
	 * Subclasses turn splitting on. With it on, writeToExcel starts a new file every iSplitLine
	 * input rows.
	 */
	protected boolean bSplitFile = false;
	protected int iSplitLine = 10000;
	private static Logger logger = Logger.getLogger(PJ_ExcelUtil.class);
	
	/**
	 * Written as the first row of every file opened by a split. The first file holds only the rows
	 * in the list given to writeToExcel.
	 */
	public abstract List<String> getHeaderRow();
	public abstract void addObject(Map<String,Object> objectMap);
	
	public PJ_ExcelUtil() {
		
	}
	
	/**
	 * method to get the Excel handler ready
	 * @param strExcelFilePath
	 * @param strSheetName
	 */
	public PJ_ExcelUtil(String strExcelFilePath, String strSheetName)
	{
		// Any failure, such as a missing parent folder, is only printed. Fields from that step on
		// stay unset for later calls.
		try {
			logger.info("Output Functional Excel path: "+strExcelFilePath);
			
			ExcelSheetName = strSheetName;
			
			// An existing file is deleted and recreated empty. Its content is replaced only when
			// close writes the workbook.
			File outputFile  = new File(strExcelFilePath);
			//Check if file exist and create a new Workbook
			if(outputFile.exists())
				outputFile.delete();
			outputFile.createNewFile();
			ExcelName = outputFile.getName();
			ExcelPath = outputFile.getParent();
			ExcelToWrite = outputFile.getAbsolutePath();

			workbook = new XSSFWorkbook();
			sheet = workbook.createSheet(strSheetName);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * Method to retrieve all Sheets name from an Excel
	 * @param strExcelFilePath
	 * @return
	 */
	public static List<String> getAllSheetName(String strExcelFilePath)
	{
		// Opens the package straight from the file and reverts it after collecting names, so the
		// file is not rewritten. On any exception, the names gathered so far are returned.
		logger.info("Getting Sheets of Excel: "+strExcelFilePath);
		List<String> sheetNameList = new ArrayList<String>();
		try{
			
			File file = new File(strExcelFilePath);
			OPCPackage opcPackage = OPCPackage.open(file);
			XSSFWorkbook workbook  = new XSSFWorkbook(opcPackage);
			int iCount = workbook.getNumberOfSheets();
			for (int iIndex = 0; iIndex < iCount; iIndex++)
				sheetNameList.add(workbook.getSheetName(iIndex));
			// Closes the file without writing it back.
			opcPackage.revert();
		}catch(Exception e){logger.error("Exception in reading Sheet Names"+e); }
		logger.info("Sheets: "+sheetNameList);
		return sheetNameList;
	}
	
	/**
	 * Shared by all callers. Each cell-reading static method sets it to "dd/mm/yyyy" before
	 * reading, and getCellValue formats date cells with whatever value it holds at that moment.
	 */
	public static String DATE_FORMAT = "";
	
	/***
	 * Method to create new Excel file
	 * @throws IOException
	 */
	public void createNewExcel() throws IOException
	{
		//close Excel which is already opened
		close();
		
		//following code: rename 1st excel to add _1 appended with name
		String ExcelNameNoExt = FilenameUtils.removeExtension(ExcelName);
		// Order matters: close has just written the workbook to ExcelToWrite, and only then is
		// that file renamed.
		File file = new File(ExcelToWrite);
		// Example: for out.xlsx with counter 1, the written out.xlsx becomes out_1.xlsx and the
		// next target is out_2.xlsx. At the next split, out_2.xlsx is renamed to itself and
		// out_3.xlsx follows, since ExcelName stays out.xlsx.
		String strNewPath = ExcelPath+File.separator+ExcelNameNoExt+"_"+iFileNameCounter+".xlsx";
		file.renameTo( new File( strNewPath ));
		
		//following code: creates a new Excel file and loads that file to avoid java.io.FileNotFoundException
		++iFileNameCounter;
		File outputFile  = new File(ExcelPath+File.separator+ExcelNameNoExt+"_"+iFileNameCounter+".xlsx");
		if(!outputFile.exists())
			outputFile.createNewFile();
		ExcelToWrite = outputFile.getAbsolutePath();
		
		// A fresh workbook replaces the old one, so the new sheet, with the same sheet name,
		// starts empty at row 0.
		workbook = new XSSFWorkbook();
		sheet = workbook.createSheet(ExcelSheetName);
	}
	
	/***
	 * Method to write all Rows in the Output Excel
	 * @param rowList
	 * @throws IOException
	 */
	public void writeToExcel(List<List<String>> rowList) throws IOException
	{
		// Row position in the current sheet, reset when a split opens a new file. The rowList
		// index keeps counting across files.
		int iPhysicalRowIndex = 0;
		int iTotal = rowList.size();
		System.out.println("\n\n Writing FS - total Rows:"+iTotal);
		for(int iRowIndex = 0;iRowIndex < iTotal; ++iRowIndex)
		{
			System.out.print(iRowIndex+1+" ");
			
			// With iSplitLine 10000, input rows 0 to 9999 go to the first file. Input row 10000
			// opens a new file where the header takes row 0 and that input row takes row 1; 20000
			// opens the next. Index 0 is excluded so a file is not rolled over before any row is
			// written.
			if(bSplitFile && iRowIndex % iSplitLine == 0 && iRowIndex != 0)
			{
				createNewExcel();
				iPhysicalRowIndex = 0;
				addRowToExcel(getHeaderRow(), iPhysicalRowIndex++);
			}
			// Rows are only built in memory here. Nothing of the last file reaches disk until the
			// caller calls close.
			addRowToExcel(rowList.get(iRowIndex), iPhysicalRowIndex++);
		}
	}
    
	/***
	 * Add each row to Excel
	 * @param columnList
	 * @param iPhysicalRowIndex
	 */
	public void addRowToExcel(List<String> columnList, int iPhysicalRowIndex)
	{
		// Each value is stored as a text cell, so numbers in the list appear as text in the
		// output. Columns follow list order from column 0.
		Row row = sheet.createRow(iPhysicalRowIndex);
		for(int iColumnIndex = 0; iColumnIndex < columnList.size();++iColumnIndex)
		{
			Cell cell = row.createCell(iColumnIndex);
			cell.setCellValue(columnList.get(iColumnIndex));
		}
	}
	
	
	/***
	 * Method to close Excel at the end of processing
	 */
	public void close()
	{
		try {
			// Writes the whole in-memory workbook to the current target, replacing the file
			// content. Any failure is only printed.
			FileOutputStream fileStream = new FileOutputStream(ExcelToWrite);
			workbook.write(fileStream);
			fileStream.flush();
			fileStream.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to read all Excel rows into list
	 * @param strPath 
	 * @param strSheetName
	 * @param startRow
	 * @return
	 */
	public static List<List<String>> getAllExcelRows(String strPath, String strSheetName, int startRow)
	{
		List<List<String>> rowsList = new ArrayList<List<String>>();
		List<String> columnMap = new ArrayList<String>();
		
		// Date cells read below are formatted with "dd/mm/yyyy" through getCellValue.
		DATE_FORMAT = "dd/mm/yyyy"; 
		XSSFWorkbook workbook = null;
		try
		{
			File file = new File(strPath);
			OPCPackage opcPackage = OPCPackage.open(file);
			workbook  = new XSSFWorkbook(opcPackage);
			XSSFSheet sheet = workbook.getSheet(strSheetName);
			// A missing sheet returns null rather than an empty list. The finally block still
			// reverts the package.
			if(sheet==null)
				return null;
			int iTotalRows = sheet.getLastRowNum();
			int iCellCount = 0;
			
			logger.debug("iTotalRows: "+iTotalRows);
			boolean isDataAvailable = true;
			// Within the last row number every row is visited; past it, reading goes on while rows
			// exist and hold data. Example: last row number 5 with row 3 blank gives rows 4 and 5
			// read and row 3 skipped. Row 6 is null and beyond 5, so the loop ends.
			for (int iRowIndex = startRow; iRowIndex <= iTotalRows || isDataAvailable; ++iRowIndex)
			{
				Row row = sheet.getRow(iRowIndex);
			
				if(row == null)
					isDataAvailable = false;
				else
				{
					isDataAvailable = true;
					columnMap = new ArrayList<String>();
					// getLastCellNum is one past the last cell index, so a row whose last cell is
					// column 4 gives five values, with missing cells as "". A row without cells
					// gives -1 and an empty list.
					iCellCount = row.getLastCellNum();			
					for(int iCellIndex = 0; iCellIndex < iCellCount; ++iCellIndex)
					{
						String strCellValue = getCellValue(row.getCell(iCellIndex));
						columnMap.add(strCellValue);
					}
					
					// A row with only blank or whitespace values is not added.
					if(checkEmptyArrayList(columnMap))
						isDataAvailable = false;
					else
					{
						isDataAvailable = true;
						rowsList.add(columnMap);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		finally {
			// Closes the file without writing it back.
			if(workbook != null)
				workbook.getPackage().revert();
		}
		
		// After any exception or error, the rows gathered until then are returned.
		return rowsList;
	}
	
	/**
	 * Method to verify whether each cell contains the Value and not Null / ""
	 * @param arrList
	 * @return
	 */
	public static boolean checkEmptyArrayList(List<String> arrList) 
	{			
		// Returns true when every entry is null or whitespace only, and also for an empty list.
		// The first entry with text ends the scan with false.
		for (int iIndex = 0; iIndex < arrList.size(); iIndex++)  
		{  
			String strVal = arrList.get(iIndex);
		    if (strVal != null && !"".equals(strVal.trim())) 
		    { 
		        return false;
		    } 
		}
		return true; 
	}
	/**
	 * Method read Excel file in which we intend to create String formatted in the order
	 * @return
	 */
	public static Map<String, Map<String, String>> readABCMappingExcel(String strPath)
	{
		// The outer map is keyed by each data row's Product_Category value and holds that row's
		// header-to-value map. A later row with the same category replaces the earlier one.
		Map<String, Map<String, String>> rowsList = new HashMap<String, Map<String, String>>();
		List<String> strKeys = new ArrayList<String>();
		Map<String, String> keyValueMap = new HashMap<String, String>();
		
		DATE_FORMAT = "dd/mm/yyyy"; 
		FileInputStream file = null;
		XSSFWorkbook workbook = null;
		
		try
		{
			file = new FileInputStream(new File(strPath));
			workbook  = new XSSFWorkbook(file);
			// The workbook is read whole, so the file is closed at once.
			file.close();
			XSSFSheet sheet = workbook.getSheetAt(0);
			// Read to the last row; an empty row in between has no Row and is skipped.
			int iRowCount = sheet.getLastRowNum() + 1;
			int iCellCount = 0;
			// Declared outside the row loop, so it keeps the last row's category. Without a
			// Product_Category header, every row lands under the same initial key and only the
			// last one stays.
			String ProductCategoryName = "";
			
			for (int iRowIndex = 0; iRowIndex < iRowCount; ++iRowIndex)
			{
				Row row = sheet.getRow(iRowIndex);
				if(row == null)
					continue;
				keyValueMap = new HashMap<String, String>();
				// The cell count is fixed by the first present row, the header. Data cells beyond
				// the last header column are not read, and missing cells give "".
				if(iCellCount == 0)
					iCellCount = row.getLastCellNum();
				
				for(int iCellIndex = 0; iCellIndex < iCellCount; ++iCellIndex)
				{
					String strCellValue = getCellValue(row.getCell(iCellIndex));
					
					if(iRowIndex == 0)
						strKeys.add(strCellValue);
					else
					{
						if ("Product_Category".equals(strKeys.get(iCellIndex)))
						{
							ProductCategoryName = strCellValue;
						}
						
						keyValueMap.put(strKeys.get(iCellIndex), strCellValue);
					}
				}
				// Row 0 only fills strKeys. Every later present row is stored.
				if(iRowIndex != 0)
				rowsList.put(ProductCategoryName, keyValueMap);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return rowsList;
	}
	
	
	
	/**
	 * Method read Excel file in which we intend to create String formatted in the order, keyed by Product_Main_Type and Product_Category + Type
	 * @return
	 */
	public static Map<String, Map<String, String>> readABCMappingExcelType(String strPath)
	{
		// Each data row is stored twice under the same map object: once by its Product_Main_Type
		// value, and once by its Product_Category value joined to that type with "_".
		Map<String, Map<String, String>> rowsList = new HashMap<String, Map<String, String>>();
		List<String> strKeys = new ArrayList<String>();
		Map<String, String> keyValueMap = new HashMap<String, String>();
		
		DATE_FORMAT = "dd/mm/yyyy"; 
		FileInputStream file = null;
		XSSFWorkbook workbook = null;
		
		try
		{
			file = new FileInputStream(new File(strPath));
			workbook  = new XSSFWorkbook(file);
			file.close();
			XSSFSheet sheet = workbook.getSheetAt(0);
			int iRowCount = sheet.getLastRowNum() + 1;
			int iCellCount = 0;
			
			
			for (int iRowIndex = 0; iRowIndex < iRowCount; ++iRowIndex)
			{
				// Reset for every row, unlike the single key in readABCMappingExcel.
				String ProductCategoryName = "";
				String PC_and_TypeName = "";
				Row row = sheet.getRow(iRowIndex);
				if(row == null)
					continue;
				keyValueMap = new HashMap<String, String>();
				if(iCellCount == 0)
					iCellCount = row.getLastCellNum();
				
				for(int iCellIndex = 0; iCellIndex < iCellCount; ++iCellIndex)
				{
					String strCellValue = getCellValue(row.getCell(iCellIndex));
					
					if(iRowIndex == 0)
						strKeys.add(strCellValue);
					else
					{
						if ("Product_Category".equals(strKeys.get(iCellIndex)))
						{
							PC_and_TypeName = strCellValue;
						}
						
						// Example: header [Product_Category, Product_Main_Type] and row [Cars,
						// SUV] give keys "SUV" and "Cars_SUV". If the Product_Main_Type column
						// comes first, the later Product_Category value overwrites the joined key,
						// giving "SUV" and "Cars".
						if ("Product_Main_Type".equals(strKeys.get(iCellIndex)))
						{
							ProductCategoryName = strCellValue;
							PC_and_TypeName = PC_and_TypeName+ "_" +strCellValue;
						}
						
						keyValueMap.put(strKeys.get(iCellIndex), strCellValue);
					}
				}
				if(iRowIndex != 0)
				{
					rowsList.put(ProductCategoryName, keyValueMap);
					rowsList.put(PC_and_TypeName, keyValueMap);
				}
					
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return rowsList;
	}
	
	/**
	 * Method read Excel file in which we intend to create String formatted in the order
	 * @return
	 */
	public static Map<String, List<String>> readTYpePolicyMap(String strPath)
	{
		// Groups column 2 values by column 0 key, skipping header row 0 and absent rows. Values
		// keep row order and duplicates. Example: rows (A, x, 1), (A, y, 2) and (B, z, 3) give A →
		// [1, 2] and B → [3].
		Map<String, List<String>> rowsList = new HashMap<String, List<String>>();
		String key = "";
		String value = "";
		
		DATE_FORMAT = "dd/mm/yyyy"; 
		FileInputStream file = null;
		XSSFWorkbook workbook = null;
		
		try
		{
			file = new FileInputStream(new File(strPath));
			workbook  = new XSSFWorkbook(file);
			file.close();
			XSSFSheet sheet = workbook.getSheetAt(0);
			int iRowCount = sheet.getLastRowNum() + 1;
			int iCellCount = 0;
			
			List<String> strvalue = new ArrayList<String>();

			for (int iRowIndex = 1; iRowIndex < iRowCount; ++iRowIndex)
			{

				Row row = sheet.getRow(iRowIndex);
				if(row == null)
					continue;
				if(iCellCount == 0)
					iCellCount = row.getLastCellNum();
			
				key= getCellValue(row.getCell(0));
				value= getCellValue(row.getCell(2));
				

				// The list taken from the map is the one stored there, so adding to it updates the
				// entry. The put stores the same list again.
				if(rowsList.containsKey(key))
				{
					strvalue = rowsList.get(key);
					strvalue.add(value);
                    rowsList.put(key,strvalue);	
				}
				else
				{
					strvalue = new ArrayList<String>();
					strvalue.add(value);
					rowsList.put(key,strvalue);
				}

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return rowsList;
	}
	
	/**
	 * Method read Excel file in which we intend to create String formatted in the order
	 * @return
	 */
	public static Map<String, List<String>> readPolicyMap(String strPath)
	{
		// Same grouping as readTYpePolicyMap but with column 1 as the value. Example: rows (A, x)
		// and (A, y) give A → [x, y].
		Map<String, List<String>> rowsList = new HashMap<String, List<String>>();
		String key = "";
		String value = "";
		
		DATE_FORMAT = "dd/mm/yyyy"; 
		FileInputStream file = null;
		XSSFWorkbook workbook = null;
		
		try
		{
			file = new FileInputStream(new File(strPath));
			workbook  = new XSSFWorkbook(file);
			file.close();
			XSSFSheet sheet = workbook.getSheetAt(0);
			int iRowCount = sheet.getLastRowNum() + 1;
			int iCellCount = 0;
			
			List<String> strvalue = new ArrayList<String>();

			for (int iRowIndex = 1; iRowIndex < iRowCount; ++iRowIndex)
			{

				Row row = sheet.getRow(iRowIndex);
				if(row == null)
					continue;
				if(iCellCount == 0)
					iCellCount = row.getLastCellNum();
			
				key= getCellValue(row.getCell(0));
				value= getCellValue(row.getCell(1));
				

				if(rowsList.containsKey(key))
				{
					strvalue = rowsList.get(key);
					strvalue.add(value);
                    rowsList.put(key,strvalue);	
				}
				else
				{
					strvalue = new ArrayList<String>();
					strvalue.add(value);
					rowsList.put(key,strvalue);
				}

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return rowsList;
	}
	
	public static Map<String, String> readTYpePolicyMap_SEMI(String strPath)
	{
		// Maps "column0|column1" to the column 2 value, skipping row 0. A repeated pair keeps the
		// last row's value. Example: cells K, V, R give "K|V" → "R".
		Map<String, String> rowsList = new HashMap<String, String>();
		String key = "";
		String value = "";
		String RelName = "";
		DATE_FORMAT = "dd/mm/yyyy"; 
		FileInputStream file = null;
		XSSFWorkbook workbook = null;
		
		try
		{
			file = new FileInputStream(new File(strPath));
			workbook  = new XSSFWorkbook(file);
			file.close();
			XSSFSheet sheet = workbook.getSheetAt(0);
			int iRowCount = sheet.getLastRowNum() + 1;
			int iCellCount = 0;
			
			
			for (int iRowIndex = 1; iRowIndex < iRowCount; ++iRowIndex)
			{

				Row row = sheet.getRow(iRowIndex);
				if(row == null)
					continue;
				if(iCellCount == 0)
					iCellCount = row.getLastCellNum();
			
				key= getCellValue(row.getCell(0));
				value= getCellValue(row.getCell(1));
				RelName= getCellValue(row.getCell(2));
				// The separator keeps apart pairs that plain joining would merge, such as "ab"
				// with "c" and "a" with "bc".
				String Combine = key.trim()+"|"+value.trim();
				rowsList.put(Combine,RelName.trim());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return rowsList;
	}
	
	
	/**
	 * Method to retrieve each Cell value
	 * @param cell
	 * @return
	 */
	public static String getCellValue(Cell cell)
	{
		if(cell == null)
			return "";
		
		String strCellValue = "";
		try
		{
			boolean isDateCell = false;
			try
			{
				// For a cell that is not numeric, such as text, this check can throw
				// IllegalStateException. That exception is swallowed and the cell goes on to the
				// type switch.
				if (DateUtil.isCellDateFormatted(cell))
				{
					Date dateCell = cell.getDateCellValue();
					strCellValue = new CellDateFormatter(DATE_FORMAT).format(dateCell);
					isDateCell = true;
				}
			}
			catch (IllegalStateException ex) {}
			
			if(!isDateCell)
			{
				// A formula cell is read by the type of its cached result.
				switch(cell.getCellType() == Cell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType())
		        {
		            case Cell.CELL_TYPE_BOOLEAN:
		            	strCellValue = Boolean.toString(cell.getBooleanCellValue());
		                break;
		            case Cell.CELL_TYPE_NUMERIC:
	                    double dCellValue = cell.getNumericCellValue();
	                    // Whole numbers drop the decimal part: 3.0 gives "3" and 2.5 gives "2.5".
	                    // A value outside int range, such as 1e10, fails the comparison because
	                    // the cast saturates, so it gives "1.0E10".
	                    if(dCellValue==(int)dCellValue)
	                    	strCellValue = Integer.toString((int)dCellValue);
	                    else
	                    	strCellValue = Double.toString(dCellValue);
		                break;
		            case Cell.CELL_TYPE_STRING:
		            	strCellValue = cell.getStringCellValue();
		                break;
		            case Cell.CELL_TYPE_BLANK:
		            	strCellValue = "";
		                break;
		            // Error results, including formulas whose cached result is an error, give ""
		            // just like blank cells.
		            case Cell.CELL_TYPE_ERROR:
		            	strCellValue = "";
		                break;
		        }
			}
		}
		catch(Exception ex)
		{
			// For any other failure, the cell's own toString text is used and the stack trace is
			// printed.
			strCellValue = cell != null ? cell.toString() : "";
			ex.printStackTrace();
		}
		
		// Every returned value is trimmed, so "  a " comes back as "a".
		strCellValue = strCellValue != null ? strCellValue.trim() : "";
		
		return strCellValue;
	}
   	
	/**
	 * Method to read all Excel rows into list of Map (1st row excel as Keys, rest as value)
	 * @param strPath 
	 * @param strSheetName
	 * @param startRow
	 * @return
	 */
	public static List<HashMap<String, String>> getAllExcelRowsGeneric(String strPath, String strSheetName, int startRow)
	{
		// Row 0 of the sheet always supplies the keys. Each later present row becomes a map from
		// header text to its cell string.
		List<HashMap<String, String>> rowList = new ArrayList<HashMap<String, String>>();
		List<String> strKeys = new ArrayList<String>();
		HashMap<String, String> keyValueMap = new HashMap<String, String>();
		
		DATE_FORMAT = "dd/mm/yyyy"; 
		XSSFWorkbook workbook = null;
		try
		{
			File file = new File(strPath);
			OPCPackage opcPackage = OPCPackage.open(file);
			workbook  = new XSSFWorkbook(opcPackage);
			XSSFSheet sheet = workbook.getSheet(strSheetName);
			if(sheet==null)
				return null;
			int iTotalRows = sheet.getLastRowNum();
			int iCellCount = 0;
			
			boolean isDataAvailable = true;
			// Same stopping rule as getAllExcelRows: rows up to the last row number are read, an
			// absent row inside that range is skipped, and past it the first absent row ends the
			// loop.
			for (int iRowIndex = 0; iRowIndex <= iTotalRows || isDataAvailable; ++iRowIndex)
			{
				Row row = sheet.getRow(iRowIndex);
				keyValueMap = new HashMap<String, String>();
				
				if(row == null)
					isDataAvailable = false;
				else
				{
					isDataAvailable = true;
					// A data row is read up to the last header too, so blank trailing cells give "".
					iCellCount = Math.max(row.getLastCellNum(), strKeys.size());			
					for(int iCellIndex = 0; iCellIndex < iCellCount; ++iCellIndex)
					{
						String strCellValue = getCellValue(row.getCell(iCellIndex));
						// Duplicate header texts share one key, so the rightmost column wins. A
						// data row longer than the header makes strKeys.get throw; the catch
						// prints it and the maps gathered so far are returned.
						if(iRowIndex == 0)
							strKeys.add(strCellValue);
						else
							keyValueMap.put(strKeys.get(iCellIndex), strCellValue);
					}
					
					if(iRowIndex >0)
						rowList.add(keyValueMap);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		finally {
			// Closes the file without writing it back.
			if(workbook != null)
				workbook.getPackage().revert();
		}
		
		return rowList;
	}

}
