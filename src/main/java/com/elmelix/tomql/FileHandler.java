/*
 * Holds up to three append-mode MQL output files, for add, connect and delete commands, named
 * after one input file and keyed ADD, CONNECT and DELETE. init must run before write, since the
 * writer map starts null. init opens the files chosen by the two only-flags and, when triggers are
 * to be off, starts each one with trigger off. close writes trigger on to each open file and
 * closes it. write routes text by key and prints a message instead of failing when no writer is
 * open for that key.
 */
package com.elmelix.tomql;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class FileHandler {

	private Map<String, PrintWriter> pwMap = null;
    private String outputPath = "";
    private boolean isTriggerOff = true;
    private boolean isDeleteOnly = false;
	
	public FileHandler(String outputFolder) {
		outputPath = outputFolder;
	}
	
	 /**
	  * Which writers open: neither flag gives ADD, CONNECT and DELETE; connect-only gives CONNECT;
	  * delete-only gives DELETE; both flags give none.
	  */
	 public void init(String sFileName, boolean triggerStatus, boolean isDeleteOnly, boolean isConnectOnly) throws IOException {
		 
		isTriggerOff = triggerStatus;
		this.isDeleteOnly = isDeleteOnly;
		
		pwMap = new HashMap<String, PrintWriter>();
		
		// For example, Parts.xlsx with outputPath /out gives /out/Parts_addBus.mql,
		// /out/Parts_addConnection.mql and /out/Parts_deleteBus.mql.
		String FileNameNoExt = FilenameUtils.removeExtension(sFileName);
		
		File addFile = null;
		File connectFile = null;
		File deleteFile = null;
		
		if(!isDeleteOnly){
			
			if(!isConnectOnly){
				
				addFile = new File(outputPath + File.separator + FileNameNoExt + "_addBus.mql");
				
				if (!addFile.exists()) {
					if (!addFile.getParentFile().exists()) {
						addFile.getParentFile().mkdirs();
					}                        	
					addFile.createNewFile();
				}                        	        	
				
				// Append mode keeps any earlier content of an existing file, so running again adds
				// to it.
				pwMap.put("ADD", new PrintWriter(new FileOutputStream(addFile, true), true));
			}
			
			connectFile = new File(outputPath + File.separator + FileNameNoExt + "_addConnection.mql");
			
			if (!connectFile.exists()) {
				if (!connectFile.getParentFile().exists()) {
					connectFile.getParentFile().mkdirs();
				}                        	
				connectFile.createNewFile();
			}                        	            
			
			pwMap.put("CONNECT", new PrintWriter(new FileOutputStream(connectFile, true), true));
		}
		
		if (!isConnectOnly) {
			
			deleteFile = new File(outputPath + File.separator + FileNameNoExt + "_deleteBus.mql");
			
			if (!deleteFile.exists()) {
				if (!deleteFile.getParentFile().exists()) {
					deleteFile.getParentFile().mkdirs();
				}                        	
				deleteFile.createNewFile();
			}                         	            
			
			pwMap.put("DELETE", new PrintWriter(new FileOutputStream(deleteFile, true), true));
		}

        if (isTriggerOff) {
        	try {
	        	// A write to a key with no open writer only prints a message, so one trigger off
	        	// block works for any mix of flags.
	        	write("ADD", "trigger off;\n");
	            write("CONNECT", "trigger off;\n");
	            write("DELETE", "trigger off;\n");
        	} catch (Exception e) {
				System.out.println("Print Writer is closed.");
			}
        }
    }
    
    public void close() {

		try {
			if(pwMap != null){
				PrintWriter pw = null;
				if(!isDeleteOnly){
					pw = pwMap.get("ADD");
					if (pw != null) {
						if (isTriggerOff) {
							write("ADD", "trigger on;\n");
						}
						pw.flush();
						pw.close();					
					}
					pw = pwMap.get("CONNECT");
					if (pw != null) {
						if (isTriggerOff) {
							write("CONNECT", "trigger on;\n");
						}
						pw.flush();
						pw.close();	
					}
				}
				pw = pwMap.get("DELETE");
				if (pw != null) {
					if (isTriggerOff) {
						write("DELETE", "trigger on;\n");
					}
					pw.flush();
					pw.close();	
				}
				// After the clear, later writes find no writer and only print a message.
				pwMap.clear();
			}
		} catch (Exception e) {
			System.out.println("Print Writer is closed.");
		} 	
        
    }  
    
    public void write (String eventType, String mql) {
        PrintWriter pw = pwMap.get(eventType);
        if(pw != null){
        	pw.write(mql);
            pw.flush();            
        } else {
        	System.out.println("PrintWriter is closed");
        }
    }
}
