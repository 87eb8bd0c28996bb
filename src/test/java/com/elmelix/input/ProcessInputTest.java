/*
 * Builds a workbook in memory, one sheet per handler, and saves it as input/<name>.xlsx under a
 * temporary root. It then runs ProcessInput.processExcel() and reads back the functional workbooks
 * from mql/<name>/FunctionalSheet/<sheet>.xlsx. setUp points App.ROOT_DIR at that root and starts
 * an empty workbook, so addSheet calls must come before processWorkbook, which also records the
 * name that functionalPath needs. objects, relationships and attributes cut each functional row
 * down to a few columns: type, name and revision at 2 to 4, relationship and target name at 11 and
 * 14, and attribute name and value at 7 and 9 or 18 and 20. Several tests also check output order,
 * which follows the level tree and the sequence rules of the handlers.
 */
package com.elmelix.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elmelix.main.App;
import com.elmelix.util.PJ_ExcelUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs ProcessInput as App.main does after the licence check: App.ROOT_DIR, then processExcel()
 * on a workbook laid out in a temporary input/ folder.
 */
public class ProcessInputTest {

	/**
	 * JUnit gives each test its own empty folder, so the input and output files of one test never
	 * show up in another.
	 */
	@TempDir
	Path rootDir;

	/**
	 * Each test fills this workbook, and processWorkbook saves all of it as the only input file of
	 * that test.
	 */
	private XSSFWorkbook workbook;

	@BeforeEach
	public void setUp() {
		// ROOT_DIR is a static field that every test shares, so it is set again before each test
		// to that test's own folder.
		App.ROOT_DIR = rootDir.toString();
		workbook = new XSSFWorkbook();
	}

