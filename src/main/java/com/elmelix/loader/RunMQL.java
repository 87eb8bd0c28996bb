/*
 * Loads one work package, optionally narrowed to one test case, on its own thread by running MQL
 * script files found under a directory tree. The constructor splits the package name, stores the
 * directories and date prefix, and throws unless the license check passes. run opens a fresh
 * EnoviaConnector, builds the MQL folder path and log prefix, and passes them to startDataLoad,
 * closing the context in finally. startDataLoad sorts the folder's files and runs them in fixed
 * phases through processMqlFiles, then replays relationship-to-object links, writing status files
 * as it goes.
 */
package com.elmelix.loader;

import com.elmelix.util.DLContansts;
import com.steepgraph.licensing.LicensingManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Creates a seperate thread for each test case and execute the MQL command
 *
 */
public class RunMQL extends Thread implements DLContansts {

	String strPackageName;
	String strRealPackageName;
	String strTestCasID;
	String strMode;
	String strType;
	String strRootDir;
	String logDirPath;
	String strDateFormat;
	
	EnoviaConnector emxConnector ;

	
	private int iThreadIndex;

	private Logger logger = null;
	PrintWriter pw;
	
	public RunMQL(EnoviaConnector emxConnector) {
		logger = Logger.getLogger(RunMQL.class);
		this.emxConnector=emxConnector;
	}
	/**
	 * Constructor which assigned by value
	 * @param strMode
	 * @param strType
	 * @param strPackageName
	 * @param strRootDir
	 * @param logDirPath
	 * @param strDateFormat
	 * @throws Exception 
	 */
	public RunMQL(String strMode, String strType, String strPackageName, String strRootDir,String logDirPath,
			String strDateFormat) throws Exception {
		logger = Logger.getLogger(RunMQL.class);
		this.strMode = strMode;
		this.strType = strType;
		// Example: "PKG_A$TC01" gives package "PKG_A", real package "A" (only the second "_" part,
		// so "PKG_A_B" also gives "A") and test case "TC01"; with no "$" the test case is "".
		String packageDetails[] = strPackageName.split("\\$");
		this.strPackageName = packageDetails[0];
		strRealPackageName = this.strPackageName.contains("_") ? this.strPackageName.split("_")[1] : this.strPackageName;
		this.strTestCasID = packageDetails.length > 1 ? packageDetails[1] : "";
		this.strRootDir = strRootDir;	
		this.logDirPath = logDirPath;
		this.strDateFormat = strDateFormat;
		
		if(!"LICENSE_VALID".equals(new LicensingManager().validateLicense(LICENSE_FILE, "3DX Data Loader Tool").toString())) {
			throw new Exception("Invalid License. Please contact admin.");
		}
	}

	
	/**
	 * Runs the MQL files of the work package (and test case, if any) and closes the context afterwards
	 */
	public void run() {
		
		logger.debug("-------" + strPackageName + " : " + strTestCasID + " :\tSTART------");

		try {
			// Replaces any connector passed to the first constructor, so each run opens its own
			// context before loading.
			emxConnector = new EnoviaConnector();
			String pkgDir = strRootDir + File.separator + strPackageName;
			logger.debug("WorkPackage Directory: " + pkgDir);
			String fileNameStart = "";
			String mqlFilePath = pkgDir + File.separator + "MQL" + File.separator + strType;
			// This is only a prefix; status files add the mode and state, e.g.
			// "<date>_PKG_A_TC01_<mode>_Started.log" once the test case is appended below.
			String logFile = logDirPath + File.separator + strDateFormat + "_" + strPackageName;
			
			// With a test case the files come from pkgDir/TC01/MQL/<type> and must start with
			// "<real package>_TC01", as FileMerger names them. Without one, the prefix stays ""
			// and matches every file in pkgDir/MQL/<type>.
			if( strTestCasID != null && !"".equals(strTestCasID) ) {
				mqlFilePath = pkgDir + File.separator + strTestCasID + File.separator + "MQL" + File.separator + strType;
				fileNameStart = strRealPackageName + "_" + strTestCasID;
				logFile = logFile + "_" + strTestCasID;
			}
			
			logger.debug("Work_Package::" + strPackageName);
			logger.debug("MQL Path::" + mqlFilePath);
			
			startDataLoad(strMode, mqlFilePath, fileNameStart, logFile);
			 
		} catch (Exception exp) {

			logger.error(exp.getMessage(), exp);

		} finally {
			try {
				// Sits in finally so the context is closed whether the load succeeded or threw.
				emxConnector.closeContext();
			} catch (Exception e) {
				logger.error("Error while closing the context for thread: " + this.getName());
			}
		}

		logger.debug("-------" + strPackageName + " : " + strTestCasID + " : END ------");
		Thread.currentThread().interrupt();
	}

	
	private void startDataLoad(String strMode, String mqlPath, String fileNameStart, String logFile) {
		
		// Started is written first and Complete is written even after a caught error, so only the
		// presence of the Error file tells a failed run apart.
		writeStatus(logFile + "_" + strMode + "_Started.log", "Data Loading: Start");
		try {
			File files[] = null;
			File file = new File(mqlPath);

			if (file.isDirectory() && file.exists()) {
				files = file.listFiles();
				// File.listFiles gives no fixed order, so sorting by path makes files inside each
				// phase run alphabetically.
				Arrays.sort(files);
			} else {
				throw new Exception("No folder found with specified name with MQL commands to execute");
			}
			
			// Any mode other than "delete" loads objects, then signatures, then connections, so
			// each phase finds what the earlier phases created; the relationship-to-object file
			// comes last because it looks up those objects.
			if ("delete".equals(strMode)) {
				processMqlFiles(files, fileNameStart, "_deleteBus.mql");
			} else {
				processMqlFiles(files, fileNameStart, "_addBus.mql");
				processMqlFiles(files, fileNameStart, "_signSignature.mql");
				processMqlFiles(files, fileNameStart, "_addConnection.mql");
				// Without a test case fileNameStart is "", so the file looked for is named just
				// "_RelToObjectConnect.mql" inside the MQL folder.
				processRelationshipToObjectConnection(mqlPath+File.separator+fileNameStart+"_RelToObjectConnect.mql", logFile+"_RelToObjectConnect.error");
			}
		} catch (Exception e) {

			logger.error(e.getMessage(), e);
			writeStatus(logFile + "_" + strMode + "_Error.log", "Data Loading: Error:" + e.getMessage());
			
		}

		writeStatus(logFile + "_" + strMode + "_Complete.log", "Data Loading: Complete");
		
	}

