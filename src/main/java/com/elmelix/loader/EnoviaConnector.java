package com.elmelix.loader;

import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.framework.ui.UIUtil;
import com.elmelix.util.PropertiesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Holds one Context opened at construction from the EMX_HOST, EMX_USER, EMX_PASSWORD and EMX_ROLE
 * properties. Every MQL and JPO call uses whichever context is current, and updateInstance
 * replaces it.
 */
public class EnoviaConnector
{
	public Context context = null;
	SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
	String emxHost;
	/**
	 * Static but assigned only in the constructor, so it stays null until the first instance is
	 * built.
	 */
	private static Logger logger = null;
	
/**
	 * Constructor.
	 * create the emx context while creating the instance of this class.
	 * 
	 * @throws Exception 
	 */
	public EnoviaConnector() throws Exception
	{
		logger = Logger.getLogger(EnoviaConnector.class);
		updateEnoviaConnection();
	}
	
	
	/**
	 * This Method is to get connection with ENOVIA
	 *
	 * @throws Exception
	 */
	private void updateEnoviaConnection() throws Exception
	{
		logger.debug("getEnoviaConnection:: START");

		emxHost = PropertiesUtil.get("EMX_HOST");      
		String emxUser = PropertiesUtil.get("EMX_USER"); 
		String emxPassword = PropertiesUtil.get("EMX_PASSWORD"); 
	    String emxRole = PropertiesUtil.get("EMX_ROLE");


		try {
			context = loginToMatrix(emxHost,emxUser,emxPassword,emxRole);
		}
		catch (Exception e) {
			logger.error("Error in getEnoviaConnection:: " + e.getMessage());
			throw e;
		}
		logger.debug("getEnoviaConnection:: END");
	}

	/**
	 * this method is to create context  with host user and password. 
	 * @param strServer
	 * @param strUser
	 * @param strPassword
	 * @param role - optional
	 * @throws Exception
	 */
	private Context loginToMatrix(String strServer, String strUser, String strPassword ,String role) throws Exception
	{
		logger.debug("loginToMatrix:: START");

		Context context = null;
		try
		{
			//new context
			context = new Context(strServer);
			//pass username and password to set connection.
			context.setUser(strUser);
			context.setPassword(strPassword);
			// A blank role is never set, so an empty EMX_ROLE logs in without a role.
			if (UIUtil.isNotNullAndNotEmpty(role))
				context.setRole(role);
			//connection to context
			context.connect();
		}
		catch (Exception e) {
			logger.error("Exception occured while creating context With host=" + strServer);
			e.printStackTrace();
			throw e;
		}
		logger.debug("loginToMatrix:: END");
		return context;
	}

	/**
	 * this method is to close the connection. Make sure to use this method.
	 * @throws Exception
	 */
	public void closeContext() throws Exception 
	{
		logger.debug("closeContext:: START");
		
		try 
		{
			//context close
			context.destroy();
		} 
		catch (Exception e) {
			logger.error("Fail to close Context : " + e);
			throw e;
		}
		
		logger.debug("Context successfully closed.");
		logger.debug("closeContext:: END");
	}
	
	/**
	 * This method is used to invoke a JPO method with two string arguments
	 * @param JPOName
	 * @param methodName
	 * @param isAutoname (Pass true if you want ENOVIA to generate names for this object)
	 * @param strType
	 * @return strResult (String), or the error message if the call fails
	 */
	public String invokeJPO(String JPOName,String methodName, String isAutoname,String strType)
	{
		String[] tempArr = {isAutoname, strType};
		try
		{
			// The JPO receives the two strings as its argument array. On failure the exception
			// message is returned in place of a result, so callers cannot tell the two apart by
			// type.
			return (String)JPO.invoke(context,JPOName,null,methodName,tempArr, String.class);
		}catch (Exception e)
		{
			return e.getMessage();
		}
	}
	