	@Test
	public void everyHandlerWritesItsFunctionalSheet() throws Exception {
		// The sheet name selects the handler, row 0 is the header and each later array is a data
		// row; P-2 sits at level 1 under P-1 and has a blank DES_RESP.
		addSheet("EBOMHandler", new String[] { "LEVEL", "NAME", "REVISION", "STATE", "QTY", "DES_RESP" },
				new String[] { "0", "P-1", "A", "In Work", "1", "Company A" }, new String[] { "1", "P-2", "A", "In Work", "2", "" });
		addSheet("PywinHandler", new String[] { "LEVEL", "PROD_NUM", "CH_STATE", "PROD_NAME", "REL_RESP" },
				new String[] { "0", "PW-1", "B", "Pump", "Company B" });
		addSheet("EPIC_ProductLineHandler", new String[] { "NAME", "DESC" }, new String[] { "PL-1", "Line" });
		addSheet("E_MOHandler", new String[] { "NAME", "MARKETING_NAME" }, new String[] { "MO-1", "Offer" });
		addSheet("E_MOAHandler", new String[] { "NAME", "MARKETING_TEXT" }, new String[] { "MOA-1", "Area" });
		addSheet("E_MOVHandler", new String[] { "NAME", "BASE_PRICE" }, new String[] { "MOV-1", "10" });
		addSheet("E_MOARelHandler", new String[] { "FROM_NAME", "TO_NAME", "REL_NAME" }, new String[] { "MOA-1", "MO-1", "ERI_Offering" });
		addSheet("ERI_GenericObjHandler", new String[] { "Type", "Name", "Revision", "Policy", "State", "Color" },
				new String[] { "ERI_Thing", "G-1", "-", "ERI_Policy", "Active", "Red" });
		addSheet("ERI_GenericRelHandler", new String[] { "FromType", "FromName", "FromRevision", "RelName", "ToType", "ToName", "ToRevision", "Weight" },
				new String[] { "Part", "F-1", "A", "Uses", "Part", "T-1", "B", "5" });
		addSheet("FT_ABCMappingHandler", new String[] { "TEST_CASE_ID", "PRODUCT_MAIN_TYPE", "ABC_CLASS", "ABC_TYPE", "PRODUCT_NAME", "PRODUCT_CATEGORY" },
				new String[] { "TC1", "Hardware", "CL1", "AT1", "Router", "Radio" });
		addSheet("FT_CreateProductHandler", new String[] { "EX_SCOPE", "SCOPE", "TEST_CASE_ID", "TYPE", "ABC_CLASS", "ABC_TYPE", "SEQUENCE_CONDITION", "2_DIGIT" },
				new String[] { "Yes", "Product", "TC2", "Hardware Product", "C1", "T1", "Series has One Gap", "Checked" });
		// All eleven sheets go into one workbook, so one processExcel run has to write a
		// functional workbook for each handler.
		processWorkbook("Book");

		// The child is written before its parent, so P-2 comes before P-1. Only P-1 has a
		// DES_RESP, so it alone yields a Design Responsible relationship, and the EBOM
		// relationship points to the child P-2.
		assertEquals(List.of("Part P-2 A", "Part P-1 A"), objects("EBOMHandler", "EBOM_Prerequisite"));
		assertEquals(List.of("Design Responsible>Company A", "EBOM>P-2"), relationships("EBOMHandler", "EBOM_Prerequisite"));
		assertEquals(List.of("Part PW-1 B"), objects("PywinHandler", "Pywin_Prerequisite"));
		assertEquals(List.of("Release Responsible>Company B"), relationships("PywinHandler", "Pywin_Prerequisite"));
		// Input sheets without a revision column give "-" as the revision.
		assertEquals(List.of("Product Line PL-1 -"), objects("EPIC_ProductLineHandler", "ProductLine_Prerequisite"));
		assertEquals(List.of("ERI_MarketOffering MO-1 -"), objects("E_MOHandler", "MO_Prerequisite"));
		assertEquals(List.of("Product Line MOA-1 -"), objects("E_MOAHandler", "MOA_Prerequisite"));
		assertEquals(List.of("ERI_MarketOfferingVariant MOV-1 -"), objects("E_MOVHandler", "MOV_Prerequisite"));
		assertEquals(List.of("ERI_Offering>MO-1"), relationships("E_MOARelHandler", "MOARel_ConnectOnly"));
		// Column 2 is the type, which the generic handler takes from the row's Type column rather
		// than from a fixed value.
		assertEquals("ERI_Thing", rows("ERI_GenericObjHandler", "GenericObj_Prerequisite").get(0).get(2));
		assertEquals(List.of("Uses>T-1"), relationships("ERI_GenericRelHandler", "GenericRel_ConnectOnly"));
		// One mapping row yields three objects in this order: main type, ABC class, then ABC type,
		// each with revision "-".
		assertEquals(List.of("ERI_ProductMainType Hardware -", "ERI_ABCClass CL1 -", "ERI_ABCType AT1 -"),
				objects("FT_ABCMappingHandler", "ABCMapping_Prerequisite"));
		// The name is KRC, ABC_CLASS C1, ABC_TYPE T1 and the two-digit number 02, which "Series
		// has One Gap" with 2_DIGIT checked gives; R1A is the revision.
		assertEquals(List.of("ERI_HardwareRealizationProduct KRC-C1-T1-02 R1A"), objects("FT_CreateProductHandler", "CreateProduct_Prerequisite"));

		// The handlers' organization reaches the Organization column of the object row.
		assertEquals("Contoso", rows("E_MOHandler", "MO_Prerequisite").get(0).get(23));
		// Column 23 of an object row holds the organization, and it differs between handlers.
		assertEquals("Ericsson", rows("FT_CreateProductHandler", "CreateProduct_Prerequisite").get(0).get(23));
		// The mapping handler adds the associated type as an attribute of the object it writes.
		assertTrue(attributes("FT_ABCMappingHandler", "ABCMapping_Prerequisite").contains("ERI_AssociatedEnoviaType=ERI_HardwareRealizationProduct"));
	}

