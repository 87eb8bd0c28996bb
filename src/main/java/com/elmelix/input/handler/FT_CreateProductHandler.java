/*
 * Turns each qualifying input row into product records and, for the full-series scenarios, one
 * ABCType record carrying the sequence range attributes, appending all of them to the functional
 * sheet through addNewFunctionalRow. A row qualifies only when its EX_SCOPE and SCOPE columns
 * equal the sheet's configured execution scope and scope. The digit columns choose the sequence
 * width and the top of the range. The SEQUENCE_CONDITION value then decides which sequence numbers
 * get a product. Rows that were handled have their column map cleared afterwards.
 */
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
 * This class generates functional records for products 
 * and the sequence range of their ABCType 
 * 
 */

public class FT_CreateProductHandler implements IFSHandler, DL_InputConstants {

	String strSheetKey = "";
	PJ_PropertiesUtil props;
	/**
	 * Skip lists for the gap scenarios, filled once in the constructor: one holds 10, the other 5,
	 * 10, 15, 20 and 25; skipNmber is pointed at one of them for each gap row.
	 */
	List<Integer> skip1Nmber = new ArrayList<Integer>();
	List<Integer> skip5Nmber = new ArrayList<Integer>();
	List<Integer> skipNmber = new ArrayList<Integer>();

	public FT_CreateProductHandler(PJ_PropertiesUtil props, String strSheetKey, Integer iTotal){
		this.strSheetKey = strSheetKey;
		this.props=props;

		skip1Nmber.add(10);
		skip5Nmber.add(5);
		skip5Nmber.add(10);
		skip5Nmber.add(15);
		skip5Nmber.add(20);
		skip5Nmber.add(25);


	}