	/**
	 * This method is to execute MQL command from ENOVIA
	 * @param strMqlCommand
	 * @param pw log writer
	 * @return true if the command succeeded
	 */
	public boolean executeMQL(String strMqlCommand,PrintWriter pw)
	{
		try
		{ 
			// On success only the command is logged; its output is not.
			MqlUtil.mqlCommand(context,strMqlCommand,false,true);
			pw.write("\nMQL>"+strMqlCommand+"\n");
			return true;
		}catch (Exception e)
		{
			String strMessage = e.getMessage();
			pw.write("MQL>"+strMqlCommand+"\n");
			pw.write(strMessage+"\n");
		//retry once when the object id could not be created
			if(UIUtil.isNotNullAndNotEmpty(strMessage))
			{
			// Retries once, after 100 ms, only for this message, and returns true when the retry
			// succeeds.
			if (strMessage.contains("Can not create object id"))
			{		
				try{
					Thread.sleep(100);
					pw.write("MQL>"+strMqlCommand+"\n");
					String strResult=MqlUtil.mqlCommand(context,strMqlCommand,false,true);
					pw.write(strResult+"\n");
					pw.flush();
					return true;
				}catch(Exception e1){
					pw.write(strMessage+"\n");
				}
			}
			
			}
			pw.write("----------------"+"\n");
			pw.flush();
			return false;
		}
	}
	
	/**
	 * This method is to update ENOVIA instance if there needs to be a user or role change.
	 * @param user
	 * @param pwd
	 * @param role
	 */
	public  void updateInstance(String user , String pwd , String role){
		try{
			// Keeps the host from construction. On failure the error is only logged and the
			// previous context stays in use; on success the previous one is closed.
			Context previousContext = context;
			context = loginToMatrix(emxHost, user, pwd, role);
			previousContext.destroy();
		}catch(Exception e){
			logger.error("Failed to update enovia instance :" + e.getMessage());
		}
	}
	/**
	 * This method is used to returns Object ID of TNR
	 * @param String type
	 * @param String name
	 * @param String revision
	 * @return String ID of Object 
	 */
	public String getObjectIdFromTNR(String strType, String strName, String strRevision){
		String strObjectId = "";
		// Type and name are required, otherwise "" is returned without a query. A blank revision
		// is sent as an empty string, and a failed lookup also returns "".
		if(UIUtil.isNotNullAndNotEmpty(strType) && UIUtil.isNotNullAndNotEmpty(strName)) {
			try
			{
				// Values go in as $n arguments rather than being spliced into the command text.
				String[] objectArgs={strType.trim(), strName.trim(), UIUtil.isNotNullAndNotEmpty(strRevision) ? strRevision.trim():"","id", "|"}; 
				strObjectId = MqlUtil.mqlCommand(context, "print bus $1 $2 $3 select $4 dump $5", objectArgs);
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logger.error("Object Not Found::" + e.getMessage());
			}	
		}
		return strObjectId;
	}
	
