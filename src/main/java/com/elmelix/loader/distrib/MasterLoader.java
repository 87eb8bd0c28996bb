package com.elmelix.loader.distrib;

import com.elmelix.util.PropertiesUtil;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This is the main class which GETS the client request and sends the package name
 *
 */
public class MasterLoader
{
	private ServerSocket server = null;
	private Socket socket = null;
	String strMode;
	String strType;
	private List<String> packageToLoadList;
	int tcTotal = 0;
	int port;
	Logger logger = Logger.getLogger(MasterLoader.class);

	public MasterLoader(String strMode, String strType )
	{
		// Must use the same port as the clients; the default is 5000.
		String sPort = PropertiesUtil.get("MQLMaster.port");
		port = 5000;
		if (sPort != null && !"".equals(sPort))
		{
			port = Integer.parseInt(sPort);
		}
		logger.info("port: " + port);
		this.strMode = strMode;
		this.strType = strType;
		packageToLoadList = new ArrayList<>();
	}

	/**
	 * Creates the Server Socket and hands out the packages to the connecting clients
	 */
	public void load()
	{

		try
		{	
			String userDir = System.getProperty("user.dir");
			String rootDir = "";
			// If the working directory contains "00_LoadScript" after position 0, the root is the
			// part before it, e.g. "/data/wp/00_LoadScript" gives "/data/wp". Otherwise the root
			// is user.dir/mql.
			int indexOfLoadDir = userDir.indexOf("00_LoadScript");
			if ( indexOfLoadDir > 0 )
			{
				rootDir = userDir.substring(0, indexOfLoadDir-1);
			}
			else
			{
				rootDir = userDir + File.separator + "mql";
			}
			logger.debug("Root Directory: " + rootDir);

			// The list is filled before the server starts listening, so the first client already
			// gets an entry.
			this.getPackagesToLoad(rootDir);

			logger.debug("Starting server...");

			server = new ServerSocket(port);

			logger.debug("Server started");
			// Get the next package list and send to the client
			do
			{
				// At least one client is accepted even when the list is empty; that client
				// receives "empty_list". Once the list is empty the server closes, and clients
				// still asking fail to connect and end.
				connectToClient();
			} while (!packageToLoadList.isEmpty());
			
			logger.info("Breaking from while loop as all single and multiple test case execution are complete");
			// Close the master
			server.close();

		}
		catch( Exception e )
		{
			logger.error(e.getMessage(), e);

		}

	}

	/**
	 * This method starts client as thread
	 * 
	 * @throws Exception
	 */
	public void connectToClient() throws Exception
	{
		socket = server.accept();
		logger.debug("Remainig WP: " + packageToLoadList.size());
		Thread clientThread = new ClientHandler(socket, packageToLoadList, strMode, strType);
		clientThread.start();
		// The pause lets the handler take its entry before the loop checks whether the list is
		// empty.
		Thread.sleep(1000);
	}

	/**
	 * Get the list of package to be executed from the properties
	 */
	public void getPackagesToLoad(String rootDir)
	{
		// The key "<type>.WORK_PACKAGE_NAME" holds a comma-separated package list.
		String strWPKey = strType + ".WORK_PACKAGE_NAME";
		logger.info("strWPKey: " + strWPKey);
		String packageArr[] = PropertiesUtil.get(strWPKey).split(",");
		for( int i = 0; i < packageArr.length; i++ )
		{
			String strPakcageName = packageArr[i];
			// Getting the package and testcase, this can be All / blank / specific testcases
			String strPackageKey = strPakcageName + ".TEST_CASE_ID";
			logger.info("strPackageKey: " + strPackageKey);
			String strTC = PropertiesUtil.get(strPackageKey);
			logger.info("strTC: " + strTC);

			String testCaseArr[] = null;
			/**
			 * If multiple testcase is found then run only mentioned test case
			 * Eg: test_case_id = A,B or 01,03
			 */
			if (strTC != null && !"".equals(strTC.trim()))
			{
				// If ALL test record is found then run all the test case found in the Package.
				if ("All".equalsIgnoreCase(strTC))
				{
					File pkgDir = new File(rootDir+File.separator+strPakcageName);
					testCaseArr = pkgDir.list(null);
				}
				else
				{
					testCaseArr = strTC.split(",");
				}

				// Add single or muliple test case for execution
				if (testCaseArr != null && testCaseArr.length > 0)
				{
					for( String strTCId : testCaseArr )
					{
						// For example "WP1" with "01,03" adds "WP1$01" and "WP1$03". RunMQL splits
						// these at "$".
						packageToLoadList.add(strPakcageName+"$"+strTCId);
					}
				}

			}
			else
			{
				// Add the primary package for execution when its not having muliple package
				packageToLoadList.add(strPakcageName);
			}
		}
		logger.debug("Workpackage to Load: " + packageToLoadList);
	}

}