	/**
	 * A file runs only if its name has both the prefix and the suffix; an empty prefix matches
	 * every name, so only the suffix then decides. Files run in the array's order.
	 */
	public void processMqlFiles(File files[], String fileNameStart, String fileNameEnd){

		logger.debug("fileNameStart: " + fileNameStart );
		logger.debug("fileNameEnd: " + fileNameEnd );
		
		for (File file : files) {
			String sFileName = file.getName();
			System.out.println("sFileName==>"+sFileName);
			logger.debug("Checking File sFileName: " + sFileName );
			if ( sFileName.startsWith(fileNameStart) && sFileName.endsWith(fileNameEnd) ) {
				emxConnector.executeMQLFile(file.getAbsolutePath(),logDirPath);
			}
		}
	}	
	
	/**
	 * Each line holds "|"-separated key=value pairs: from.type/name/revision,
	 * to.type/name/revision, type for the relationship, and Level. Level 0 connects the object
	 * found by the from TNR to the to object; level n starts instead from the connection made by
	 * the latest line at level n-1. Example: a Level=0 line creates C0, then a Level=1 line
	 * connects from C0. A missing file is skipped; the first exception, such as parseInt on an
	 * absent Level, stops the remaining lines and is only logged.
	 */
	private void processRelationshipToObjectConnection(String sFilePath,String logFilePath)
	{

		logger.debug("processRelationshipToObjectConnection:: START");
		logger.debug("File Path:: " + sFilePath);
		
		try
		{
			File inputFile=new File(sFilePath);
			if (inputFile.exists())
			{
				BufferedReader fileReader = new BufferedReader(new FileReader(new  File(sFilePath)));
				String strMqlCommand = "";
				Map<Integer,String> mapRelationshipToObjectLevelInfo =new HashMap<Integer,String>();
				Map<String,String> mapObjectData =new HashMap<String,String>();
				
				String []args=null;
				String sFromType="";
				String sFromName="";
				String sFromRevision="";
				String sToType="";
				String sToName="";
				String sToRevision="";
				String sRelName="";
				String sFromObjectConnectionId="";
				String sToId="";
				String sConnectionId="";
				int nLevel=0;
				String sLevel="";
				Boolean isRelToObject=false;
				
				while ((strMqlCommand = fileReader.readLine()) != null) {
					
					strMqlCommand = strMqlCommand.trim();
					
					mapObjectData =new HashMap<String,String>();
					args = strMqlCommand.split("\\|");
					for ( String sArgument : args )
					{
						String []sArgumentParts = sArgument.split("=");
						// Pairs without "=" or with more than one "=" are dropped, so a value
						// containing "=" never reaches the map.
						if ( sArgumentParts.length == 2 )
						{
							mapObjectData.put(sArgumentParts[0], sArgumentParts[1]);
						}
					}				
					
					sFromType=mapObjectData.get("from.type");
					sFromName=mapObjectData.get("from.name");
					sFromRevision=mapObjectData.get("from.revision");
					
					sToType=mapObjectData.get("to.type");
					sToName=mapObjectData.get("to.name");
					sToRevision=mapObjectData.get("to.revision");
					
					sRelName=mapObjectData.get("type");
					sLevel=mapObjectData.get("Level");
					nLevel=Integer.parseInt(sLevel);
				
					if ( nLevel == 0 )
					{
						sFromObjectConnectionId=emxConnector.getObjectIdFromTNR(sFromType, sFromName, sFromRevision);						
					    isRelToObject=false;
					}
					else
					{
						sFromObjectConnectionId=mapRelationshipToObjectLevelInfo.get(nLevel-1);
						isRelToObject=true;
					}
					
					sToId=emxConnector.getObjectIdFromTNR(sToType, sToName, sToRevision);
					sConnectionId=emxConnector.createConnection(sFromObjectConnectionId, sRelName, sToId, isRelToObject);
					
					// Keeps only the newest connection per level, so a later level-0 line becomes
					// the parent for the level-1 lines after it.
					mapRelationshipToObjectLevelInfo.put(nLevel, sConnectionId);
				}
				
				fileReader.close();
			}
		}
		catch ( Exception e )
		{
			logger.error("processRelationshipToObjectConnection:: " + e.getMessage());				
		}
	}	
	
