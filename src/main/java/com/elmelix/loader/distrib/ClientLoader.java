package com.elmelix.loader.distrib;

import com.elmelix.loader.MQLExecutor;
import com.elmelix.util.DLContansts;
import com.elmelix.util.PropertiesUtil;

import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class ClientLoader implements DLContansts
{
	private Socket socket = null;
	private ObjectInputStream input = null;
	private ObjectOutputStream output = null;
	String address;
	int port;
	Logger logger = Logger.getLogger(ClientLoader.class);

	public ClientLoader()
	{
		// The port defaults to 5000 unless MQLMaster.port is set; a non-numeric value fails here.
		address = PropertiesUtil.get("MQLMaster.host");

		String sPort = PropertiesUtil.get("MQLMaster.port");
		port = 5000;
		if (sPort != null && !"".equals(sPort))
		{
			port = Integer.parseInt(sPort);
		}
		logger.info("address: " + address);
		logger.info("port: " + port);

	}

	/**
	 * This method gets the workpackage to process from the master and calls the MQLExecutor for
	 * processing
	 */
	public void load()
	{
		try
		{
			// Each package uses a fresh connection. The loop ends on "empty_list", or when the
			// master no longer accepts connections.
			do
			{
				// Pick the workpackage from the master to load data
				socket = new Socket(address, port);
				// The input is opened before the output, mirroring the master's output-first order
				// so both headers can be exchanged.
				input = new ObjectInputStream(socket.getInputStream());
				// The filter is set before the first readObject, so it applies to every message.
				input.setObjectInputFilter(ClientLoader::filterMasterMessage);
				output = new ObjectOutputStream(socket.getOutputStream());
				
				// Recieve msg: End or package.testcase, which need to be processed by the client machine
				try
				{
					String strWPName = (String)input.readObject();
					logger.debug("strWPName: " + strWPName);
					if ("empty_list".equals(strWPName))
					{
						logger.info("No more Workspackage to load.");
						break;
					}
					// Execute the MQL files of the workpackage
					String strMode = (String)input.readObject();
					String strType = (String)input.readObject();
					logger.debug("strMode: " + strMode);
					logger.debug("strType: " + strType);
					MQLExecutor mqlExeObj = new MQLExecutor(strMode, strType);

					// The next package is requested only after start returns.
					mqlExeObj.start(strWPName);
				}
				catch( Exception e )
				{
					// A failing package is only logged, and the loop goes on to the next one.
					logger.error("Error in ATE Client:" + e.getMessage(), e);
				}
				// Requesting for the next package to process, close this connection and connect again
				input.close();
				output.close();
				socket.close();
				logger.debug("-----Socket connection closed-----");

			}
			while( true );
		}
		catch( ConnectException ce )
		{
			logger.error("Master not found.");
		}
		catch( UnknownHostException uhe )
		{
			logger.error("Error: " + uhe, uhe);
		}
		catch( Exception e )
		{
			logger.error("Error: " + e, e);
		}
		// Closing application
		System.exit(0);

	}

	// The master only sends String messages
	private static ObjectInputFilter.Status filterMasterMessage(ObjectInputFilter.FilterInfo info)
	{
		Class<?> serialClass = info.serialClass();
		if (serialClass == null)
		{
			return ObjectInputFilter.Status.UNDECIDED;
		}
		// Only String objects are accepted; any other class makes readObject throw. A null class
		// (depth and size checks) is left undecided.
		return serialClass == String.class ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED;
	}
}