	/**
	 * This method is used to create the connection between objects
	 * @param sFromObjectConnectionId
	 * @param sRelName
	 * @param sToId
	 * @param isRelToObject (TRUE : from a relationship, FALSE : from an object)
	 * @return String ID of the connection 
	 */	
	public String createConnection(String sFromObjectConnectionId,String sRelName,String sToId, Boolean isRelToObject) throws Exception{
		String strConnectionId = "";

	    try 
	    {
	    	String[] objectArgs={sRelName, sFromObjectConnectionId, sToId,"id", "|"}; 
	    	// True treats the source id as a relationship (fromrel), false as an object. Any
	    	// error, including a null flag, is caught here and "" is returned.
	    	if(isRelToObject)
        		strConnectionId = MqlUtil.mqlCommand(context, "add connection $1  fromrel $2 to $3 select $4 dump $5;",objectArgs);
	    	else
        		strConnectionId = MqlUtil.mqlCommand(context, "add connection $1  from $2 to $3 select $4 dump $5;",objectArgs);
	      }
	      catch (Exception e) 
	      {
	    	  e.printStackTrace();
	      }

	    return strConnectionId;
		  }
	
	
	//This Method is to execute emxMQL command from a MQL File
	//pass 2 params -> String sFilePath, String logFilePath
	//sFilePath-->what is the absolute path of the file. example: "c:\\Mql\\addPolicy.mql"
	//logFilePath-->directory where the execution log is written
	public void executeMQLFile (String sFilePath,String logFilePath){

		logger.debug("executeMQLFile:: START");   
		logger.debug("MQL:: " + sFilePath);   

		Map<String, String> addedObjectsMap = null;
		ObjectsHandler objHandler = null;
		PrintWriter pw = null;
		BufferedReader fileReader = null;
		
		try
		{
			File mqlFile = new File(sFilePath);
			String mqlFileName = mqlFile.getName();			
			// Log name is the run timestamp, "_" and the script name, so reruns of one script get
			// separate logs.
			File logFile = new File(logFilePath + File.separator + df.format(new Date()) + "_" + mqlFile.getName());
			if (logFile.exists())
				logFile.createNewFile();
			
			if(mqlFileName.contains("addBus")){
				String xlFileName = mqlFileName.substring(0, mqlFileName.length() - 4);//strip .mql
				// Three levels up from the script. Example: a/b/c/d/Part_addBus.mql gives
				// a/b/LoadedObjects/Part_addBus.xlsx with sheet Part.
				String xlFilePath = new File(new File(new File(sFilePath).getParent()).getParent()).getParent() + File.separator + "LoadedObjects" + File.separator + xlFileName + ".xlsx";
				// Any name containing addBus must end in _addBus.mql. Otherwise indexOf is -1,
				// substring throws, and no line of the file runs.
				String sheetName = mqlFileName.substring(0, mqlFileName.indexOf("_addBus.mql"));
				// A test case's LoadedObjects folder is made here; GenerateMQL makes a package's.
				new File(xlFilePath).getParentFile().mkdirs();
				objHandler = new ObjectsHandler(xlFilePath, sheetName, "false", "1000");
				addedObjectsMap = new HashMap<String, String>();
			}
			// Appends, and the file is not reopened per line.
			pw = new PrintWriter(new FileOutputStream(logFile,true),true);
			
			fileReader = new BufferedReader(new FileReader(mqlFile));
			String strMqlCommand = "";
			String trigOnMqlCommand ="trigger on;";
			String trigOffMqlCommand = "trigger off;";
            // Each line is one complete command; a command spread over several lines is sent piece
            // by piece.
            while((strMqlCommand = fileReader.readLine()) != null){
				strMqlCommand = strMqlCommand.trim();
				logger.debug("MQL::" + strMqlCommand);
               // The "set cont" prefix also matches "set context". It switches the context used by
               // every later line of this file.
               if(strMqlCommand.startsWith("set cont")){
					processContextMQLCommand(strMqlCommand);
				}else if(strMqlCommand.startsWith("pop context")){
					//pop context is not executed
				}else if(strMqlCommand.contains("add bus \"ERI_MarketOfferingVariant\"")){
					executeMQL(trigOffMqlCommand,pw);
					if(executeMQL(strMqlCommand,pw)){
						pw.write("\n--------------after successful object addition-----------------\n");
						if (objHandler != null)
							addTNRFromMQLToExcel(strMqlCommand, pw, addedObjectsMap, objHandler);
					} else {
						pw.write("\nADD BUS FAILED for==> " + strMqlCommand + "\n");
					}
					executeMQL(trigOnMqlCommand,pw);
				}else if(strMqlCommand.contains("add bus")){
					if(executeMQL(strMqlCommand,pw)){
						pw.write("--------------after successful object addition-----------------");
						if (objHandler != null)
							addTNRFromMQLToExcel(strMqlCommand, pw, addedObjectsMap, objHandler);
					} else {
						pw.write("\nADD BUS FAILED for==> " + strMqlCommand + "\n");
					}
				}else{
					executeMQL(strMqlCommand, pw);		
				}
			}
			
			if (objHandler != null)
				//write objects to Excel
				objHandler.writeExcel();			
		}
		catch(Exception e){
			logger.error("executeMQLFile:: ERROR :: " + e.getMessage(), e);
		}
		finally {
			// Closed after an error too, so the log keeps what was written before it.
			IOUtils.closeQuietly(fileReader);
			if (pw != null)
				pw.close();
		}
		logger.debug("executeMQLFile:: END");
	}
	