	public void addFSRow(FunctionalExcel functionalExcel, Map<String, String> preReqColumn, int iCurrentRowIndex) {

		String prefix 		= props.get(strSheetKey + ".prefix");
		String suffix 		= props.get(strSheetKey + ".suffix");

		String exeScope 	= props.get(strSheetKey + ".GenerateFunctionalData.ExecutionScope");
		String scope 		= props.get(strSheetKey + ".GenerateFunctionalData.Scope");

		String exescopeActual	= preReqColumn.get("EX_SCOPE");
		String scopeActual		= preReqColumn.get("SCOPE");

		// Rows from another scope add nothing and keep their column map intact.
		if(exeScope.equals(exescopeActual) && scope.equals(scopeActual)){

			String testCaseId 	= preReqColumn.get("TEST_CASE_ID");
			String type 		= props.get("TYPE_MAPPING." + preReqColumn.get("TYPE").replaceAll(" ", "_"));
			String abcClass 	= preReqColumn.get("ABC_CLASS");
			String abcType 		= preReqColumn.get("ABC_TYPE");
			// Defaults to a two-digit sequence with 100 slots; a checked 3_DIGIT or 4_DIGIT column
			// below widens it, and when both are checked the 4-digit check runs last and wins
			// (10000, "4"). The two-digit attribute stays in attrMap even when a wider width is
			// chosen.
			int iTotalObjects		= 100;
			String strSequenceType 	= "2";
			String sequenceCondition = preReqColumn.get("SEQUENCE_CONDITION");
			Map<String, String> attrMap = new HashMap<String, String>();

			/* 2 Digit sequence */
			String strSequence2Digit = preReqColumn.get("2_DIGIT");
			if("Checked".equalsIgnoreCase(strSequence2Digit)){
				attrMap.put("ERI_TwoDigitAutoSequence", "99");
			}

			/*3 Digit sequence*/
			String strSequence3Digit = preReqColumn.get("3_DIGIT");
			if("Checked".equalsIgnoreCase(strSequence3Digit)){
				iTotalObjects = 1000;
				strSequenceType = "3";
				attrMap.put("ERI_ThreeDigitAutoSequence", "999");
			}

			/*4 Digit sequence*/
			String strSequence4Digit = preReqColumn.get("4_DIGIT");
			if("Checked".equalsIgnoreCase(strSequence4Digit)){
				iTotalObjects = 10000;
				strSequenceType = "4";
				attrMap.put("Part Family Sequence Pattern", "9999");
			}

			/*Creation of Parts based on Scenario*/
			switch(sequenceCondition){

			// These cases chain by fall-through, each step lowering iTotalObjects by one.
			// Two-digit example: Full Series keeps 100 and creates indices 95 to 99; One No
			// unregistered (last) drops to 99, creating 94 to 98 with range value 98; Two No
			// unregistered drops to 98, creating 93 to 97 with range value 97.
			case "Two No unregistered":
				if("2".equals(strSequenceType)) attrMap.put("ERI_TwoDigitAutoSequence", "97");
				else if("3".equals(strSequenceType)) attrMap.put("ERI_ThreeDigitAutoSequence", "997");
				else attrMap.put("Part Family Sequence Pattern", "9997");
				iTotalObjects = iTotalObjects-1;

			/*Falls through: the last number is left unregistered as well*/
			case "One No unregistered (last in sequence)":
				// This guard keeps the 97-style value set by the two-unregistered case from being
				// overwritten when control falls through.
				if("One No unregistered (last in sequence)".equals(sequenceCondition)){
					if("2".equals(strSequenceType)) attrMap.put("ERI_TwoDigitAutoSequence", "98");
					else if("3".equals(strSequenceType)) attrMap.put("ERI_ThreeDigitAutoSequence", "998");
					else attrMap.put("Part Family Sequence Pattern", "9998");
				}

				iTotalObjects = iTotalObjects-1;

			case "Full Series": /*iTotalObjects already set*/
				// Creates five consecutive products ending just below iTotalObjects.
				for(int iIndex=iTotalObjects-5; iIndex<iTotalObjects; iIndex++){
					addNewFunctionalRow(functionalExcel, testCaseId, type, CommonUtil.getProductName(props, prefix, abcClass, abcType, iIndex, strSequenceType, suffix), 
							"R1A", props.get("POLICY." + type), props.get("STATE." + type), null);
				}

				/*Object which represents Sequence Range values*/
				addNewFunctionalRow(functionalExcel, testCaseId, "ERI_ABCType", abcType, "-", props.get("POLICY.ERI_ABCType"), props.get("STATE.ERI_ABCType"), attrMap);
				break;

			case "Series has One Gap":
			case "Series has Five Gaps":
				skipNmber = new ArrayList<Integer>();

				if(sequenceCondition.contains("Series has One Gap")){ iTotalObjects=3; skipNmber = skip1Nmber; }
				if(sequenceCondition.contains("Series has Five Gaps")){iTotalObjects=10; skipNmber = skip5Nmber; }

				// Only even indices get a product: One Gap (total 3) creates index 2 only, and
				// Five Gaps (total 10) creates 2, 4, 6 and 8, leaving the odd numbers as gaps.
				for(int iIndex=1; iIndex<iTotalObjects; iIndex++){
					if(iIndex % 2 == 0){
						addNewFunctionalRow(functionalExcel, testCaseId, type, CommonUtil.getProductName(props, prefix, abcClass, abcType, iIndex, strSequenceType, suffix), 
								"R1A", props.get("POLICY." + type), props.get("STATE." + type), null);      		  			
					}
				}
				break;

			case "One No unregistered":
			case "One Gap":
			case "Two Gap":

			default:

			}

			/*Creation of Sequence conditions*/
			switch(sequenceCondition){

			// A second pass on the same condition; only "Not full" with the single R-state
			// condition adds a product, at SEQ_NO (0 when blank), with a revision of P, R or "-"
			// followed by FUNC_VER and REAL_VER.
			case "Not full":

				/* R or P state are assigned to the part*/
				switch(preReqColumn.get("RSTATE_CONDITION")){

				case "One R-state only (R99A) available":
					String revisionPrefix = "-";
					if("P-State".equals(preReqColumn.get("R_STATE_TYPE"))) revisionPrefix = "P";
					else if("R-State".equals(preReqColumn.get("R_STATE_TYPE"))) revisionPrefix = "R";

					String strSeqNo = preReqColumn.get("SEQ_NO");
					int iIndex = 0;

					if(strSeqNo != null && !"".equals(strSeqNo)){iIndex = Integer.parseInt(strSeqNo);}
					addNewFunctionalRow(functionalExcel, testCaseId, type, CommonUtil.getProductName(props, prefix, abcClass, abcType, iIndex, strSequenceType, suffix), 
							revisionPrefix+preReqColumn.get("FUNC_VER")+preReqColumn.get("REAL_VER"), props.get("POLICY." + type), props.get("STATE." + type), null);
					break;

				}
				break;

			case "One No unregistered (last in sequence)":
			case "Two No unregistered":
			case "Full Series":
			case "One Gap":
			case "Two Gap":
			default:

			}

			/*Clearing all the records*/
			preReqColumn.clear();
		}

	}

	/**
	 * Builds one flat record with fixed autogenerate and organization values; ATTR_MAP is set only
	 * when attributes are passed, so plain products carry none.
	 */
	public void addNewFunctionalRow(FunctionalExcel functionalExcel, String strTestCaseId, String type, String strName, String strRevision, String strPolicy, String state, Map<String, String> attrMap){

		HashMap<String, Object> newRow = new HashMap<String, Object>();
		newRow.put("TESTCASEID", 	strTestCaseId);
		newRow.put("TYPE", 		type);
		newRow.put("NAME", 			strName);
		newRow.put("REVISION", 		strRevision);
		newRow.put("POLICY", 		strPolicy);
		newRow.put("STATE", 		state);
		newRow.put("AUTOGENERATE",	"Yes");
		newRow.put("ORGANIZATION", "Ericsson");
		if(attrMap!=null)newRow.put("ATTR_MAP", attrMap);

		functionalExcel.addObject(newRow);
	}
	

}
