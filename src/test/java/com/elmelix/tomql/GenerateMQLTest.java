/*
 * Generates MQL scripts from Excel functional sheets and checks the result. Each test writes .xlsx
 * workbooks with Apache POI into mql/<package>/FunctionalSheet under a temporary user.dir, calls
 * generateMQLFromFS once, then reads the scripts back from mql/<package>/MQL/<folder>. The row
 * helper builds a sparse 25-column row, writeSheet places rows under a header row, and script
 * drops blank and trigger lines so that the assertions compare only the business commands.
 */
package com.elmelix.tomql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs FSToMQL as App.main does after the licence check: new GenerateMQL().generateMQLFromFS()
 * on functional sheets laid out under <user.dir>/mql. BuildMQL remembers what it wrote for the
 * whole JVM, so each test uses names of its own.
 */
public class GenerateMQLTest {

	/**
	 * JUnit makes a new temporary directory for each test and deletes it afterwards; setUp points
	 * user.dir at it, so every generated path falls inside it.
	 */
	@TempDir
	Path userDir;

	private String strSavedUserDir;

	@BeforeEach
	public void setUp() {
		// The real value is kept so that tearDown can restore it; otherwise later code in the same
		// JVM would resolve user.dir to a deleted folder.
		strSavedUserDir = System.getProperty("user.dir");
		System.setProperty("user.dir", userDir.toString());
	}

	@AfterEach
	public void tearDown() {
		System.setProperty("user.dir", strSavedUserDir);
	}

	@Test
	public void everyFunctionalSheetOfAPackageKeepsItsScripts() throws Exception {
		// The column layout that the assertions below confirm is: 2 to 6 hold type, name,
		// revision, policy and state; 7 and 9 hold an object attribute and its value; 10 holds the
		// direction and 11 the relationship; 13 to 17 describe the related object; 18 and 20 hold
		// a relationship attribute and its value. The suffix of the sheet name selects the
		// Prerequisite folder, and the workbook name "a" becomes the prefix of each script name.
		writeSheet("WP1", "a", "Parts_Prerequisite",
				row(2, "Part", 3, "JOB-1", 4, "A", 5, "EC Part", 6, "In Work", 7, "Weight", 9, "5",
						10, "to", 11, "EBOM", 13, "Part", 14, "JOB-2", 15, "A", 16, "EC Part", 17, "In Work", 18, "Quantity", 20, "2"));
		writeSheet("WP1", "b", "More_Prerequisite",
				row(2, "Part", 3, "JOB-3", 4, "A", 5, "EC Part", 6, "In Work",
						10, "to", 11, "EBOM", 13, "Part", 14, "JOB-2", 15, "A", 16, "EC Part", 17, "In Work"));
		// A single run handles every workbook in the package, so the scripts of both a and b come
		// from this call.
		new GenerateMQL().generateMQLFromFS();

		// Quantity is a relationship attribute, so it goes on the connect line and not on JOB-2's
		// add line.
		assertEquals(List.of("escape add bus \"Part\" \"JOB-1\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"In Work\" \"Weight\" \"5\";",
				"escape add bus \"Part\" \"JOB-2\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"In Work\";"),
				script("WP1", "Prerequisite", "a_addBus.mql"));
		// The expected text contains two spaces before "to"; the comparison is exact, so the
		// spacing is part of the expected format.
		assertEquals(List.of("escape connect bus \"Part\" \"JOB-1\" \"A\" relationship \"EBOM\"  to \"Part\" \"JOB-2\" \"A\" \"Quantity\" \"2\";"),
				script("WP1", "Prerequisite", "a_addConnection.mql"));
		// Deletes come in the reverse order of the adds, JOB-2 before JOB-1.
		assertEquals(List.of("escape delete bus \"Part\" \"JOB-2\" \"A\";", "escape delete bus \"Part\" \"JOB-1\" \"A\";"),
				script("WP1", "Prerequisite", "a_deleteBus.mql"));
		// JOB-2 was added by the first file, so the second adds only JOB-3.
		assertEquals(List.of("escape add bus \"Part\" \"JOB-3\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"In Work\";"),
				script("WP1", "Prerequisite", "b_addBus.mql"));
		assertEquals(List.of("escape connect bus \"Part\" \"JOB-3\" \"A\" relationship \"EBOM\"  to \"Part\" \"JOB-2\" \"A\";"),
				script("WP1", "Prerequisite", "b_addConnection.mql"));
	}

