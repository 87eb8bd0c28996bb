/*
 * Converts every workbook in the input folder under App.ROOT_DIR into functional-sheet workbooks,
 * one per selected sheet, under mql/<workbook name>/FunctionalSheet. Properties loaded in the
 * constructor decide which sheets are processed, where data rows start, whether names are
 * generated and which handler class turns each row into output rows. processExcel reads each sheet
 * into header-keyed row maps and passes them to generateFunctionalSheetGeneric, which drives the
 * handler and writes the result. Handlers come from FSHandlerFactory and see every row of a sheet
 * in order, and a failure inside one sheet is printed before the run moves on.
 */
package com.elmelix.input;

import com.elmelix.loader.EnoviaConnector;
import com.elmelix.main.App;
import com.elmelix.util.CommonUtil;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.FSHandlerFactory;
import com.elmelix.util.PJ_ExcelUtil;
import com.elmelix.util.PJ_PropertiesUtil;
import com.elmelix.util.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ProcessInput implements DL_InputConstants{
	private Logger logger = null;
	PJ_PropertiesUtil props;

	public ProcessInput(){
		// Logging and both property files are set up here, so processExcel depends on this
		// constructor having run. The conf paths are relative to the working directory.
		CommonUtil.initLog4jProperties("GenerateFS");
		logger = Logger.getLogger(ProcessInput.class);
		props = new PJ_PropertiesUtil();
		props.loadProperties("conf" + File.separator + "Input.properties");
		props.loadProperties("conf" + File.separator + "InputMapping.properties");
	}
	// Read all the files from Input Folder

	public void processExcel() throws Exception{
		// listFiles returns null when the folder cannot be listed, and then no file is processed;
		// sub-folders are skipped.
		logger.info("App.ROOT_DIR: "+App.ROOT_DIR);
		File inputDir = new File(App.ROOT_DIR + File.separator + "input");
		String outputDir = App.ROOT_DIR + File.separator +"mql";
		if(!inputDir.exists()){
			throw new Exception("No input Directory present..!!");
		}

		File[] inputExcelList = inputDir.listFiles();
		if(inputExcelList != null){
			for(File inputExcel : inputExcelList){
				if(!inputExcel.isDirectory()){
					String inputExcelName = inputExcel.getName();
					String inputExcelPath = inputExcel.getAbsolutePath();
					logger.info("inputExcelName: "+inputExcelName);
					logger.info("inputExcelPath: "+inputExcelPath);
					// The lookup key uses the file name with spaces turned into underscores, so
					// "My Parts.xlsx" reads "My_Parts.xlsx.ProcessSheets". The value is a
					// comma-separated list of sheet names compared exactly and without trimming,
					// so "A, B" selects "A" and " B". An empty or absent value means all sheets.
					String strProcessSheets = props.get(inputExcelName.replaceAll(" ", "_") + ".ProcessSheets");
					if(strProcessSheets == null || "".equals(strProcessSheets)){
						strProcessSheets = "All";
					}
					List<String> sheetsToProcess = Arrays.asList(strProcessSheets.split(","));

					List<String> sheetList = PJ_ExcelUtil.getAllSheetName(inputExcelPath);
					for(String strSheetName : sheetList){
						// check if user defined particular sheets to process
						if("All".equals(strProcessSheets) || sheetsToProcess.contains(strSheetName)) {
							// Create a directory for output File
							String fsPath = outputDir + File.separator + inputExcelName.replace(".xlsx", "").replace(".xls", "") + File.separator +"FunctionalSheet" ;
							// The folder name is the file name with ".xlsx" and then ".xls"
							// removed, so "Parts.xlsx" gives mql/Parts/FunctionalSheet.
							File outputFSDir = new File(fsPath);
							if(!outputFSDir.exists()){
								outputFSDir.mkdirs();
							}
							fsPath = fsPath + File.separator+ strSheetName + ".xlsx";
							
							// Sheet settings are keyed by sheet name only, so same-named sheets in
							// different workbooks share them.
							String strSheetKey = strSheetName.replace(" ", "_");
							// Defaults to 1 when RowStart is unset. A non-numeric value throws out
							// of processExcel and stops all remaining files.
							int iRowStart = 1;
							String strRowDataStart = props.get(strSheetKey + ".RowStart");
							String isAutoname=props.get(strSheetKey + ".IsAutoname");
							if(strRowDataStart != null && !"".equals(strRowDataStart)){
								iRowStart = Integer.parseInt(strRowDataStart);
							}
							// call generic method to load data to Array-list
							List<HashMap<String, String>> inputRowsList = PJ_ExcelUtil.getAllExcelRowsGeneric(inputExcelPath, strSheetName, iRowStart);
							// An empty sheet produces no output file.
							if(inputRowsList == null || inputRowsList.size() < 1){
								System.out.println("Empty excel - nothing to process on sheet: "+strSheetName );
								continue;
							}
							String isGenericInput = props.get(strSheetKey + ".GenerateWithoutMapping");
							// a configured value is always overridden with "false"
							if(isGenericInput != null && !"".equals(isGenericInput)){
								isGenericInput = "false";
							}
							// isGenericInput arrives here as null or "false", so a sheet without a
							// GenerateFunctionalData.ClassName property is logged and skipped.
							generateFunctionalSheetGeneric(inputRowsList, strSheetKey, fsPath, isGenericInput,isAutoname);

						}
					}
				}
			}
		}
	}


	/**
	 * Variant that takes each row as a list of cells. Without a configured class it uses
	 * GenericHandler only when isGenericInput is "true" in any case. Otherwise each row is mapped
	 * through the index-to-key column definition, with "" for columns past the row's end. For
	 * example, with {0:"NAME", 3:"QTY"} and a two-cell row, NAME is cell 0 and QTY is "".
	 */
	public void generateFunctionalSheet(List<List<String>> inputRowsList, String strSheetKey, String fsPath, String isGenericInput) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		try{
			String strClassName = props.get(strSheetKey + ".GenerateFunctionalData.ClassName");
			if(strClassName == null || "".equals(strClassName)){
				if("true".equalsIgnoreCase(isGenericInput)){
					strClassName = "GenericHandler";
				}else {
					logger.info("No Handler Class Found for Sheet:"+strSheetKey);
					return;
				}

			}
			FunctionalExcel functionalExcel  = new FunctionalExcel(fsPath, props.get(strSheetKey + ".GenerateFunctionalData.NewSheetName"), 
					props.get(strSheetKey + ".SplitFunctionalSheet"), props.get(strSheetKey + ".SplitFunctionalSheet.SplitByLines"));
			
			int iTotal = inputRowsList.size();
			int iCount = 0;
			if("true".equalsIgnoreCase(isGenericInput)){
				Map<String, Object> genericColumnDef = CommonUtil.getGenericColumnDefinition(props, strSheetKey);
				GenericHandler gh = new GenericHandler(props, strSheetKey, iTotal);
				for(List<String> inputRow : inputRowsList){
					gh.addFSRow(functionalExcel, genericColumnDef , inputRow, iCount++);
				}
			}else{
				Map<Integer, String> preReqColumnDef = CommonUtil.getColumnDefinition(props, strSheetKey);
				IFSHandler fsHandler = FSHandlerFactory.getFSHandlerObject(strClassName, props, strSheetKey, iTotal);
				System.out.println("Input Rows: "+iTotal);
				for(List<String> inputRow :inputRowsList){
					System.out.print((iCount+1)+" ");
					Map<String, String> preReqColumn = new HashMap<>(preReqColumnDef.size());
					String value;
					int columnCount = inputRow.size();
					for(Map.Entry<Integer, String> entry : preReqColumnDef.entrySet()){
						value = columnCount>entry.getKey()? inputRow.get(entry.getKey()):"";
						preReqColumn.put(entry.getValue(), value);
					}
					fsHandler.addFSRow(functionalExcel, preReqColumn, iCount++);
				} 
			}
			
			try{
			functionalExcel.writeExcel();
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				functionalExcel.close();
			}
		}catch(Exception e){
			System.out.println("Error: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * Variant that takes each row as a map keyed by header name. In the handler path each map goes
	 * to the handler as it is, apart from the name replacement below, with indexes from 0 up to
	 * iTotal - 1.
	 */
	public void generateFunctionalSheetGeneric(List<HashMap<String, String>> inputRowsList, String strSheetKey, String fsPath, String isGenericInput,String isAutoname) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		try{
			System.out.println("-----------------Inside generateFunctionalSheetGeneric()---------");
			String strClassName = props.get(strSheetKey + ".GenerateFunctionalData.ClassName");
			/*
			 * strClassName is null if we want to use generic handler else we want to provide custom handler
			 */
			if(strClassName == null || "".equals(strClassName)){
				if("true".equalsIgnoreCase(isGenericInput)){
					strClassName = "GenericHandler";
				}else {
					logger.info("No Handler Class Found for Sheet:"+strSheetKey);
					return;
				}
			}
			FunctionalExcel functionalExcel  = new FunctionalExcel(fsPath, props.get(strSheetKey + ".GenerateFunctionalData.NewSheetName"), 
					props.get(strSheetKey + ".SplitFunctionalSheet"), props.get(strSheetKey + ".SplitFunctionalSheet.SplitByLines"));
			int iTotal = inputRowsList.size();
			int iCount = 0;
			if("true".equalsIgnoreCase(isGenericInput)){
				Map<String, Object> genericColumnDef = CommonUtil.getGenericColumnDefinition(props, strSheetKey);
				GenericHandler gh = new GenericHandler(props, strSheetKey, iTotal);
				for(HashMap<String, String> inputRow : inputRowsList){
				}
			}else{
				System.out.println("\n==>Inside Else\n");
				Map<Integer, String> preReqColumnDef = new HashMap<Integer, String>();
				int index=0;
				Map<String, String> headersMap=inputRowsList.get(0);
				Set<String> keySet=headersMap.keySet();
				for(String key : keySet){
					preReqColumnDef.put(index,key);
					index++;
				}
		
				// One handler serves every row of the sheet, so it can keep state between rows. It
				// also gets the row count to compare with each row's index.
				IFSHandler fsHandler = FSHandlerFactory.getFSHandlerObject(strClassName, props, strSheetKey, iTotal);
				System.out.println("Input Rows: "+iTotal);
				for(HashMap<String, String> inputRow :inputRowsList){
					System.out.print((iCount+1)+" ");
					// Autoname is on when the sheet's IsAutoname property equals "yes" in any
					// case, and a name is then requested from the server for every row.
					if("yes".equalsIgnoreCase(isAutoname)) {
						String[] localArr = new String[] { "", "" };
						String strType="type_Model";

					  String objName = getNameIdentifier(localArr, strType, "revision");
 
						if (inputRow.containsKey("ERI_ABCNumber")) {
							// The sheet's own Name is copied into ERI_ABCNumber before Name is
							// overwritten, and only for rows that already have that key.
							inputRow.put("ERI_ABCNumber",inputRow.get("Name"));
						}

						inputRow.put("Name", objName);
						System.out.println(
								"\n------------------------Name from AutoName Generator--------------------\n");

						System.out.println("objName from MQL ======>" + objName);
					}
				
					fsHandler.addFSRow(functionalExcel, inputRow, iCount++);
				} 
			}
			
			// close runs in finally, so the workbook is closed even when writing fails; a write
			// IOException is only printed.
			try{
			functionalExcel.writeExcel();
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				functionalExcel.close();
			}
		}catch(Exception e){
			// Any failure for this sheet, including a failed server connection while naming, is
			// printed here and not rethrown, so processExcel continues with the next sheet.
			System.out.println("Error: "+e);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reloads DataLoader.properties and opens a new EnoviaConnector on every call. It returns the
	 * result of invokeJPO for ERI_GenResource's getNameIdentifier with "true" and the type. A
	 * failure to connect is rethrown as a RuntimeException.
	 */
	public String getNameIdentifier(String[] args, String strType, String revision) {
		
		PropertiesUtil.loadProperties("conf" + File.separator + "DataLoader.properties");
		String isAutoName="true";
		String JPOName="ERI_GenResource";
		String methodName="getNameIdentifier";

		EnoviaConnector emxConnector = null;
		try {
			emxConnector = new EnoviaConnector();
		}catch(Exception e) {
			throw new RuntimeException("No connection to the server for the autoname", e);
		}
		return emxConnector.invokeJPO(JPOName, methodName, isAutoName, strType);
	}


}
