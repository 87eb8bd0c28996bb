package com.elmelix.loader.distrib;

import com.elmelix.util.DLContansts;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Serves one client connection: sends one package entry, or "empty_list", then closes.
 */
public class ClientHandler extends Thread implements DLContansts
{
	private Socket socket = null;
	private ObjectOutputStream out = null;
	private ObjectInputStream in = null;
	/**
	 * This is the master's own list, so handing out an entry removes it there.
	 */
	List<String> packageToLoadList;
	String strMode;
	String strType;
	Logger logger = Logger.getLogger(ClientHandler.class);

	public ClientHandler( Socket client, List<String> packageToLoadList, String strMode, String strType )
	{
		try
		{
			this.packageToLoadList = packageToLoadList;
			socket = client;
			// The output stream is created first because the ObjectInputStream constructor waits
			// for the peer's stream header. The client opens its input first, so the two sides
			// cannot wait on each other.
			out = new ObjectOutputStream(socket.getOutputStream());
			in = new ObjectInputStream(socket.getInputStream());
			this.strMode = strMode;
			this.strType = strType;

		}
		catch( Exception e )
		{
			logger.error("Error in creating Client Handler object", e);
		}
	}

	public void run()
	{
		try
		{
			/*
			 * Getting the next workpackage to the client, this method gives the
			 * package.testcase to the client
			 */
			String wpName = getNextWorkPackage();
			// In case no more workpackage to process then send end message to the client
			if ("empty_list".equals(wpName))
			{
				// "empty_list" is the value the client stops on.
				out.writeObject("empty_list");
			}
			else
			{
				// Sending the next workpackage name to the client machine
				out.writeObject(wpName);
				// The client reads name, mode and type in exactly this order.
				out.writeObject(strMode);
				out.writeObject(strType);
				logger.debug(strMode + " : " + strType + " : " + wpName);
			}
			// Closing the connection
			in.close();
			out.close();
			socket.close();
			logger.debug("-------Socket connection closed------");

		}
		catch( Exception e )
		{
			logger.error("Error: " + e, e);
		}
	}

	/**
	 * Get next workpackage from the list
	 * 
	 * If the list is empty then return the end of list
	 * 
	 * @return
	 */
	public String getNextWorkPackage()
	{
		// Handlers run at the same time on the master's one list, so each takes its entry alone.
		synchronized (packageToLoadList)
		{
		if (!packageToLoadList.isEmpty())
		{
			String wpName = packageToLoadList.get(0);
			packageToLoadList.remove(0);
			return wpName;
		}
		else
		{
			return "empty_list";
		}
		}
	}
}