	public void writeStatus(String strlogFile, String strMessage) {
		try {
			// FileWriter without append truncates, so each status file holds only its latest
			// message.
			pw = new PrintWriter(new FileWriter(strlogFile));
			pw.println(strMessage);
			pw.close();
		} catch (IOException e) {
			logger.error("Error while writing status file: " + strlogFile, e);
		}
	}

	/**
	 * Sort file by name in numeric sequence
	 * 
	 * @param files
	 * @return
	 */
	public File[] sortByNumber(File[] files) {
		// Sorts ascending by extractNumber, e.g. "A_TC_2_x" before "A_TC_10_x", which a plain name
		// sort would reverse; names yielding 0 sort first.
		Arrays.sort(files, new Comparator<File>() {
			public int compare(final File o1, final File o2) {
				int n1 = extractNumber(o1.getName());
				int n2 = extractNumber(o2.getName());
				return n1 - n2;
			}
		});

		return files;
	}

	// Third "_"-separated part of the name as a number, 0 if missing or not numeric
	private int extractNumber(final String name) {
		int i = 0;
		try {
			
			// Example: "A_TC_07_addBus.mql" splits to parts A, TC, 07, giving 7.
			String number = name.split("_")[2];
			i = Integer.parseInt(number);
		} catch (Exception e) {
			i = 0;
		}
		return i;
	}

	public int getThreadIndex() {
		return iThreadIndex;
	}

	public void setThreadIndex(int iThreadIndex) {
		this.iThreadIndex = iThreadIndex;
	}

}