	/**
	 * The names and levels are chosen so that the tree goes two levels down, moves across to
	 * siblings, drops back to 0 and goes down again.
	 */
	@Test
	public void levelTreeGoesDownAcrossAndBackUp() throws Exception {
		// A blank LEVEL counts as 0, also when a shallower row unwinds past it.
		String[][] levels = { { "", "A" }, { "1", "B" }, { "2", "C" }, { "1", "D" }, { "1", "E" }, { "0", "F" }, { "1", "G" }, { "2", "H" }, { "1", "J" } };
		// Both handlers get the same levels and names, so a single expected order checks them
		// both.
		List<String[]> ebomRows = new ArrayList<String[]>();
		List<String[]> pywinRows = new ArrayList<String[]>();
		// EBOM rows carry REVISION and STATE, while Pywin rows carry only CH_STATE as the third
		// value.
		for (String[] level : levels) {
			ebomRows.add(new String[] { level[0], level[1], "A", "In Work" });
			pywinRows.add(new String[] { level[0], level[1], "A" });
		}
		addSheet("EBOMHandler", new String[] { "LEVEL", "NAME", "REVISION", "STATE" }, ebomRows.toArray(new String[0][]));
		addSheet("PywinHandler", new String[] { "LEVEL", "PROD_NUM", "CH_STATE" }, pywinRows.toArray(new String[0][]));
		processWorkbook("Tree");

		// Children are written before their parent; a sibling closes the one before it, a lower
		// level closes every deeper object, and the last row flushes what is left.
		for (String[] sheet : new String[][] { { "EBOMHandler", "EBOM_Prerequisite" }, { "PywinHandler", "Pywin_Prerequisite" } }) {
			// Trace: D at level 1 closes C and B, E closes D, and F at 0 closes E and A. J closes
			// H, and the end flushes J and then F, which gives C B D E A H G J F.
			List<String> names = new ArrayList<String>();
			for (String object : objects(sheet[0], sheet[1]))
				names.add(object.split(" ")[1]);
			assertEquals(List.of("C", "B", "D", "E", "A", "H", "G", "J", "F"), names, sheet[0]);
			// Only rows with a parent get a relationship, so A and F at level 0 have none, and the
			// Pywin output uses the EBOM relationship too.
			assertEquals(List.of("EBOM>C", "EBOM>B", "EBOM>D", "EBOM>E", "EBOM>H", "EBOM>G", "EBOM>J"), relationships(sheet[0], sheet[1]), sheet[0]);
		}
	}