	@Test
	public void continuationRowsAddToTheObjectAbove() throws Exception {
		// The second and third rows leave columns 2 to 6 empty. Row two adds Cost to CON-1 and
		// starts an EBOM link to CON-2, and row three adds Find Number to that same link.
		writeSheet("WP2", "c", "Cont_Prerequisite",
				row(2, "Part", 3, "CON-1", 4, "A", 5, "EC Part", 6, "In Work", 7, "Weight", 9, "5"),
				row(7, "Cost", 9, "7", 10, "from", 11, "EBOM", 13, "Part", 14, "CON-2", 15, "A", 16, "EC Part", 17, "In Work", 18, "Quantity", 20, "3"),
				row(18, "Find Number", 20, "10"),
				row(2, "Part", 3, "CON-3", 4, "A", 5, "EC Part", 6, "In Work"));
		new GenerateMQL().generateMQLFromFS();

		List<String> addBus = script("WP2", "Prerequisite", "c_addBus.mql");
		// There are three adds: CON-1, then its related CON-2 at index 1, then CON-3.
		assertEquals(3, addBus.size());
		assertTrue(addBus.get(0).contains("\"CON-1\"") && addBus.get(0).contains("\"Weight\" \"5\"") && addBus.get(0).contains("\"Cost\" \"7\""), addBus.get(0));
		assertTrue(addBus.get(2).contains("\"CON-3\""));
		String strConnect = script("WP2", "Prerequisite", "c_addConnection.mql").get(0);
		// Direction "from" puts the related object first.
		assertTrue(strConnect.startsWith("escape connect bus \"Part\" \"CON-2\" \"A\" relationship \"EBOM\"  to \"Part\" \"CON-1\" \"A\""), strConnect);
		// Both relationship attributes, from two different rows, end up on one connect line.
		assertTrue(strConnect.contains("\"Quantity\" \"3\"") && strConnect.contains("\"Find Number\" \"10\""), strConnect);
	}

	@Test
	public void sheetNameChoosesTheScriptsAndFolder() throws Exception {
		// One row array is written to two sheets, so the sheet name is the only difference between
		// d and e.
		String[] object = row(2, "Part", 3, "SH-1", 4, "A", 5, "EC Part", 6, "In Work", 10, "to", 11, "EBOM", 13, "Part", 14, "SH-2", 15, "A", 16, "EC Part", 17, "In Work", 24, "yes");
		writeSheet("WP3", "d", "Parts_Delete", object);
		writeSheet("WP3", "e", "Parts_ConnectOnly", object);
		writeSheet("WP3", "f", "Parts_Static", row(2, "Part", 3, "SH-3", 4, "A", 5, "EC Part", 6, "In Work"));
		writeSheet("WP3", "g", "Notes", row(2, "Part", 3, "SH-4", 4, "A", 5, "EC Part", 6, "In Work"));
		new GenerateMQL().generateMQLFromFS();

		// Listing the folder checks which scripts exist at all: the _Delete sheet yields only
		// deleteBus, the _ConnectOnly sheet yields only addConnection, and neither produces an
		// addBus script.
		String[] prerequisite = userDir.resolve("mql/WP3/MQL/Prerequisite").toFile().list();
		Arrays.sort(prerequisite);
		assertEquals(List.of("d_deleteBus.mql", "e_addConnection.mql"), List.of(prerequisite));
		// Only SH-1 is deleted; the related SH-2 gets no delete line.
		assertEquals(List.of("escape delete bus \"Part\" \"SH-1\" \"A\";"), script("WP3", "Prerequisite", "d_deleteBus.mql"));
		// SKIP_ADD_DELETE leaves out the add and delete of the related object.
		assertEquals(List.of("escape connect bus \"Part\" \"SH-1\" \"A\" relationship \"EBOM\"  to \"Part\" \"SH-2\" \"A\";"),
				script("WP3", "Prerequisite", "e_addConnection.mql"));
		// The _Static suffix sends the script to the Static folder instead of Prerequisite.
		assertTrue(script("WP3", "Static", "f_addBus.mql").get(0).contains("\"SH-3\""));
		// A sheet name without a recognised suffix, here "Notes", produces no script.
		assertFalse(userDir.resolve("mql/WP3/MQL/Prerequisite/g_addBus.mql").toFile().exists());
	}

