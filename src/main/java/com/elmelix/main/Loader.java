/*
 * Loader step reached from App with the full argument array. It checks the license again and reads
 * the mode, type and optional instance from arguments 1 to 3. It then sets up logging, loads the
 * properties file and runs a master loader, a client loader or a direct MQL executor, depending on
 * the mode.
 */
package com.elmelix.main;

import com.elmelix.loader.MQLExecutor;
import com.elmelix.loader.distrib.ClientLoader;
import com.elmelix.loader.distrib.MasterLoader;
import com.elmelix.util.CommonUtil;
import com.elmelix.util.DLContansts;
import com.elmelix.util.PropertiesUtil;
import com.steepgraph.licensing.LicensingManager;

import java.io.File;

import org.apache.log4j.Logger;

public class Loader implements DLContansts{

    /**
     * Main Method to initiate the Loading process
     * @param args
     * @throws Exception
     */
    public static void load (String [] args) throws Exception {
        LicensingManager licenseManager = new LicensingManager();            
        if (!"LICENSE_VALID".equals(licenseManager.validateLicense(LICENSE_FILE, "3DX Data Loader Tool").toString())) {
            throw new Exception("Invalid License. Please contact admin.");
        }

        // Needs at least three arguments, since indexes 1 and 2 are read without a length check.
        String strMode = args[1];
        String strType = args[2];
        String strInstance = (args.length > 3) ? args[3] : "";

        // A blank instance such as two spaces becomes an empty string, so logging setup and the
        // loaders get a single form for no instance.
        if (strInstance == null || "".equals(strInstance.trim())) {
            strInstance = "";
        }

        CommonUtil.initLog4jProperties("MQLLoader", strMode, strType, strInstance);

        Logger logger = Logger.getLogger(Loader.class);

        logger.debug("args.length: " + args.length);
        logger.debug("Mode: " + strMode);
        logger.debug("Type: " + strType);
        logger.debug("Instance: " + strInstance);

        PropertiesUtil.loadProperties("conf" + File.separator + "DataLoader.properties");

        if ("Master".equals(strMode)) {
            new MasterLoader(strType, strInstance).load();
        } else if ("Client".equals(strMode)) {
            new ClientLoader().load();
        } else {
            // Any mode other than Master or Client is passed to the executor as it is.
            new MQLExecutor(strMode, strType, strInstance).start();
        }
    }
}