	@Test
	public void createProductFollowsTheSequenceCondition() throws Exception {
		String[] header = { "EX_SCOPE", "SCOPE", "TEST_CASE_ID", "TYPE", "ABC_CLASS", "ABC_TYPE", "SEQUENCE_CONDITION", "2_DIGIT", "3_DIGIT",
				"RSTATE_CONDITION", "R_STATE_TYPE", "SEQ_NO", "FUNC_VER", "REAL_VER" };
		// One row per sequence condition. Row 3 has 3_DIGIT checked as well, row 6 takes the
		// R-state columns, and row 7 has EX_SCOPE "No".
		addSheet("FT_CreateProductHandler", header,
				new String[] { "Yes", "Product", "1", "Hardware Product", "C", "FULL", "Full Series", "Checked", "", "", "", "", "", "" },
				new String[] { "Yes", "Product", "2", "Hardware Product", "C", "WIDE", "Full Series", "Checked", "Checked", "", "", "", "", "" },
				new String[] { "Yes", "Product", "3", "Software Product", "C", "TWO", "Two No unregistered", "Checked", "", "", "", "", "", "" },
				new String[] { "Yes", "Product", "4", "Software Product", "C", "ONE", "One No unregistered (last in sequence)", "Checked", "", "", "", "", "", "" },
				new String[] { "Yes", "Product", "5", "Software Product", "C", "GAPS", "Series has Five Gaps", "Checked", "", "", "", "", "", "" },
				new String[] { "Yes", "Product", "6", "Hardware Product", "C", "RS", "Not full", "Checked", "", "One R-state only (R99A) available", "P-State", "7", "99", "A" },
				new String[] { "No", "Product", "7", "Hardware Product", "C", "OUT", "Full Series", "Checked", "", "", "", "", "", "" });
		processWorkbook("Products");

		List<String> names = new ArrayList<String>();
		for (String object : objects("FT_CreateProductHandler", "CreateProduct_Prerequisite"))
			names.add(object.substring(object.indexOf(' ') + 1));
		// "Full Series" gives 95 to 99 and WIDE gives 995 to 999, each followed by its plain
		// ABC_TYPE object. "Two No unregistered" gives 93 to 97 and the "last in sequence" row
		// gives 94 to 98. "Five Gaps" gives 02, 04, 06 and 08 with no type object. The R-state row
		// builds 07 from SEQ_NO 7 and P99A from P-State, FUNC_VER 99 and REAL_VER A. The EX_SCOPE
		// "No" row yields nothing.
		assertEquals(List.of("KRC-C-FULL-95 R1A", "KRC-C-FULL-96 R1A", "KRC-C-FULL-97 R1A", "KRC-C-FULL-98 R1A", "KRC-C-FULL-99 R1A", "FULL -",
				"KRC-C-WIDE-995 R1A", "KRC-C-WIDE-996 R1A", "KRC-C-WIDE-997 R1A", "KRC-C-WIDE-998 R1A", "KRC-C-WIDE-999 R1A", "WIDE -",
				"KRC-C-TWO-93 R1A", "KRC-C-TWO-94 R1A", "KRC-C-TWO-95 R1A", "KRC-C-TWO-96 R1A", "KRC-C-TWO-97 R1A", "TWO -",
				"KRC-C-ONE-94 R1A", "KRC-C-ONE-95 R1A", "KRC-C-ONE-96 R1A", "KRC-C-ONE-97 R1A", "KRC-C-ONE-98 R1A", "ONE -",
				"KRC-C-GAPS-02 R1A", "KRC-C-GAPS-04 R1A", "KRC-C-GAPS-06 R1A", "KRC-C-GAPS-08 R1A",
				"KRC-C-RS-07 P99A"), names);
		// Five auto-sequence attribute values are expected in output order, and only the WIDE
		// series, with 3_DIGIT checked, names the three-digit attribute.
		assertEquals(List.of("ERI_TwoDigitAutoSequence=99", "ERI_ThreeDigitAutoSequence=999", "ERI_TwoDigitAutoSequence=99",
				"ERI_TwoDigitAutoSequence=97", "ERI_TwoDigitAutoSequence=98"),
				attributes("FT_CreateProductHandler", "CreateProduct_Prerequisite"));
	}