	@Test
	public void connectOnlySheetLeavesTheAddAndDeleteToALaterSheet() throws Exception {
		// Workbook k is read before l. Its connect line uses CO-2 without adding it, and the
		// assertions on l show that CO-2 was not counted as already added.
		writeSheet("WP7", "k", "Rel_ConnectOnly",
				row(2, "Part", 3, "CO-1", 4, "A", 5, "EC Part", 6, "In Work", 10, "to", 11, "EBOM", 13, "Part", 14, "CO-2", 15, "A", 16, "EC Part", 17, "In Work"));
		writeSheet("WP7", "l", "Parts_Prerequisite", row(2, "Part", 3, "CO-2", 4, "A", 5, "EC Part", 6, "In Work"));
		new GenerateMQL().generateMQLFromFS();

		assertEquals(List.of("escape connect bus \"Part\" \"CO-1\" \"A\" relationship \"EBOM\"  to \"Part\" \"CO-2\" \"A\";"),
				script("WP7", "Prerequisite", "k_addConnection.mql"));
		assertEquals(List.of("escape add bus \"Part\" \"CO-2\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"In Work\";"),
				script("WP7", "Prerequisite", "l_addBus.mql"));
		assertEquals(List.of("escape delete bus \"Part\" \"CO-2\" \"A\";"), script("WP7", "Prerequisite", "l_deleteBus.mql"));
	}

	@Test
	public void repeatedObjectWithNewAttributesBecomesMod() throws Exception {
		// The second row brings a new attribute, Cost, and becomes a mod line. The third row
		// repeats Weight with the value 6 and yields no line, which is why only two lines are
		// expected.
		writeSheet("WP4", "h", "Rep_Prerequisite",
				row(2, "Part", 3, "REP-1", 4, "A", 5, "EC Part", 6, "In Work", 7, "Weight", 9, "5"),
				row(2, "Part", 3, "REP-1", 4, "A", 5, "EC Part", 6, "In Work", 7, "Cost", 9, "9"),
				row(2, "Part", 3, "REP-1", 4, "A", 5, "EC Part", 6, "In Work", 7, "Weight", 9, "6"));
		new GenerateMQL().generateMQLFromFS();

		assertEquals(List.of("escape add bus \"Part\" \"REP-1\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"In Work\" \"Weight\" \"5\";",
				"escape mod bus \"Part\" \"REP-1\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"In Work\" \"Cost\" \"9\";"),
				script("WP4", "Prerequisite", "h_addBus.mql"));
	}

	@Test
	public void autogeneratedTypeGetsItsMaster() throws Exception {
		// With this type and "Yes" in column 22, the expected script holds an extra ERI_Model
		// object and a program call, beyond the plain add.
		writeSheet("WP5", "i", "Offer_Prerequisite",
				row(2, "ERI_MarketOffering", 3, "AUTO-1", 4, "-", 5, "Model", 6, "Preliminary", 22, "Yes"));
		new GenerateMQL().generateMQLFromFS();

		// The program-call line ends with "; " including a trailing space, and the match is exact.
		assertEquals(List.of("escape add bus \"ERI_MarketOffering\" \"AUTO-1\" \"-\" policy \"Model\" vault \"eService Production\" \"current\" \"Preliminary\";",
				"escape add bus \"ERI_Model\" \"AUTO-1\" \"-\" policy \"ERI_Model\" vault \"eService Production\" \"current\" \"Exists\";",
				"escape execute program ERI_CustomProcessing -method postProcessingForAddBus \"ERI_MarketOffering\" \"AUTO-1\" \"-\"; "),
				script("WP5", "Prerequisite", "i_addBus.mql"));
		List<String> connect = script("WP5", "Prerequisite", "i_addConnection.mql");
		assertEquals("escape connect bus \"ERI_Model\" \"AUTO-1\" \"-\" relationship \"Main Product\"  to \"ERI_MarketOffering\" \"AUTO-1\" \"-\";", connect.get(0));
		// Only the first connect line is checked word for word; the other five are checked by
		// count alone.
		assertEquals(6, connect.size());
		// The ERI_Model object added second is deleted first, following the same reverse order as
		// in the first test.
		assertEquals(List.of("escape delete bus \"ERI_Model\" \"AUTO-1\" \"-\";", "escape delete bus \"ERI_MarketOffering\" \"AUTO-1\" \"-\";"),
				script("WP5", "Prerequisite", "i_deleteBus.mql"));
	}

