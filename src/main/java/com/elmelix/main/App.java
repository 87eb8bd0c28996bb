/*
 * Entry point that checks a license, then runs one of three jobs chosen by the first argument
 * (spreadsheet input processing, MQL generation from the file system, or the loader), and finally
 * prints the elapsed time.
 */
package com.elmelix.main;

import com.elmelix.input.ProcessInput;
import com.elmelix.tomql.GenerateMQL;
import com.elmelix.util.CommonUtil;
import com.elmelix.util.DLContansts;
import com.steepgraph.licensing.LicensingManager;

import java.util.Date;

/**
 * Main class to hit the process
 */
public class App implements DLContansts{

    public static String ROOT_DIR = "";

    /**
     * Main method to start the processing based on input argument
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        long strtTime = new Date().getTime();
        // With no arguments the job name is DEFAULT, which matches no branch, so only the license
        // check and the timing run.
        String func = (args != null && args.length > 0) ? args[0] : "DEFAULT";
        ROOT_DIR = System.getProperty("user.dir");

        LicensingManager licenseManager = new LicensingManager();            
        if (!"LICENSE_VALID".equals(licenseManager.validateLicense(LICENSE_FILE, "3DX Data Loader Tool").toString())) {
            throw new Exception("Invalid License. Please contact admin.");
        }

        try {
            if ("ProcessInput".equals(func)) {
                new ProcessInput().processExcel();
            } else if ("FSToMQL".equals(func)) {
                new GenerateMQL().generateMQLFromFS();
            } else if ("Loader".equals(func)) {
                Loader.load(args);
            }
        } catch (Exception e) {
            // A failing job is only printed, so the total time below is still reported.
            e.printStackTrace();
        }

        System.out.println("Total Time Taken: " + CommonUtil.friendlyTimeDiff(new Date().getTime() - strtTime));
    }
}