	@Test
	public void rowsWithoutNameAndBlankAttributesAreLeftOut() throws Exception {
		// The first row has no NAME and is dropped whole, together with its DESC, MARKETING_NAME
		// and BASE_PRICE. In the second row, a DESC of one space and an empty MARKETING_NAME give
		// no attribute.
		addSheet("E_MOVHandler", new String[] { "NAME", "DESC", "MARKETING_NAME", "BASE_PRICE" },
				new String[] { "", "No name", "Lost", "1" }, new String[] { "MOV-2", " ", "", "20" });
		// An empty DESC is left out, so ERI_ABCNumber is the only attribute row.
		addSheet("E_MOHandler", new String[] { "NAME", "DESC", "ERI_ABCNumber" }, new String[] { "MO-2", "", "ABC-7" });
		// A blank Note gives no attribute row, so the relationship is written alone.
		addSheet("ERI_GenericRelHandler", new String[] { "FromType", "FromName", "FromRevision", "RelName", "ToType", "ToName", "ToRevision", "Note" },
				new String[] { "Part", "F-2", "A", "Uses", "Part", "T-2", "B", "" });
		// Excel stores no blank cell at the end of a row: the row still has the key, as "".
		addSheet("FT_CreateProductHandler", new String[] { "EX_SCOPE", "SCOPE", "TEST_CASE_ID", "TYPE", "ABC_CLASS", "ABC_TYPE", "SEQUENCE_CONDITION" },
				new String[] { "Yes", "Product", "8", "Hardware Product", "C", "NONE" },
				new String[] { "Yes", "Product", "9", "Hardware Product", "C", "GAP", "Series has One Gap" });
		// Row 8 has no SEQUENCE_CONDITION cell at all and must yield no product; row 9 yields one.
		processWorkbook("Blanks");

		assertEquals(List.of("ERI_MarketOfferingVariant MOV-2 -"), objects("E_MOVHandler", "MOV_Prerequisite"));
		assertEquals(List.of("Base Price=20"), attributes("E_MOVHandler", "MOV_Prerequisite"));
		assertEquals(List.of("ERI_ABCNumber=ABC-7"), attributes("E_MOHandler", "MO_Prerequisite"));
		// An empty list: the relationship row carries no attribute pair in columns 7 or 18.
		assertEquals(List.of(), attributes("ERI_GenericRelHandler", "GenericRel_ConnectOnly"));
		assertEquals(List.of("ERI_HardwareRealizationProduct KRC-C-GAP-02 R1A"), objects("FT_CreateProductHandler", "CreateProduct_Prerequisite"));
	}

	@Test
	public void emptySheetWritesNoFunctionalSheet() throws Exception {
		// The sheet has a header and no data rows.
		addSheet("E_MOHandler", new String[] { "NAME", "DESC" });
		addSheet("E_MOAHandler", new String[] { "NAME" }, new String[] { "MOA-3" });
		processWorkbook("Empty");

		// No functional workbook file is made for the header-only sheet, while the other sheet in
		// the same run is still processed.
		assertFalse(new File(functionalPath("E_MOHandler")).exists());
		assertEquals(List.of("Product Line MOA-3 -"), objects("E_MOAHandler", "MOA_Prerequisite"));
	}

	@Test
	public void autonameGivesEachRowANewServerName() throws Exception {
		// ERI_ABCNumber is in the header, but both rows stop after State, so that cell is missing
		// in both rows.
		addSheet("ERI_GenericObjHandler", new String[] { "Type", "Name", "Revision", "Policy", "State", "ERI_ABCNumber" },
				new String[] { "ERI_Thing", "Mine-1", "-", "ERI_Policy", "Active" },
				new String[] { "ERI_Thing", "Mine-2", "-", "ERI_Policy", "Active" });
		processWorkbook("Auto");

		List<String> objects = objects("ERI_GenericObjHandler", "GenericObj_Prerequisite");
		assertEquals(2, objects.size());
		// The written name is not the input name but one that starts with "Model-".
		assertTrue(objects.get(0).startsWith("ERI_Thing Model-"), objects.get(0));
		// Two rows with the same type must not get the same name.
		assertNotEquals(objects.get(0), objects.get(1));
		// The input name is kept in ERI_ABCNumber, left blank as the last column.
		assertEquals(List.of("ERI_ABCNumber=Mine-1", "ERI_ABCNumber=Mine-2"), attributes("ERI_GenericObjHandler", "GenericObj_Prerequisite"));
	}

