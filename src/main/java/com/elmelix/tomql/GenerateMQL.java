/*
 * Reads Excel functional sheets from each package folder under "mql" in the working directory and
 * writes MQL scripts for them through a FileHandler. generateMQLFromFS finds each package's
 * FunctionalSheet file or folder and passes each workbook to processFunctionalSheet. That method
 * picks sheets by name, opens one handler per sheet and loops over its rows. getNextObject folds a
 * typed row and the untyped rows after it into one object map, using getAttributeData and
 * getRelData, and processFSRow hands that map to BuildMQL. The row cursor iIndex, the row count
 * iTotalRows and the handler fh are shared fields, so getNextObject and processFSRow only work
 * while processFunctionalSheet has set them.
 */
package com.elmelix.tomql;

import com.elmelix.util.CommonUtil;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_ExcelUtil;
import com.elmelix.util.PJ_PropertiesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class GenerateMQL implements DL_InputConstants {

	private Logger		logger			= null;

	private PJ_PropertiesUtil props = null;

	/**
	 * Handler of the sheet being processed; replaced for each sheet and closed after its rows, and
	 * processFSRow writes through whichever handler is current.
	 */
	private FileHandler fh			= null;

	/**
	 * Zero-based cursor into the current sheet's rows; getNextObject moves it over continuation
	 * rows and the caller's loop moves it past the typed row.
	 */
	int 				iIndex			= 0;

	/**
	 * Row count of the current sheet, which bounds getNextObject's look-ahead.
	 */
	int					iTotalRows		= 0;

	private String rootFolder = "";

	/**
	 * Output folders already emptied in this run, so a second workbook of the same package does
	 * not delete the scripts of the first.
	 */
	private Set<String> clearedMQLFolders = new HashSet<String>();
	
	/**
	 * Log4j is initialised before the logger is fetched, and both paths are relative to the
	 * working directory, so the tool must be started from the folder holding conf and mql.
	 */
	public GenerateMQL() {
		CommonUtil.initLog4jProperties("GenerateMQL");
		logger = Logger.getLogger(GenerateMQL.class);
		props = new PJ_PropertiesUtil("conf" + File.separator + "DataLoader.properties");		
		String userDir = System.getProperty("user.dir");
		rootFolder = userDir + File.separator + "mql";
	}

	/**
	 * This method processes the functional templates & generates MQL
	 * 
	 */
	public void generateMQLFromFS() {
		long startTime = new Date().getTime();
		File rootDir = new File(rootFolder);
		// A missing root folder is only logged; listFiles then returns null and the loop below is
		// skipped.
		if (!rootDir.exists()) {
			logger.info("Invalid Directory: " + rootFolder);
		}
		// Every entry is taken as a package folder; for a plain file the FunctionalSheet path does
		// not exist and only "Nothing to Process" is logged.
		File[] wpFolderList = rootDir.listFiles();
		if (wpFolderList != null) {
			for (File wpFolder : wpFolderList) {
				logger.info("GenearteMQL from functional sheet : START");
				String strFSPath = wpFolder.getAbsolutePath() + File.separator + "FunctionalSheet";
				String startRow = props.get("FStoMQL.FS.StartRow");
				logger.info("strFSPath: " + strFSPath);
				/* Start row for reading templates */
				int iStartRow = 1;
				if (startRow != null && !"".equals(startRow)) {
					// A non-numeric FStoMQL.FS.StartRow throws NumberFormatException here, which
					// nothing catches, so the whole run stops.
					iStartRow = Integer.parseInt(startRow);
				}
				logger.info("startRow: " + iStartRow);
				File file = new File(strFSPath);
				if (file.isDirectory()) {
					File[] fsFiles = file.listFiles();
					// Sorting gives a repeatable name order, so the workbooks of a package write
					// their scripts in the same sequence each run.
					Arrays.sort(fsFiles);
					for (File fsFile : fsFiles) {
						if (fsFile.isFile()) {
							processFunctionalSheet(fsFile, iStartRow);
						}
					}
				} else if (file.exists()) {
					// FunctionalSheet may itself be a single workbook rather than a folder.
					processFunctionalSheet(file, iStartRow);
				} else {
					logger.info("Nothing to Process, Please provide valid path");
				}
			}
		}

		logger.info("Total Time Taken: " + CommonUtil.friendlyTimeDiff(new Date().getTime() - startTime));
		logger.info("GenearteMQL from functional sheet : END");
	}

	public void processFunctionalSheet(File file, int iStartRow) {
		String sFileName = file.getName();
		logger.info("================================");
		logger.info("Processing Excel: " + sFileName);
		logger.info("================================");
		iTotalRows = 0;
		try {
			List<String> sheetList = PJ_ExcelUtil.getAllSheetName(file.getAbsolutePath());
			// For mql/WP1/FunctionalSheet/a.xlsx, and for a single file mql/WP1/FunctionalSheet,
			// parentPath is mql/WP1, wpName is WP1 and output goes to mql/WP1/MQL.
			File wpFolder = "FunctionalSheet".equals(sFileName) ? file.getParentFile() : file.getParentFile().getParentFile();
			String parentPath = wpFolder.getPath();
			String wpName = wpFolder.getName();
			String outputPath = parentPath + File.separator + "MQL";
			
			String loadedObjPath = parentPath + File.separator + "LoadedObjects";
			logger.debug("MQL PATH: " + outputPath);
			logger.debug("AddedObjects PATH: " + loadedObjPath);
		
			File mqlFolder = new File(outputPath);
			File loadedObjFolder = new File(loadedObjPath);
			// The MQL folder is removed before the first file of its package only, so the scripts
			// of every file of the package survive.
			if(clearedMQLFolders.add(outputPath) && mqlFolder.exists()) {
				FileUtils.forceDelete(mqlFolder);

				mqlFolder.mkdirs();
				logger.debug("Folder deleted");
			}

			logger.debug("***********************************");
			logger.debug("Creating New Directory");
			// LoadedObjects is created if missing but never emptied, so its contents carry over
			// between runs.
			loadedObjFolder.mkdirs();
			logger.debug("New Directory created!");

			for (String strFSSheet : sheetList) {
				String mqlPath = outputPath;
				logger.info("-------------------------");
				logger.info("Processing Sheet: " + strFSSheet);
				logger.info("-------------------------");
				boolean deleteOnly = false;
				boolean connectOnly = false;
				// The tests run in this order, so a sheet named "Static_delete" counts as Static,
				// not as a delete sheet; "Prerequisite" and "Static" match case-sensitively,
				// "delete" and "connectonly" in any case.
				if (strFSSheet.contains("Prerequisite")) {
					mqlPath = mqlPath + File.separator + "Prerequisite";
				} else if (strFSSheet.contains("Static")) {
					mqlPath = mqlPath + File.separator + "Static";
				} else if (strFSSheet.toLowerCase().contains("delete")) {
					deleteOnly = true;
					mqlPath = mqlPath + File.separator + "Prerequisite";
				} else if (strFSSheet.toLowerCase().contains("connectonly")) {
					connectOnly = true;
					mqlPath = mqlPath + File.separator + "Prerequisite";
				} else {
					//Ignore other Sheets
					continue;
				}
				
				logger.info("outputPath: " + mqlPath);

				// A new handler for each sheet; the second flag of init is whether the sheet name
				// ends with "_TF".
				fh = new FileHandler(mqlPath);
				fh.init(sFileName, strFSSheet.endsWith("_TF"), deleteOnly, connectOnly);
				try {
					// Rows are read from iStartRow on; a failure in any row abandons the rest of
					// this sheet but not later sheets, and the finally closes the handler either
					// way.
					List<List<String>> functionalMap = PJ_ExcelUtil.getAllExcelRows(file.getAbsolutePath(), strFSSheet, iStartRow);
					iTotalRows = functionalMap.size();
					logger.info("Total Objects: " + iTotalRows);
					Map<String, Object> nextObject = null;
					iIndex = 0;					
					// Each pass consumes one object: getNextObject may leave iIndex on its last
					// continuation row, and the increment steps past it. With rows T, blank,
					// blank, T the first pass ends at index 2 then 3, and the second reads row 3.
					while (iIndex < iTotalRows) {
						logger.info("Before Buidlding MQL, connectOnly ==>"+connectOnly);
						nextObject = getNextObject(functionalMap);
						processFSRow(nextObject, wpName, deleteOnly, connectOnly);
						iIndex++;
					}

				} catch (Exception e) {
					logger.error("Error in processing sheet: " + strFSSheet);
					logger.error(e);
				} finally {
					if (fh != null)
						fh.close();
				}
			}
		} catch (Exception e) {
			logger.error("Exception while processing file: " + sFileName, e);
		}
	}

	public Map<String, Object> getNextObject(List<List<String>> functionalMap) throws Exception {
		Map<String, Object> functionalObject = new HashMap<String, Object>();
		try {
			// Any index error while reading the row, such as a row shorter than seven cells, is
			// reported as the generic format exception below.
			List<String> functionalRow = functionalMap.get(iIndex);
			Map<String, String> attributeMap = new HashMap<String, String>();
			List<Map<String, Object>> relationshipMapList = new ArrayList<Map<String, Object>>();

			functionalObject.put("DOMAIN", functionalRow.get(0));
			functionalObject.put("TESTCASEID", functionalRow.get(1));
			functionalObject.put("TYPE", functionalRow.get(2));
			functionalObject.put("NAME", functionalRow.get(3));
			functionalObject.put("REVISION", functionalRow.get(4));
			functionalObject.put("POLICY", functionalRow.get(5));
			functionalObject.put("STATE", functionalRow.get(6));
			functionalObject.put("ATTR_MAP", attributeMap);
			functionalObject.put("REL_MAPLIST", relationshipMapList);

			
			// Column 7 is the attribute name and column 9 its value; column 8 is not read.
			getAttributeData(functionalRow, attributeMap, 7, 9);
			
			getRelData(functionalRow, relationshipMapList);			
			
			/** This is to add Range,User Defined, Program Defined etc,  whose value can be auto generated 
			 * 
			 */
			if(functionalRow.size()>22)
				functionalObject.put("AUTOGENERATE", functionalRow.get(22));
			else
				functionalObject.put("AUTOGENERATE", "");
			
			/*** Following rows with an empty type belong to the same object */
			boolean isNextObject = true;
			// The look-ahead stops at the last row, so iIndex never passes iTotalRows - 1 here.
			while (isNextObject && iIndex + 1 < iTotalRows) {
				functionalRow = functionalMap.get(iIndex + 1);
				String type = functionalRow.get(2);
				// A continuation row may add one object attribute and either a new relationship or
				// one more attribute of the last relationship.
				if (type == null || "".equals(type)) {
					getAttributeData(functionalRow, attributeMap, 7, 9);
					getRelData(functionalRow, relationshipMapList);
					iIndex++;
				} else {
					isNextObject = false;
				}
			}
		} catch (Exception e) {
			throw new Exception("Invalid Functional Sheet format.");
		}
		return functionalObject;
	}
	
	public void getAttributeData(List<String> functionalRow, Map<String, String> attributeMap,int keyIndex, int ValueIndex) {
		// A row too short for the key or with an empty key adds nothing; once a key is present the
		// value cell at ValueIndex is read without a size check, and a repeated key overwrites the
		// earlier value.
		String strAttrKey = (functionalRow.size() > keyIndex ? functionalRow.get(keyIndex) : null);
		if (strAttrKey == null || "".equals(strAttrKey))
			return;	
		attributeMap.put(strAttrKey, functionalRow.get(ValueIndex));
	}
	
	@SuppressWarnings("unchecked")
	public void getRelData(List<String> functionalRow,List<Map<String, Object>> relationshipMapList) {
		String strRelName = functionalRow.size() > 11 ? functionalRow.get(11) : null;
		// Without a relationship name, columns 18 and 20 give an extra attribute of the most
		// recent relationship; if there is none yet, that attribute is dropped.
		if (strRelName == null || "".equals(strRelName)) {
			if(relationshipMapList.size()>0) {
				Map<String, Object> relDetails = relationshipMapList.get(relationshipMapList.size()-1);
				Map<String, String> attrMap = (Map<String, String>) relDetails.get("ATTR_MAP");
				getAttributeData(functionalRow, attrMap, 18, 20);
			}		
			return;
		}
		
		// Column 12 is not read, and columns 10 to 17 are read without size checks once column 11
		// is filled.
		Map<String, Object> relDetails = new HashMap<String, Object>();
		relDetails.put("DIRECTION", functionalRow.get(10));
		relDetails.put("REL_ACTUAL", functionalRow.get(11));
		relDetails.put("TO_TYPE", functionalRow.get(13));
		relDetails.put("TO_NAME", functionalRow.get(14));
		relDetails.put("TO_REVISION", functionalRow.get(15));
		relDetails.put("TO_POLICY", functionalRow.get(16));
		relDetails.put("TO_STATE", functionalRow.get(17));
		
		/**This is to identify Range,User Defined, Program Defined etc,  whose value can be auto generated 
		 * 
		 */
		if(functionalRow.size()>22)
			relDetails.put("AUTOGENERATE", functionalRow.get(22));
		else
			relDetails.put("AUTOGENERATE", "");
		
		/**Flag to skip add and delete
		 * 
		 */
		if(functionalRow.size()>24)
		    relDetails.put("SKIP_ADD_DELETE", functionalRow.get(24));
		else
			relDetails.put("SKIP_ADD_DELETE", "");
		
		Map<String, String> attrMap = new HashMap<String, String>();
		getAttributeData(functionalRow, attrMap, 18, 20);
		relDetails.put("ATTR_MAP", attrMap);
		// Relationships keep their sheet order, which is the order createConnectBus receives them
		// in.
		relationshipMapList.add(relDetails);
	}
	
	@SuppressWarnings("unchecked")
	public void processFSRow(Map<String, Object> rowMap, String wpName, boolean deleteOnly, boolean connectOnly) {
		logger.debug("FunctionalObject :" + rowMap);
		
		String strType = (String) rowMap.get("TYPE");
		String strName = (String) rowMap.get("NAME");
		String strRevision = (String) rowMap.get("REVISION");
		String strPolicy = (String) rowMap.get("POLICY");
		String strState = (String) rowMap.get("STATE");
		String auto =  (String) rowMap.get("AUTOGENERATE") ;

		// Rows without a type or name write nothing, and the caller still advances past them.
		if (strType == null || "".equals(strType) || strName == null || "".equals(strName))
			return;

		if(!deleteOnly){
			if(connectOnly){
				logger.debug("ConnectOnly: ==>"+connectOnly);
				List<Map<String, Object>> relMapList = (List<Map<String, Object>>) rowMap.get("REL_MAPLIST");
				logger.debug("\nrelMapList.size()==>"+relMapList.size());
				// A connect-only sheet writes no add or delete, so it records none either.
				for (Map<String, Object> relMap : relMapList)
					relMap.put("SKIP_ADD_DELETE", "yes");
				// Only connections are written for a connect-only sheet, after every relationship
				// has been marked to skip add and delete.
				BuildMQL.createConnectBus(fh, strType, strName , strRevision , relMapList, wpName );
			}
			else{
				logger.debug("Add Bus=>");	
				Map<String, String> attrMap = (Map<String, String>) rowMap.get("ATTR_MAP");
				// For an ordinary sheet each object gets its add, then its connections, then its
				// delete, written in that order.
				BuildMQL.appendAddBus(fh, strType, strName, strRevision, strPolicy, strState, attrMap,auto);

				logger.debug("Connect Bus=>");			
				List<Map<String, Object>> relMapList = (List<Map<String, Object>>) rowMap.get("REL_MAPLIST");
				BuildMQL.createConnectBus(fh, strType, strName , strRevision , relMapList, wpName );
				BuildMQL.appendDeleteBus(fh, strType, strName , strRevision );
			}
		}
		else{
			// A delete sheet writes only the delete of each object and ignores its attributes and
			// relationships.
			BuildMQL.appendDeleteBus(fh, strType, strName , strRevision );
		}
		
	}

}
