/*
 * Builds escape-mode MQL commands that create, modify, delete and connect business objects, and
 * writes them through a FileHandler to its ADD, CONNECT and DELETE streams. All state is static
 * and lasts for the whole JVM, whichever FileHandler is passed. Records of type, name and revision
 * keys, deleted keys and emitted connect commands suppress duplicates across every call.
 * appendAddBus may call postProcessingForMaster, which adds master objects for mapped types.
 * createConnectBus calls appendAddBus and appendDeleteBus for each target object before it writes
 * its connections.
 */
package com.elmelix.tomql;

import com.elmelix.util.DL_InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class BuildMQL implements DL_InputConstants {
	
	/**
	 * Maps a loaded type to the master type created beside it in postProcessingForMaster; only
	 * types listed here get a master object.
	 */
	private static Map<String , String> masterTypeMapping = new HashMap<String , String>();
	
	/**
	 * Keyed by master type, this gives the relationship that connects a master to its object;
	 * every value of masterTypeMapping has an entry here and in typeToPolicyMapping.
	 */
	private static Map<String , String> masterRelMapping = new HashMap<String , String>();

	private static Map<String , String> typeToPolicyMapping = new HashMap<String , String>();
	
	/**
	 * Maps the key type|name|revision to the attribute names already emitted for that object;
	 * appendAddBus uses it to choose between add, mod and skip.
	 */
	private static Map<String, Set<String>> processedTNR = new HashMap<String, Set<String>>();
	
	/**
	 * Full text of every connect command already written, compared as exact strings, attributes
	 * included.
	 */
	private static List<String> processedRel = new ArrayList<String>();
	
	/**
	 * Type|name|revision keys that have already been given a delete command.
	 */
	private static List<String> processedDel = new ArrayList<String>();
	
	private static Logger logger = Logger.getLogger(BuildMQL.class);
	
	static {
		masterTypeMapping.put("ERI_ApplicationSystemProduct", "ERI_Model");
        masterTypeMapping.put("ERI_FunctionalProduct", "ERI_Model");
        masterTypeMapping.put("ERI_SourceSystemProduct", "ERI_Model");
        masterTypeMapping.put("ERI_GenericProduct", "ERI_Model");
        masterTypeMapping.put("ERI_GenericProductGroup", "ERI_ProductLineMaster");
        masterTypeMapping.put("ERI_GenericPart", "Part Master");
        masterTypeMapping.put("ERI_LogicalFeature", "ERI_LogicalFeatureMaster");
        masterTypeMapping.put("ERI_MarketOffering", "ERI_Model");
        masterTypeMapping.put("ERI_MarketOfferingArea", "ERI_ProductLineMaster");
        masterTypeMapping.put("ERI_MarketOfferingRelease", "ERI_Model");
        masterTypeMapping.put("ERI_MarketOfferingVariant", "ERI_Model");
        masterTypeMapping.put("ERI_ProductPackagingObject", "ERI_Model");
        masterTypeMapping.put("ERI_ProductProfitabilityDerivation", "ERI_Model");
                
        masterTypeMapping.put("ERI_HardwareRealizationProduct", "Part Master");
        masterTypeMapping.put("ERI_InformationRealizationProduct", "Part Master");
        masterTypeMapping.put("ERI_License", "Part Master");
        masterTypeMapping.put("ERI_ServiceRealizationProduct", "Part Master");
        masterTypeMapping.put("ERI_SoftwareRealizationProduct", "Part Master");
        
        masterRelMapping.put("ERI_Model", "Main Product");
        
        masterRelMapping.put("ERI_ProductLineMaster", "ERI_ProductLineMaster");
        
        masterRelMapping.put("Part Master", "Part Revision");
        
        masterRelMapping.put("ERI_LogicalFeatureMaster", "Logical Feature");
        
        typeToPolicyMapping.put("ERI_Model", "ERI_Model");
                
        typeToPolicyMapping.put("ERI_ProductLineMaster", "ERI_ProductLineMaster");
        
        typeToPolicyMapping.put("Part Master", "Part Master");
        
        typeToPolicyMapping.put("ERI_LogicalFeatureMaster", "ERI_LogicalFeatureMaster");
	}
	
    /*
     *This method generates add bus command and appends to feed file
    */    
    public static void appendAddBus(FileHandler fh, String strType, String strName, String revision, String policy, String state,
                    Map<String, String> attrMap, String auto) {
        
    	String key = strType + "|" + strName + "|" + revision;
    	String event = "add";
    	boolean isModEvent = false;
    	boolean bProcessObject = true;
    	// For a key already seen, a mod is emitted only when attrMap brings a name not yet
    	// recorded. For example, a first call with {A} gives add, a later call with {A, B} records
    	// B and gives a mod carrying both A and B, and a third call with {B} is skipped.
    	if (processedTNR.keySet().contains(key)) {
    		if (attrMap != null && !attrMap.isEmpty()) {
	    		Set<String> attrNameList = processedTNR.get(key);
	    		if (attrNameList != null && !attrNameList.containsAll(attrMap.keySet())) {	    			
	    			attrNameList.addAll(attrMap.keySet());
	    			event = "mod";
	    			isModEvent = true;
	    		} else {
	    			bProcessObject = false;
	    		}
    		} else {
    			bProcessObject = false;
    		}
    	} else {
    		//put the key with attributes in the map.
    		Set<String> attrNameList = new HashSet<String>();
    		// The first sight of a key always emits add, even with a null or empty attrMap, and
    		// records whatever names it has.
    		if (attrMap != null) {    			    			
    			attrNameList.addAll(attrMap.keySet());
    		}
    		processedTNR.put(key, attrNameList);
    	}
    	
    	logger.debug("ADD BUS: to process " + bProcessObject);
    	
    	if (bProcessObject) {
    		
	        StringBuilder addbus = new StringBuilder();
	        // A mod keeps the same policy, vault and state clauses; only the verb changes.
	        addbus.append("escape ").append(event).append(" bus \"").append(escapeMQL(strType)).append("\" \"").append(escapeMQL(strName)).append("\" \"").append(escapeMQL(revision))
	                        .append("\" policy \"").append(escapeMQL(policy.trim())).append("\" vault \"eService Production\" \"current\" \"").append(escapeMQL(state)).append("\"");
	        
	        addAttribiuteToMQL(addbus, attrMap);
	
	        addbus.append(";\n");
	        
	        // Master post-processing runs only for add, so a mod never recreates the master
	        // objects; it appends its lines to addbus before the ADD write below.
	        if ("yes".equalsIgnoreCase(auto) && !isModEvent) {
	            postProcessingForMaster(fh, addbus, strType, strName, revision, policy);
	        }        
	        logger.debug("ADD BUS: MQL " + addbus.toString());
	        // The add command, together with any master add and custom program line, goes out in
	        // one ADD write, after the CONNECT and DELETE lines that postProcessingForMaster has
	        // already written.
	        fh.write("ADD", addbus.toString());
        }
    }
 
    /**
    * This method generates the mql for attributes and appends it to the mql string.
    */ 
    public static void addAttribiuteToMQL(StringBuilder addbus, Map<String,String> attrMap) {
            
            // A null or empty map adds nothing; each pair becomes a quoted name and value, in map
            // iteration order.
            if(null != attrMap && attrMap.size() > 0) { 
                    for (Map.Entry<String, String> attrEntry :  attrMap.entrySet()) {
                            addbus.append(" \""+escapeMQL(attrEntry.getKey())+"\" \""+escapeMQL(attrEntry.getValue())+"\"");
                    }
            }
    }

    /**
     * Escapes backslashes and double quotes of a value placed inside a quoted argument of an escape mode MQL command.
     */
    private static String escapeMQL(String value) {
            if (value == null) {
                    return null;
            }
            // Backslashes are doubled before quotes are escaped; otherwise the backslash added for
            // a quote would be doubled as well. For example, the text a"b\c becomes a\"b\\c.
            return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
    
	/**
     * This method applies the post processing to the master mapped objects.
     */
    public static void postProcessingForMaster(FileHandler fh, StringBuilder addbus, String strType, String strName,
                    String revision, String policy) {
                    
            // Unmapped types get only the custom program line at the end. A mapped type gets a
            // master object with revision -, a policy named after the master type and state
            // Exists, appended to the add command so it is created in the same ADD write.
            if (masterTypeMapping.keySet().contains(strType)) {
            	    //Creating Master objects
            	    String masterType = masterTypeMapping.get(strType);
            		addbus.append("escape add bus \"").append(masterType).append("\" \"").append(escapeMQL(strName)).append("\" \"-\"")
            						.append(" policy \"").append(typeToPolicyMapping.get(masterType)).append("\"")
            						.append(" vault \"eService Production\" \"current\" \"Exists\"");
            		
            		addbus.append(";\n");
		            
            		// Connections from the master go to the object through the mapped relationship
            		// and to a fixed company object through two responsibility relationships; then
            		// come three responsibility connections from the object itself to that
            		// company.
            		StringBuilder connectBus = new StringBuilder();
            		//Master Connect
            		connectBus.append("escape connect bus \"").append(masterType).append("\" \"").append(escapeMQL(strName))
            						.append("\" \"-\" relationship \"").append(masterRelMapping.get(masterType))
            						.append("\"  to \"").append(escapeMQL(strType)).append("\" \"").append(escapeMQL(strName)).append("\" \"").append(escapeMQL(revision)).append("\";\n");
            		//Supply Responsibility
            		connectBus.append("escape connect bus \"" + masterType + "\" \"" + escapeMQL(strName)
                            		+ "\" \"-\" relationship \"ERI_SupplyResponsibility\""
                            		+ "  to \"Company\" \"Ericsson\" \"-\";\n");
            		//Product Owner
            		connectBus.append("escape connect bus \"" + masterType + "\" \"" + escapeMQL(strName)
                            +	"\" \"-\" relationship \"ERI_ProductOwner\"" + "  to \"Company\" \"Ericsson\" \"-\";\n");
            		
            		connectBus.append("escape connect bus \"").append(escapeMQL(strType)).append("\" \"").append(escapeMQL(strName)).append("\" \"").append(escapeMQL(revision))
            			.append("\" relationship \"ERI_DesignResponsibility\"  to \"Company\" \"Ericsson\" \"-\";\n");
            			
            		connectBus.append("escape connect bus \"").append(escapeMQL(strType)).append("\" \"").append(escapeMQL(strName)).append("\" \"").append(escapeMQL(revision))
        						.append("\" relationship \"ERI_MaintenanceResponsibility\"  to \"Company\" \"Ericsson\" \"-\";\n");
            		
            		connectBus.append("escape connect bus \"").append(escapeMQL(strType)).append("\" \"").append(escapeMQL(strName)).append("\" \"").append(escapeMQL(revision))
        						.append("\" relationship \"ERI_ReleaseResponsibility\"  to \"Company\" \"Ericsson\" \"-\";\n");
            		
            		// The connections and the master's delete are written at once to their own
            		// streams, while the add commands stay in addbus for the caller to write.
            		fh.write("CONNECT", connectBus.toString());
            		
            		//delete the master object
            		fh.write("DELETE", "escape delete bus \"" + masterType +"\" \"" + escapeMQL(strName) + "\" \"-\";\n");
            }
            
            // Appended for every type, mapped or not, so each add with auto yes ends with a call
            // to the custom program for that object.
            addbus.append("escape execute program ERI_CustomProcessing -method postProcessingForAddBus \"").append(escapeMQL(strType))
            .append("\" \"").append(escapeMQL(strName)).append("\" \"").append(escapeMQL(revision)).append("\"; \n");
    }

    public static void appendDeleteBus(FileHandler fh, String strType, String strName, String revision) {
    	// Each type|name|revision gets one delete command per JVM run; later calls with the same
    	// key write nothing.
    	if (!processedDel.contains(strType + "|" + strName + "|" + revision)) {
	    	StringBuilder deleteBus = new StringBuilder();
	        deleteBus.append("escape delete bus \"").append(escapeMQL(strType)).append("\" \"").append(escapeMQL(strName)).append("\" \"").append(escapeMQL(revision)).append("\";\n");
	        
	        fh.write("DELETE", deleteBus.toString());
	        
	        processedDel.add(strType + "|" + strName + "|" + revision);
    	}
    }
    
    /**
     * For each relationship map this builds one command ending in a semicolon and newline, drops
     * any command already written in an earlier call, and sends the rest in a single CONNECT
     * write.
     */
    public static void createConnectBus(FileHandler fh, String strType, String strName, String strRevision,
            List<Map<String, Object>> relMapList, String wpName) {
    	System.out.println("-------------Inside createConnectBus()------------");
        StringBuilder connectBusAll = new StringBuilder();
        
        for (Map<String, Object> relMap : relMapList) {
            StringBuilder connectBus = new StringBuilder();
            
            String relationshipName = (String) relMap.get("REL_ACTUAL");
            String toType = (String) relMap.get("TO_TYPE");
            String toName = (String) relMap.get("TO_NAME");
            String toRev = (String) relMap.get("TO_REVISION");
            String toPolicy = (String) relMap.get("TO_POLICY");
            String toState = (String) relMap.get("TO_STATE");
            Map<String, String> attrMap = (Map<String, String>) relMap.get("ATTR_MAP");
            
            // A ${FILE} relationship, in any letter case, becomes a file checkin on the source
            // object; the format and file name come from ATTR_MAP, and the path is
            // mql/<wpName>/FILES/<name>.
            if ("${FILE}".equalsIgnoreCase(relationshipName)) {
                
                String format = attrMap.get("FILE_FORMAT");
                String fileName = attrMap.get("FILE_NAME");
                
                connectBus.append("escape checkin bus \"").append(escapeMQL(strType)).append("\" \"").append(escapeMQL(strName))
                .append("\" \"").append(escapeMQL(strRevision)).append("\" format \"").append(escapeMQL(format)).append("\" \"mql/" + escapeMQL(wpName) + "/FILES/"
                                + escapeMQL(fileName) + "\"");
            } else {
            	String skipAddDelete = (String) relMap.get("SKIP_ADD_DELETE");
            	logger.debug("KEY_SKIP_ADD_DELETE====>"+skipAddDelete);
            	// Unless skipped, the target gets an add with no attributes or master
            	// post-processing, followed by a delete. Both are deduplicated, so a target
            	// already added earlier gets no second add.
            	if(!"yes".equalsIgnoreCase(skipAddDelete)){
	            	appendAddBus(fh, toType, toName, toRev, toPolicy, toState, null, "");
	            	appendDeleteBus(fh, toType, toName, toRev);
            	}
                String strProcessRel = (String) relMap.get("AUTOGENERATE");
                //To check for auto-generation logic
                if ("yes".equalsIgnoreCase(strProcessRel)) {
                    connectBus.append("escape execute program ERI_CustomProcessing -method postProcessingForStaticConnectBus \"")
                            .append(escapeMQL(relationshipName)).append("\" \"").append(escapeMQL(strType)).append("\" \"").append(escapeMQL(strName))
                            .append("\" \"").append(escapeMQL(strRevision)).append("\" \"").append(escapeMQL(toType)).append("\" \"")
                            .append(escapeMQL(toName)).append("\" \"").append(escapeMQL(toRev)).append("\"");
                } else {
                	System.out.println("-------------Inside connectBus ELSE--------------");
                    // Only the exact value "to" connects source to target; any other value, null
                    // included, reverses the direction.
                    if ("to".equals((String)relMap.get("DIRECTION"))) {
	                    connectBus.append("escape connect bus \"").append(escapeMQL(strType)).append("\" \"").append(escapeMQL(strName))
	                    .append("\" \"").append(escapeMQL(strRevision)).append("\" relationship \"").append(escapeMQL(relationshipName))
	                    .append("\"  to \"").append(escapeMQL(toType)).append("\" \"").append(escapeMQL(toName)).append("\" \"").append(escapeMQL(toRev))
	                    .append("\"");
                    } else {
                    	connectBus.append("escape connect bus \"").append(escapeMQL(toType)).append("\" \"").append(escapeMQL(toName))
	                    .append("\" \"").append(escapeMQL(toRev)).append("\" relationship \"").append(escapeMQL(relationshipName))
	                    .append("\"  to \"").append(escapeMQL(strType)).append("\" \"").append(escapeMQL(strName)).append("\" \"").append(escapeMQL(strRevision))
	                    .append("\"");
                    }             
                    
                    addAttribiuteToMQL(connectBus, attrMap);
                }
            }
            
            connectBus.append(";\n");
            logger.debug("CONNECT BUS: MQL " + connectBus.toString());
            // Deduplication is on the whole command text, so the same pair under another
            // relationship, direction or attribute set is still written.
            if (!processedRel.contains(connectBus.toString())) {
            	connectBusAll.append(connectBus);
            	processedRel.add(connectBus.toString());
            }
        }   
        // Nothing is written when relMapList is empty or every command was a duplicate.
        if (connectBusAll.length() > 0) {
        	logger.debug("connectBusAll: " + connectBusAll.toString());
        	fh.write("CONNECT", connectBusAll.toString());
        }
    }
}
