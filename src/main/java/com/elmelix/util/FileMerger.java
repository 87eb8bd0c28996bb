/*
 * Merges the numbered MQL files of each test case into one file per type. main reads the package
 * names and test case IDs from MQLExecutor.properties and resolves each test case's
 * MQL/Prerequisite directory under the root above 00_LoadScript. It hands that directory to
 * startMerger only when a _1_addBus.mql file exists there. startMerger runs fileMerger once per
 * type, and fileMerger reads the matching files in numeric order into the shared list field and
 * deletes each one. fileWriter then drops duplicates, adds trigger lines for connection files and
 * writes the result, and list is cleared after each type.
 */
package com.elmelix.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * This utility merges the numbered addBus, addConnection and deleteBus mql files of each test case's
 * MQL/Prerequisite directory into one file per type
 *
 */
public class FileMerger {

	/**
	 * Set only for WP03B1 or WP03B2 packages and reset for each package, so no other package is
	 * merged.
	 */
	private static boolean flagID =false;
	private static String testCaseId[];
	public static String userDir="";
	public static String fileName="";
	private List<String> list;
	private static BufferedReader fileReader;

	public static void main(String[] args) throws Exception {
		
		// The path is relative, so the tool must be started from a directory that holds
		// conf/MQLExecutor.properties.
		PropertiesUtil.loadProperties("conf"+File.separator+"MQLExecutor.properties");
		String thread="";
		// An optional second argument sets a key prefix: with args[1] = "T1" the keys read are
		// T1.WORK_PACKAGE_NAME and T1.TEST_CASE_ID, and without it the unprefixed keys are read.
		if(args.length > 1){
			if(args[1]!=null && !"".equals(args[1])){
				thread=args[1].trim()+".";
			}
		}
		String userDir= System.getProperty("user.dir");
		int indexOfLoadDir = userDir.indexOf("00_LoadScript");
		// The root is everything before the separator in front of 00_LoadScript, so
		// /work/00_LoadScript/bin gives /work; the working directory must contain 00_LoadScript,
		// or substring throws.
		String rootDir = userDir.substring(0, indexOfLoadDir-1);
		String pkg[] = PropertiesUtil.get(thread+"WORK_PACKAGE_NAME").split(",");
		String strTC = PropertiesUtil.get(thread+"TEST_CASE_ID");
		File pkgDir = null;
		for (int i = 0; i < pkg.length; i++) {
			pkgDir= new File(rootDir + File.separator + pkg[i])	;
			flagID=false;
			if(pkg[i].contains("WP03B1")||pkg[i].contains("WP03B2")){
				if("ALL".equals(strTC.trim())){
					System.out.println("Getting ALL TEST_CASE_IDs from properties");
					// A null filter makes list return every entry name in the package directory,
					// so each entry there is treated as a test case ID.
					testCaseId = pkgDir.list(null);
					flagID=true;
				}else if(strTC!=null && !"".equals(strTC)){
					System.out.println("Getting listed TEST_CASE_IDs from properties");
					testCaseId = strTC.split(",");	
					flagID=true;
				}else{
					System.out.println("Invalid TEST_CASE ID provided...");
				}
			}
				try {
					if(flagID){
						for (int j = 0; j < testCaseId.length; j++) {
							File prerequisiteDir = new File(pkgDir.getAbsolutePath() + File.separator + testCaseId[j] + File.separator + "MQL"+File.separator+"Prerequisite");
						
							// The prefix joins the part after the first underscore of the package
							// name with the test case ID, so package P_WP03B1 and TC01 give
							// .../Prerequisite/WP03B1_TC01; a package name without an underscore
							// makes split(...)[1] throw, and the catch below then ends that
							// package's remaining test cases.
							String mqlPath =prerequisiteDir.getAbsolutePath() +File.separator+pkg[i].split("_")[1] + "_" + testCaseId[j];
							// Skip test case if it has no numbered addBus file to merge
							if(!(new File(mqlPath+"_1_addBus.mql").exists())){
								continue;
							}
							System.out.println("Merging Package:"+pkg[i]+"\n"+"Merging Directory:"+testCaseId[j]);
							// A fresh instance per test case gives each merge its own list.
							FileMerger fm= new FileMerger();
							fm.startMerger(prerequisiteDir,mqlPath);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			

		}
	}

	private void startMerger(File dirFile,String outputFilePath) {
		System.out.println("startMerger:: START");
		System.out.println("Merging files from directory ::"+dirFile.getAbsolutePath());
		list=new ArrayList<String>();
		
		fileMerger(dirFile, "addBus", new File(outputFilePath+"_addBus.mql"));
		fileMerger(dirFile, "addConnection", new File(outputFilePath+"_addConnection.mql"));
		fileMerger(dirFile, "deleteBus", new File(outputFilePath+"_deleteBus.mql"));
		
		
		
		System.out.println("startMerger:: END");
	}

	private void fileMerger(File dir, final String mqlType, File outputFile) {
		
		System.out.println("fileMerger:: START");
		// The output name also contains mqlType, so an older output must be removed first or the
		// filter below would read it back in as an input.
		deleteExistingFile(outputFile);
		File fileArray[] = sortByNumber(dir.listFiles(new FilenameFilter  () {
			
			public boolean accept(File dir, String name) {
				if (name.contains(mqlType)) {
					return true;
				} else {
					return false;
				}
			}
		}));
		
		String strMqlCommand="";
		for (File child : fileArray) {
			try {
				 fileReader = new BufferedReader(new FileReader(child));
				 while ((strMqlCommand = fileReader.readLine()) != null) {
					 // Blank lines and lines that add or delete an ERI_Document bus are dropped;
					 // kept lines are trimmed, so duplicates that differ only in surrounding
					 // spaces match later in fileWriter.
					 if(!("".equals(strMqlCommand.trim())) && !strMqlCommand.contains("add bus \"ERI_Document\"") && !strMqlCommand.contains("delete bus \"ERI_Document\"") ){
						 list.add(strMqlCommand.trim());
					 }
					 
				 }
				 fileReader.close();
				 // Each input is deleted once read, so a later run skips this test case because
				 // _1_addBus.mql no longer exists.
				 deleteExistingFile(child);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		fileWriter(list, outputFile);
		list.clear();
		System.out.println("fileMerger:: END");
	}

	private void fileWriter(List<String> mqlLines, File outputFile) {

		List<String> mergedLines= new ArrayList<String>();
		boolean connectionFlag =false;
		if(outputFile.getName().contains("addConnection")){
			connectionFlag=true;
		}
		String str ="";
		

		for (int i = 0; i < mqlLines.size(); i++) {
			str = mqlLines.get(i);
			// For addConnection output, trigger on; goes before the first line of each run of
			// execute program lines, and trigger off; goes before the first line of each run of
			// ERI_InformationStructure connect lines; index 0 never gets an inserted line, so
			// [connect A, execute X, execute Y] becomes [connect A, trigger on;, execute X,
			// execute Y].
			if(connectionFlag){
				if(i !=0){
					if(str.contains("execute program") && !mqlLines.get(i -1).contains("execute program")){
						mergedLines.add("trigger on;");
					}	
								
				}	
				
				if(i !=0){
					if(!mqlLines.get(i -1).contains("connect bus \"ERI_InformationStructure\"") && str.contains("connect bus \"ERI_InformationStructure\"")){
						mergedLines.add("trigger off;");
					}	
				}
				
			}
			// Lines containing trigger are always kept so every switch survives, while each other
			// line is kept only at its first occurrence.
			if(str.contains("trigger")){
				mergedLines.add(str);	
			}else if (!mergedLines.contains(str)){
				mergedLines.add(str);	
			}
			
		}
		try {
			// The file is opened to append, but fileMerger deleted it beforehand, so it holds only
			// this merge.
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputFile,
					true));
			for (String mergedLine : mergedLines) {
				
				bw.write(mergedLine);
				bw.newLine();
			}
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
			
		}
	}

	/**
	 * Sorts the array in place by the number in each name, so _2_ comes before _10_, unlike a
	 * plain name sort, and names without a number sort as 0.
	 */
	public File[] sortByNumber(File[] files) {
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File o1, File o2) {
				int n1 = extractNumber(o1.getName());
				int n2 = extractNumber(o2.getName());
				return n1 - n2;
			}
		});
		return files;
	}

	/**
	 * Reads the number from the third underscore separated part of the file name,
	 * e.g. 1 from WP03B1_TC01_1_addBus.mql
	 * 
	 * @param name
	 * @return
	 */
	private int extractNumber(String name) {
		int i = 0;
		try {
			String number = name.split("_")[2];
			i = Integer.parseInt(number);
		} catch (Exception e) {
			i = 0; // if filename does not match the format then default to 0
		}
		return i;
	}
	/**
	 * A failed delete is only printed, so the caller carries on with the old file still in place.
	 */
	private void deleteExistingFile(File file) {
		if(file.exists()){
			if(file.delete()){
				System.out.println("Deleting file ::"+ file.getName());
			}else{
				System.out.println("File ::"+ file.getName()+" could not be deleted...");
			}
		}
	}
}