	@Test
	public void formulaCellGivesItsResult() throws Exception {
		// addSheet makes the two cells with "", so they exist for the formulas below to replace.
		addSheet("E_MOAHandler", new String[] { "NAME", "MARKETING_TEXT" }, new String[] { "", "" });
		Row row = workbook.getSheet("E_MOAHandler").getRow(1);
		// Concatenation evaluates to MOA-4, and 2*5 evaluates to 10.
		row.getCell(0).setCellFormula("\"MOA-\"&4");
		row.getCell(1).setCellFormula("2*5");
		// evaluateAll stores each result in its cell, so the saved file holds values that can be
		// read without evaluating. The number 10 must come back as "10", not with a decimal part.
		workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
		processWorkbook("Formula");

		assertEquals(List.of("Product Line MOA-4 -"), objects("E_MOAHandler", "MOA_Prerequisite"));
		assertEquals(List.of("Marketing Text=10"), attributes("E_MOAHandler", "MOA_Prerequisite"));
	}

	@Test
	public void mappingReadersReadPastAnEmptyRow() throws Exception {
		addSheet("Mapping", new String[] { "Product_Category", "Product_Main_Type", "Policy" }, new String[] { "Radio", "Hardware", "R1" });
		// Row 2 is never created, so the readers must go past a missing row to reach Core.
		writeRow(workbook.getSheet("Mapping"), 3, new String[] { "Core", "Software", "C1" });
		// The mapping file is read straight from this path, not through the input folder.
		File mapping = rootDir.resolve("Mapping.xlsx").toFile();
		try (FileOutputStream out = new FileOutputStream(mapping)) {
			workbook.write(out);
		}
		String strPath = mapping.toString();

		// The mapping readers key on Product_Category, which gives Radio and Core.
		assertEquals(Set.of("Radio", "Core"), PJ_ExcelUtil.readABCMappingExcel(strPath).keySet());
		// Each main type is a key both on its own and joined with its category, as in
		// Radio_Hardware.
		assertEquals(Set.of("Hardware", "Radio_Hardware", "Software", "Core_Software"), PJ_ExcelUtil.readABCMappingExcelType(strPath).keySet());
		assertEquals(Map.of("Radio", List.of("R1"), "Core", List.of("C1")), PJ_ExcelUtil.readTYpePolicyMap(strPath));
		assertEquals(Map.of("Radio", List.of("Hardware"), "Core", List.of("Software")), PJ_ExcelUtil.readPolicyMap(strPath));
		// The SEMI reader keys the policy on category and main type joined by "|".
		assertEquals(Map.of("Radio|Hardware", "R1", "Core|Software", "C1"), PJ_ExcelUtil.readTYpePolicyMap_SEMI(strPath));
	}

	@Test
	public void genericHandlerReadsEachRowThroughTheColumnDefinition() throws Exception {
		// processWorkbook is not run here, so the workbook name that functionalPath needs is set
		// by hand.
		strWorkbookName = "Generic";
		// FunctionalExcel is given a file path inside a folder that nothing else makes.
		new File(functionalPath("G")).getParentFile().mkdirs();
		FunctionalExcel functionalExcel = new FunctionalExcel(functionalPath("G"), "G_Prerequisite", null, null);
		GenericHandler genericHandler = new GenericHandler(null, "G", 3);
		// Maps each column name to its index in the value lists passed to addFSRow.
		Map<String, Object> columnDefinition = Map.of("LEVEL", 0, "PROD_NUM", 1, "CH_STATE", 2);
		// A blank LEVEL counts as 0, also when a shallower row unwinds past it.
		genericHandler.addFSRow(functionalExcel, columnDefinition, List.of("", "G-1", "A"), 0);
		// G-2 at level 1 becomes a child of G-1, whose blank LEVEL counts as 0.
		genericHandler.addFSRow(functionalExcel, columnDefinition, List.of("1", "G-2", "B"), 1);
		genericHandler.addFSRow(functionalExcel, columnDefinition, List.of("0", "G-3", "C"), 2);
		// Rows reach the file through writeExcel, and close follows it.
		functionalExcel.writeExcel();
		functionalExcel.close();

		// G-3 at level 0 closes G-2 and then G-1, and G-3 still appears although no row follows
		// it; only G-2 has a parent, so there is one EBOM relationship.
		assertEquals(List.of("Part G-2 B", "Part G-1 A", "Part G-3 C"), objects("G", "G_Prerequisite"));
		assertEquals(List.of("EBOM>G-2"), relationships("G", "G_Prerequisite"));
	}

