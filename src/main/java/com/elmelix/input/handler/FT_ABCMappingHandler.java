package com.elmelix.input.handler;

import com.elmelix.input.FunctionalExcel;
import com.elmelix.input.IFSHandler;
import com.elmelix.util.CommonUtil;
import com.elmelix.util.DL_InputConstants;
import com.elmelix.util.PJ_PropertiesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class generates functional mapping for 
 * ABC Class, ABCType, ProductMainType 
 * 
 */

public class FT_ABCMappingHandler implements IFSHandler, DL_InputConstants {

	PJ_PropertiesUtil props;
	String strSheetKey = "";

	public FT_ABCMappingHandler(PJ_PropertiesUtil props, String strSheetKey, Integer iTotal){
		this.props=props;
		this.strSheetKey = strSheetKey;
	}

	/**
	 * Each input row yields three parent records in this order: the product main type, then the
	 * ABC class, then the ABC type. Absent columns are passed on as null.
	 */
	public void addFSRow(FunctionalExcel functionalExcel, Map<String, String> preReqColumn, int iCurrentRowIndex) {

		String testCaseId = preReqColumn.get("TEST_CASE_ID");
		String pmtName = preReqColumn.get("PRODUCT_MAIN_TYPE");
		String abcClass = preReqColumn.get("ABC_CLASS");
		String abcType = preReqColumn.get("ABC_TYPE");
		String productName = preReqColumn.get("PRODUCT_NAME");
		String productCategory = preReqColumn.get("PRODUCT_CATEGORY");

		/*Adding ProductMainType*/
		addPMTConnection(functionalExcel, testCaseId, pmtName, abcClass, abcType);

		/*Adding ABCClass*/
		addABCClassConnections(functionalExcel, testCaseId, abcClass, abcType, productCategory, productName);

		/*Adding ABCType*/
		addABCTypeConnections(functionalExcel, testCaseId, abcType, productCategory, productName);
	}

	/*No connections are required from folders*/
	public void addFolderConnection (FunctionalExcel functionalExcel){

	}

	/**
	 * This function will generates functional records for ProductMainType Connections
	 * @param functionalExcel
	 * @param testCaseId
	 * @param PMTName
	 * @param abcClass
	 * @param abcType
	 */
	public void addPMTConnection(FunctionalExcel functionalExcel, String testCaseId, String PMTName, String abcClass, String abcType){
		/*Parent details map*/
		Map<String,String> attrMap = new HashMap<String,String>();
		// The property key is "PMT." plus the name with spaces turned into underscores, so "Main
		// Type" looks up "PMT.Main_Type". A row without PRODUCT_MAIN_TYPE throws
		// NullPointerException here.
		attrMap.put("ERI_AssociatedEnoviaType", props.get("PMT."+PMTName.replace(" ", "_")));

		/*Adding Parent Details*/
		Map<String,Object> newRow = CommonUtil.addParentDetails(testCaseId, "ERI_ProductMainType", PMTName , "-", "ERI_ProductMainType", "Active", attrMap);

		List<Map<String,Object>> relMapList = new ArrayList<Map<String,Object>>();

		/*Adding Child Details*/
		CommonUtil.addChildDetails(relMapList, "to", "ERI_PMTRelatedProductType", "ERI_ABCClass"	, abcClass, "-", "Libraries", "Active", null);
		// Both the class and the type are linked to the main type through the same relationship
		// name.
		CommonUtil.addChildDetails(relMapList, "to", "ERI_PMTRelatedProductType", "ERI_ABCType",	abcType	, "-", "Classification", "Active", null);

		// The children travel with the parent row under REL_MAPLIST; this handler adds no separate
		// child rows.
		newRow.put("REL_MAPLIST",relMapList);
		functionalExcel.addObject(newRow);
	}

	/**
	 * This function will generates functional records for ABCClass Connections
	 * @param functionalExcel
	 * @param testCaseId
	 * @param abcClass
	 * @param abcType
	 * @param productCategory
	 * @param productName
	 */
	public void addABCClassConnections(FunctionalExcel functionalExcel, String testCaseId, 
			String abcClass, String abcType, String productCategory, String productName){


		/*Adding Parent Details*/
		Map<String,Object> newRow = CommonUtil.addParentDetails(testCaseId, "ERI_ABCClass", abcClass , "-", "Libraries"	, "Active", null);

		List<Map<String,Object>> relMapList = new ArrayList<Map<String,Object>>();

		/*Adding Child Details*/
		CommonUtil.addChildDetails(relMapList, "to", "Subclass"		, "ERI_ABCType", abcType, "-", "Classification", "Active", null);

		// One map instance is passed to both the category and the product-type children, so both
		// carry ERI_IsDefault=Yes.
		Map<String,String> attrMap = new HashMap<String,String>();
		attrMap.put("ERI_IsDefault", "Yes");

		// The same category and product-type links are made again from the ABC type, so each row
		// connects them to both the class and the type.
		CommonUtil.addChildDetails(relMapList, "to", "ERI_AssociatedProductCategory", "ERI_ProductCategory"	, productCategory, "-", "ERI_ProductDefinition", "Active", attrMap);
		CommonUtil.addChildDetails(relMapList, "to", "ERI_AssociatedProductType"	, "ERI_ProductType"		, productName	 , "-", "ERI_ProductDefinition", "Active", attrMap);

		newRow.put("REL_MAPLIST",relMapList);
		functionalExcel.addObject(newRow);

	}

	/**
	 * This function will generates functional records for ABCType Connections
	 * @param functionalExcel
	 * @param testCaseId
	 * @param abcType
	 * @param productCategory
	 * @param productName
	 */
	public void addABCTypeConnections(FunctionalExcel functionalExcel, String testCaseId, String abcType, String productCategory, String productName) {


		/*Adding Parent Details*/
		Map<String,Object> newRow = CommonUtil.addParentDetails(testCaseId, "ERI_ABCType", abcType , "-", "Classification", "Active", null);

		List<Map<String,Object>> relMapList = new ArrayList<Map<String,Object>>();
		Map<String,String> attrMap = new HashMap<String,String>();
		attrMap.put("ERI_IsDefault", "Yes");

		/*Adding Child Details*/
		CommonUtil.addChildDetails(relMapList, "to", "ERI_AssociatedProductCategory", "ERI_ProductCategory"	, productCategory, "-", "ERI_ProductDefinition", "Active", attrMap);
		CommonUtil.addChildDetails(relMapList, "to", "ERI_AssociatedProductType"	, "ERI_ProductType"		, productName	 , "-", "ERI_ProductDefinition", "Active", attrMap);

		newRow.put("REL_MAPLIST",relMapList);
		functionalExcel.addObject(newRow);
	}

}