	@Test
	public void quotesAndBackslashesAreEscaped() throws Exception {
		// The Java literals give the name Q"1\x and the value 12" pipe. The expected output
		// escapes each quote as \" and each backslash as \\ inside the MQL quotes.
		writeSheet("WP6", "j", "Quote_Prerequisite",
				row(2, "Part", 3, "Q\"1\\x", 4, "A", 5, "EC Part", 6, "In Work", 7, "description", 9, "12\" pipe"));
		new GenerateMQL().generateMQLFromFS();

		assertEquals(List.of("escape add bus \"Part\" \"Q\\\"1\\\\x\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"In Work\" \"description\" \"12\\\" pipe\";"),
				script("WP6", "Prerequisite", "j_addBus.mql"));
	}

	@Test
	public void functionalSheetFileWritesIntoItsPackage() throws Exception {
		writeSheet("WP8", "m", "File_Prerequisite", row(2, "Part", 3, "FILE-1", 4, "A", 5, "EC Part", 6, "In Work"));
		// FunctionalSheet may be a single file instead of a folder.
		Path fsDir = userDir.resolve("mql/WP8/FunctionalSheet");
		// The workbook is moved out first because Files.delete refuses a non-empty directory. The
		// file then takes the folder's path, so FunctionalSheet becomes a file.
		Path sheetFile = Files.move(fsDir.resolve("m.xlsx"), userDir.resolve("m.xlsx"));
		Files.delete(fsDir);
		Files.move(sheetFile, fsDir);
		new GenerateMQL().generateMQLFromFS();

		// The script prefix comes from the file name "FunctionalSheet", because the workbook name
		// "m" no longer appears in the path.
		assertEquals(List.of("escape add bus \"Part\" \"FILE-1\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"In Work\";"),
				script("WP8", "Prerequisite", "FunctionalSheet_addBus.mql"));
		// A LoadedObjects folder is expected in the package even though only scripts are asserted
		// elsewhere.
		assertTrue(Files.isDirectory(userDir.resolve("mql/WP8/LoadedObjects")));
	}

	/** A functional row of 25 columns; the arguments are column index and value pairs. */
	private static String[] row(Object... indexValues) {
		// Valid indices are 0 to 24, and a larger one throws ArrayIndexOutOfBoundsException.
		// Filling with "" makes every cell an empty text cell instead of a missing one. An odd
		// number of arguments fails when reading the value after the last index.
		String[] values = new String[25];
		Arrays.fill(values, "");
		for (int iIndex = 0; iIndex < indexValues.length; iIndex += 2)
			values[(Integer) indexValues[iIndex]] = (String) indexValues[iIndex + 1];
		return values;
	}

	private void writeSheet(String strPackage, String strFile, String strSheetName, String[]... rows) throws Exception {
		File fsDir = userDir.resolve("mql").resolve(strPackage).resolve("FunctionalSheet").toFile();
		// mkdirs leaves an existing folder as it is, so several workbooks can share one package.
		fsDir.mkdirs();
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(new File(fsDir, strFile + ".xlsx"))) {
			XSSFSheet sheet = workbook.createSheet(strSheetName);
			// Row 0 holds only the header "Domain", and the data rows start at sheet row 1.
			sheet.createRow(0).createCell(0).setCellValue("Domain");
			for (int iRow = 0; iRow < rows.length; iRow++) {
				Row row = sheet.createRow(iRow + 1);
				for (int iCell = 0; iCell < rows[iRow].length; iCell++)
					row.createCell(iCell).setCellValue(rows[iRow][iCell]);
			}
			// try-with-resources closes both the workbook and the stream, so the file is complete
			// before the generator reads it.
			workbook.write(out);
		}
	}

	/** The script's lines without the trigger lines. */
	private List<String> script(String strPackage, String strFolder, String strFile) throws Exception {
		// If the script was never written, readAllLines throws NoSuchFileException and the test
		// fails there.
		List<String> lines = Files.readAllLines(userDir.resolve("mql").resolve(strPackage).resolve("MQL").resolve(strFolder).resolve(strFile));
		lines.removeIf(strLine -> strLine.isEmpty() || strLine.startsWith("trigger"));
		return lines;
	}
}