	/**
	 * Row 0 takes the header, and the data rows follow from row 1 in the order given.
	 */
	private void addSheet(String strSheetName, String[] header, String[]... dataRows) {
		XSSFSheet sheet = workbook.createSheet(strSheetName);
		writeRow(sheet, 0, header);
		for (int iIndex = 0; iIndex < dataRows.length; iIndex++)
			writeRow(sheet, iIndex + 1, dataRows[iIndex]);
	}

	/**
	 * Only as many cells as values are made, so a short array leaves the trailing cells missing,
	 * as Excel stores a row with blank cells at its end.
	 */
	private void writeRow(XSSFSheet sheet, int iRow, String[] values) {
		Row row = sheet.createRow(iRow);
		for (int iIndex = 0; iIndex < values.length; iIndex++)
			row.createCell(iIndex).setCellValue(values[iIndex]);
	}

	/**
	 * Set by processWorkbook, or by a test directly, before functionalPath is used.
	 */
	private String strWorkbookName;

	/**
	 * Saves the whole workbook as it stands, so every sheet must be added before this call; the
	 * name also names the output folder under mql/.
	 */
	private void processWorkbook(String strName) throws Exception {
		strWorkbookName = strName;
		File inputDir = rootDir.resolve("input").toFile();
		inputDir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(inputDir, strName + ".xlsx"))) {
			workbook.write(out);
		}
		// processExcel takes its input folder from App.ROOT_DIR, which setUp has set.
		new ProcessInput().processExcel();
	}

	/**
	 * This is where the tests expect ProcessInput to write the functional workbook of one input
	 * sheet.
	 */
	private String functionalPath(String strSheetName) {
		return rootDir.resolve("mql").resolve(strWorkbookName).resolve("FunctionalSheet").resolve(strSheetName + ".xlsx").toString();
	}

	private List<List<String>> rows(String strSheetName, String strFunctionalSheet) {
		return PJ_ExcelUtil.getAllExcelRows(functionalPath(strSheetName), strFunctionalSheet, 1);
	}

	/** "TYPE NAME REVISION" of each object row. */
	private List<String> objects(String strSheetName, String strFunctionalSheet) {
		// A row with a blank type in column 2 is a relationship or attribute row and is skipped.
		List<String> result = new ArrayList<String>();
		for (List<String> row : rows(strSheetName, strFunctionalSheet))
			if (!"".equals(row.get(2)))
				result.add(row.get(2) + " " + row.get(3) + " " + row.get(4));
		return result;
	}

	/** "RELATIONSHIP>TO_NAME" of each relationship row. */
	private List<String> relationships(String strSheetName, String strFunctionalSheet) {
		List<String> result = new ArrayList<String>();
		// A row with a blank relationship name in column 11 is an object or attribute row and is
		// skipped.
		for (List<String> row : rows(strSheetName, strFunctionalSheet))
			if (!"".equals(row.get(11)))
				result.add(row.get(11) + ">" + row.get(14));
		return result;
	}

	/** "NAME=VALUE" of each object or relationship attribute row. */
	private List<String> attributes(String strSheetName, String strFunctionalSheet) {
		List<String> result = new ArrayList<String>();
		for (List<String> row : rows(strSheetName, strFunctionalSheet)) {
			if (!"".equals(row.get(7)))
				result.add(row.get(7) + "=" + row.get(9));
			// Rows can be shorter than 19 cells, so the second attribute pair is only read when
			// column 18 exists.
			if (row.size() > 18 && !"".equals(row.get(18)))
				result.add(row.get(18) + "=" + row.get(20));
		}
		return result;
	}
}