	/**
	 * This method is to add TNR Objects to an Excel
	 * @param strMqlCommand
	 * @return String array of TNR
	 */
	public String[] addTNRFromMQLToExcel(String strMqlCommand, PrintWriter pw, Map<String, String> addedObjectsMap, ObjectsHandler objHandler){
		String[] TNR = {"","",""};
		String  replacedMqlTemp = "", extractedTNR = "";
		
		String objectDetailsMQL = "", physicalID = "";
		
		if(strMqlCommand.contains("add bus")){
			// Expects [escape] add bus "T" "N" "R" policy .... Example: escape add bus "Part" "P-1"
			// "A" policy "P" gives escape $"Part" "P-1" "A" $ "P". The cut drops the space before the
			// second $, the policy keyword (a later $ may come from an attribute value), and
			// splitting on quote-space-quote gives Part, P-1, A.
			replacedMqlTemp = strMqlCommand.replace("add bus ", "$");
			replacedMqlTemp = replacedMqlTemp.replace("policy", "$");
			int iTNRStart = replacedMqlTemp.indexOf('$')+1;
			extractedTNR = replacedMqlTemp.substring(iTNRStart, replacedMqlTemp.indexOf('$', iTNRStart)-1);
			String repl = extractedTNR.replace("\" \"", "#");
			// Fewer than three quoted values makes arr[2] throw, which ends the whole file run in
			// executeMQLFile.
			String[] arr = repl.split("#");
			TNR[0] = arr[0].replace("\"", "");
			TNR[1] = arr[1].replace("\"", "");
			TNR[2] = arr[2].replace("\"", "");
			objectDetailsMQL = "print bus $1 $2 $3 select physicalid dump $4;";
			try
			{	
				String[] objectArgs={TNR[0], TNR[1], TNR[2], "|"}; 
				 // If this lookup fails the row is still added, with an empty ID.
				 physicalID = MqlUtil.mqlCommand(context, objectDetailsMQL, objectArgs);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// One map is reused for every object. This works because addToFunctionalList copies
			// the values into a new row.
			addedObjectsMap.put("TYPE", TNR[0]);
			addedObjectsMap.put("NAME", TNR[1]);
			addedObjectsMap.put("REVISION", TNR[2]);
			addedObjectsMap.put("ID", physicalID);	
			objHandler.addToFunctionalList(addedObjectsMap);
		}
		pw.write("Size of the ExcelMap===>" + addedObjectsMap.size());
		return TNR;
	}
	
	public void processContextMQLCommand(String strMqlCommand){
		//eg: "set context user \"someuser\" password \"secret\" role \"All\" ;";
		 
		 String user = "";
		 String pwd = "";
		 String role = "";
		 String temp = "";
		 
		// Removes every semicolon, including any inside values.
		strMqlCommand = strMqlCommand.replace(";","");
		if(strMqlCommand.startsWith("set context"))
		{
			 temp = strMqlCommand.replace("set context user ","").replace("\"","");
			 user = temp.split(" ")[0].trim();
		}
		else if(strMqlCommand.startsWith("set cont"))
		{
			 temp = strMqlCommand.replace("set cont user ","");
			 user = temp.split(" ")[0];
		}
	
		// "password" is checked before "pass" because it contains "pass". The offsets 9 and 5 are
		// the keyword length plus one space. The cut runs to the role keyword or the end, and the
		// spaces around the value are trimmed.
		if(strMqlCommand.contains("pass") || strMqlCommand.contains("password")){
			int start =0;
			int end =-1;
			if (strMqlCommand.contains("password"))
			{
				start = strMqlCommand.indexOf("password") +9;
				end = strMqlCommand.length();
				if(strMqlCommand.contains("role"))
					end = strMqlCommand.indexOf("role");	
				pwd = strMqlCommand.substring(start,end).replace("\"","").trim();
			}
			else if (strMqlCommand.contains("pass"))
			{
				start = strMqlCommand.indexOf("pass") +5;
				end = strMqlCommand.length();
				if(strMqlCommand.contains("role"))
					end = strMqlCommand.indexOf("role");	
				pwd = strMqlCommand.substring(start,end).replace("\"","").trim();
			}
		}
	
		if(strMqlCommand.contains("role"))
		{
			// 5 skips "role ".
			int start = strMqlCommand.indexOf("role")+5;
			role = strMqlCommand.substring(start).replace("\"","").trim();
		}

		// Reconnects even when the parsed values are empty.
		updateInstance(user,pwd,role);
	}
	
}
