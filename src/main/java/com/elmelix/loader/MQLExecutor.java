/*
 * Loads MQL work packages into ENOVIA, either one init MQL file run directly through
 * EnoviaConnector or a list of packages each handed to its own RunMQL thread. start works out the
 * root directory and the package list (from properties, or the single name given), sizes a fixed
 * array of thread slots, and startDataLoading scans those slots every 3 seconds. It starts the
 * next package in any slot that is empty or whose thread has ended, then joins all threads once
 * the list is used up. iPackageLoadIndex is shared by startDataLoading and startMQLThread, so it
 * is raised only after each start. The total run time and a status row are written at the end.
 */
package com.elmelix.loader;

import com.matrixone.apps.framework.ui.UIUtil;
import com.elmelix.util.CSVUtil;
import com.elmelix.util.DLContansts;
import com.elmelix.util.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class MQLExecutor implements DLContansts
{
	/**
	 * Entries are started in list order; each is a package name or "package$testCase".
	 */
	private List<String> packageToLoadList = new ArrayList<String>();
	/**
	 * Index of the next entry to start; it reaches iPackageLoadSize when every entry has a thread.
	 */
	private int iPackageLoadIndex = 0;
	private int iPackageLoadSize = 0;

	private String strInstance;
	private String strMode;
	private String strType;
	private String strDateFormat;
	/**
	 * One slot per concurrent thread; a slot is reused once its thread is no longer alive.
	 */
	private RunMQL[] runMQLArr;
	private String rootDir;

	private Logger logger = Logger.getLogger(MQLExecutor.class);

	/**
	 * The empty instance is treated by getPackagesToLoad the same as having no instance.
	 */
	public MQLExecutor(String strMode, String strType) {
		this(strMode, strType, "");
	}
	
	public MQLExecutor(String strMode, String strType, String strInstance) {
		logger.info("mql loader class initiated");		
		this.strMode = strMode;
		this.strType = strType;
		this.strInstance = strInstance;
	}

	public void start() {
		start(null);
	}

	public void start(String packageName) {
		Date startTime = new Date();
		try {
			String userDir = System.getProperty("user.dir");
			File logDir = new File(userDir + File.separator + "logs" + File.separator + "Execution_Status");
			if (!logDir.exists())
				logDir.mkdirs();
			String logDirPath = logDir.getAbsolutePath();
			logger.debug("Log Directory: " + logDirPath);
			
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 strDateFormat = df.format(new Date());
			// In init mode strType is the MQL file name under the jpo directory, and no threads
			// are used.
			if ("init".equals(strMode)) {
				initMQLLoader(logDirPath, strType);
			}
			else {
				// Example: with user.dir "/w/p/00_LoadScript" the index is 5, so rootDir is
				// "/w/p". An index of 0 or -1 falls back to the mql subfolder.
				int indexOfLoadDir = userDir.indexOf("00_LoadScript");
				if (indexOfLoadDir > 0)
					rootDir = userDir.substring(0,indexOfLoadDir - 1);
				else
					rootDir = userDir + File.separator + "mql";
				logger.debug("Root Directory: " + rootDir);
				
				// A given package name replaces the configured list, so only that package is
				// loaded.
				if (packageName == null)
					//To get the list of packages that are to be loaded
					getPackagesToLoad(rootDir);	
				else {
					packageToLoadList = new ArrayList<String>();
					packageToLoadList.add(packageName);
				}
				
				// Set before getMaxThreads, which caps the thread count by this size.
				iPackageLoadSize = packageToLoadList.size();
				iPackageLoadIndex = 0;

				//To find the Maximum Thread Size
				int iMaxThreads = getMaxThreads();

				try {				
				
				//Array of Threads, sized by getMaxThreads
			    runMQLArr = new RunMQL[iMaxThreads];
				//To Start the data loading Process
			    startDataLoading(logDirPath);
			
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
		} catch (Exception e){
			logger.error("Excpetion in the Data Loader." , e);
		} finally {
			printTimeConsumed(startTime, packageName);
		}
		logger.info("---------------Execution completed---------------");
		// Only a full configured run ends the JVM; a single-package call returns to its caller.
		if (packageName == null)
			System.exit(0);
	}

	/**
	 * Examples: ThreadCount 8 with 3 packages gives 3; "0" or a negative value gives 1; a missing
	 * value gives 1 without the cap. A non-numeric value throws, which start logs before it ends.
	 */
	public int getMaxThreads() {
		String strMaxThreads = PropertiesUtil.get("MQL.ThreadCount");
		logger.debug("Max Threads from props: " + strMaxThreads);
		int iMaxThreads = 1;
		if (strMaxThreads != null && !"".equals(strMaxThreads)) {
			iMaxThreads = Integer.parseInt(strMaxThreads);
			if (iMaxThreads < 1)
				iMaxThreads = 1;
			if (iPackageLoadSize < iMaxThreads)
				iMaxThreads = iPackageLoadSize;
		}
		logger.debug("Max Threads Actual: " + iMaxThreads);
		return iMaxThreads;
	}

	public void initMQLLoader(String logDirPath, String mqlFileName) {
		try {
			EnoviaConnector emxConnector = new EnoviaConnector();
			// The file is run through one connection, whose context is closed after the file is
			// processed.
			emxConnector.executeMQLFile("jpo" + File.separator + mqlFileName, logDirPath);
			emxConnector.closeContext();
		} catch (Exception e) {
			logger.error("Error while running init mql: " + e.getMessage(), e);			
		}		
	}

	public void startDataLoading(String logDirPath) {
		try {
			// Each pass tries every slot, then sleeps, until every entry has been started.
			while ( iPackageLoadIndex < iPackageLoadSize ) {
				// The second condition stops the scan mid-array once the last entry is started.
				for(int iCurrentThreadIndex = 0; iCurrentThreadIndex < runMQLArr.length && iPackageLoadIndex < iPackageLoadSize  ;iCurrentThreadIndex++) {
					RunMQL runMQLObj = runMQLArr[iCurrentThreadIndex];
					if(runMQLObj == null) { 
						 //if runMQLArr[i] is unused, create a new thread and add to it
						startMQLThread(iCurrentThreadIndex, logDirPath);
						// Raised after the start because startMQLThread reads the entry at the
						// current index.
						iPackageLoadIndex++;
					}
					//if the thread in this slot has finished, reuse the slot
					else if (!runMQLObj.isAlive())  
					{
						logger.debug("Thread[" + runMQLObj.getName() + "] stopped @" + iCurrentThreadIndex);
						startMQLThread(iCurrentThreadIndex, logDirPath);
						iPackageLoadIndex++;
					}
				}
				
				logger.debug("Waiting for threads to complete");
				Thread.sleep(3000);
			}
				
			logger.debug("Waiting for All threads to join");
			logger.debug("iPackageLoadIndex: " + iPackageLoadIndex);
			logger.debug("packageToLoadList.size(): " + packageToLoadList.size());

			// The loop only starts threads; this waits for the last ones to finish.
			joinStartedThreads(); //join all the threads to main thread
			logger.debug("All threads completed execution. Exiting main thread");
		}
		catch(InterruptedException e) {
			e.printStackTrace();
			logger.error("Thread InterruptedException: " + e.getMessage(), e);
		}
		catch(Exception e) {
			logger.error("Error while starting the load threads: " + e.getMessage(), e);
			// The threads already started finish their loads before start() ends the JVM.
			try {
				joinStartedThreads();
			} catch(InterruptedException e1) {
				logger.error("Thread InterruptedException: " + e1.getMessage(), e1);
			}
		}
	}

	private void joinStartedThreads() throws InterruptedException {
		for(RunMQL runMQLObj : runMQLArr) {
			// A slot stays empty when there are fewer packages than slots, e.g. none at all.
			if(runMQLObj != null)
				runMQLObj.join();
		}
	}

	/**
	 * This method is used to initialize thread and set parameter for the threads
	 * 
	 * @param iCurrentThreadIndex
	 *            the slot of the thread in the thread array.
	 * @param logDirPath
	 *            the log directory.
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void startMQLThread(int iCurrentThreadIndex, String logDirPath) throws Exception {
		// Reads the shared index, so the caller must not advance it before this call.
		String packageName = packageToLoadList.get(iPackageLoadIndex);
		runMQLArr[iCurrentThreadIndex] = new RunMQL(strMode, strType, packageName, rootDir, logDirPath, strDateFormat);
		// The package name becomes the thread name, which the slot-reuse log prints.
		runMQLArr[iCurrentThreadIndex].setName(packageName);
		runMQLArr[iCurrentThreadIndex].setThreadIndex(iCurrentThreadIndex);
		runMQLArr[iCurrentThreadIndex].start();
		logger.debug("Thread[" + packageName + "] started @" + iCurrentThreadIndex + " : " + iPackageLoadIndex);
	}

	/**
	 * This method is used to get list of package names to load from
	 * the properties to the queue
	 * 
	 * @param rootDir
	 *            the root directory of the packages.
	 */
	public void getPackagesToLoad(String rootDir) {
		// Splitting files to load and loading data based on the file names in
		// config file
		String strWPKey = strType + ".WORK_PACKAGE_NAME";
		// Example: type "Part" with an instance gives "Instance.Part.WORK_PACKAGE_NAME".
		if (strInstance != null && !"".equals(strInstance))
			strWPKey = "Instance." + strWPKey;
		logger.info("strWPKey: " + strWPKey);
		
		String[] packageArr = PropertiesUtil.get(strWPKey).split(",");

		for (int i = 0; i < packageArr.length; i++) {
			String strPakcageName = packageArr[i];
			String strPackageKey = strPakcageName + ".TEST_CASE_ID";

			// With an instance only the test cases are queued, under a key such as
			// "X.PKG.TEST_CASE_ID"; without one the package itself is queued ahead of its test
			// cases.
			if (strInstance != null && !"".equals(strInstance))
				strPackageKey = strInstance + "." + strPackageKey;
			else
				packageToLoadList.add(strPakcageName);
			logger.info("strPackageKey: " + strPackageKey);
			
			String strTC = PropertiesUtil.get(strPackageKey);
			logger.info("strTC: " + strTC);
			String[] testCaseArr = null;
			if (UIUtil.isNotNullAndNotEmpty(strTC)) {
				// "All" queues every entry in the package directory; list returns null when that
				// path is not a directory, so nothing is added.
				if ("All".equalsIgnoreCase(strTC)) {
					File pkgDir = new File (rootDir + File.separator + strPakcageName);
					testCaseArr = pkgDir.list(null);
				} else {
					testCaseArr = strTC.split(","); 
				}
				if (testCaseArr != null && testCaseArr.length > 0) {
					for(String strTCId : testCaseArr) {
						// The "$" joins package and test case into one entry, which becomes that
						// thread's name.
						packageToLoadList.add(strPakcageName + "$" + strTCId);
					}
				}
			}
		}
		logger.debug("Workpackage to Load: "  + packageToLoadList);
	}
	
	public void printTimeConsumed(Date startTime, String packageName) {
		Date endTime = new Date();
		// Time difference in milliseconds
		long timeDifferenceMilliseconds = System.currentTimeMillis() - startTime.getTime();

		// Time components
		long seconds = (timeDifferenceMilliseconds / 1000) % 60;
		// Example: 3,725,000 ms gives 5 seconds, 2 minutes, 1 hour and 0 days, printed as "1 hours
		// 2 minutes 5 seconds.".
		long minutes = (timeDifferenceMilliseconds / (60 * 1000)) % 60;
		long hours = (timeDifferenceMilliseconds / (60 * 60 * 1000)) % 24;
		long days = timeDifferenceMilliseconds / (24 * 60 * 60 * 1000);
		
		// Zero parts are left out, except seconds, which are always printed.
		String strTotalTime = ((days > 0) ? (days + " days ") : "")
				+ ((hours > 0) ? (hours + " hours ") : "")
				+ ((minutes > 0) ? (minutes + " minutes ") : "")
				+ (seconds + " seconds.");
		logger.info("Total Execution Time: " + strTotalTime);
		try {			
			String userDir = System.getProperty("user.dir");
			CSVUtil executionStatusCsv = new CSVUtil(userDir + File.separator + "ExecutionStatus.csv",
					"write");
			List<String> arrStatus = new ArrayList<String>();
			arrStatus.add(strMode);
			arrStatus.add(strType);
			arrStatus.add(strInstance);
			// Null for a full configured run, since no package name was given.
			arrStatus.add(packageName);			
			arrStatus.add(startTime.toString());
			arrStatus.add(endTime.toString());
			arrStatus.add(strTotalTime);			
			executionStatusCsv.addRow(arrStatus);
			executionStatusCsv.closeFile();
		} catch (IOException e) {
			logger.error("Exception while writing status" + e.getMessage(), e);
		}
	}
	
}
