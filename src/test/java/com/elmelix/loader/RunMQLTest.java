/*
 * Runs RunMQL threads and EnoviaConnector.executeMQLFile on scripts written under a temporary
 * root. It then checks the result through getObjectIdFromTNR, the LoadedObjects workbooks and the
 * log files. load fills RunMQL's fields by hand and fixes the date text, so log names are known in
 * advance. It then starts the thread and joins it, so each check sees a finished load. Scripts are
 * found by package, test case and type folder under mql/, and scriptLog finds the one execution
 * log whose name ends as given.
 */
package com.elmelix.loader;

import static com.elmelix.loader.LoaderProperties.addBus;
import static com.elmelix.loader.LoaderProperties.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elmelix.util.PJ_ExcelUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The six-argument constructor checks the licence, which the stand-in refuses, so these tests
 * build RunMQL(EnoviaConnector) and set the fields as that constructor would.
 */
public class RunMQLTest {

	@TempDir
	Path rootDir;

	private EnoviaConnector connector;

	@BeforeEach
	public void setUp() throws Exception {
		// Properties are loaded before the connector is built, so that the connector can read
		// them.
		LoaderProperties.load(rootDir);
		connector = new EnoviaConnector();
	}

	@Test
	public void packageIsAddedConnectedAndDeleted() throws Exception {
		Path mqlDir = rootDir.resolve("mql/WPL/MQL/Prerequisite");
		// An attribute value after the policy may hold "policy" and "$" too.
		write(mqlDir.resolve("L_addBus.mql"), "trigger off;", addBus("RUN-1"), addBus("RUN-2").replace(";", " \"Description\" \"made under change policy, $5\";"),
				"trigger on;");
		// The connect script runs after the addBus script, because both parts must exist to be
		// connected.
		write(mqlDir.resolve("L_addConnection.mql"), "escape connect bus \"Part\" \"RUN-1\" \"A\" relationship \"EBOM\"  to \"Part\" \"RUN-2\" \"A\";");
		// A pipe-separated line describes the same EBOM relationship between RUN-1 and RUN-2.
		write(mqlDir.resolve("_RelToObjectConnect.mql"), "from.type=Part|from.name=RUN-1|from.revision=A|to.type=Part|to.name=RUN-2|to.revision=A|type=EBOM|Level=0");
		// RUN-2 is deleted before RUN-1, the reverse of the order in which they were added.
		write(mqlDir.resolve("L_deleteBus.mql"), "escape delete bus \"Part\" \"RUN-2\" \"A\";", "escape delete bus \"Part\" \"RUN-1\" \"A\";");
		// The LoadedObjects folder is made here so that the sheet of added objects can be written.
		Files.createDirectories(rootDir.resolve("mql/WPL/LoadedObjects"));

		load("add", "WPL", "WPL", "");
		Path logDir = rootDir.resolve("logs");
		// Log names join the fixed date, the package and the mode, and end in Started, Complete or
		// Error.
		assertEquals(List.of("Data Loading: Start"), Files.readAllLines(logDir.resolve("20261217_000000_WPL_add_Started.log")));
		assertEquals(List.of("Data Loading: Complete"), Files.readAllLines(logDir.resolve("20261217_000000_WPL_add_Complete.log")));
		assertFalse(Files.exists(logDir.resolve("20261217_000000_WPL_add_Error.log")));
		String strId = connector.getObjectIdFromTNR("Part", "RUN-1", "A");
		assertNotEquals("", strId);
		// The workbook is named after the script, and the sheet is named after the part before
		// "_addBus".
		List<List<String>> loaded = PJ_ExcelUtil.getAllExcelRows(rootDir.resolve("mql/WPL/LoadedObjects/L_addBus.xlsx").toString(), "L", 1);
		// Each added object gives one row of type, name, revision and the id that the connector
		// reports.
		assertEquals(List.of("Part", "RUN-1", "A", strId), loaded.get(0));
		assertEquals(List.of("Part", "RUN-2", "A", connector.getObjectIdFromTNR("Part", "RUN-2", "A")), loaded.get(1));
		assertEquals(2, loaded.size());
		assertTrue(scriptLog(logDir, "_L_addConnection.mql").contains("MQL>escape connect bus \"Part\" \"RUN-1\""));

		// Delete mode runs the deleteBus script of the same package, so both parts are gone.
		load("delete", "WPL", "WPL", "");
		assertEquals("", connector.getObjectIdFromTNR("Part", "RUN-1", "A"));
		assertEquals("", connector.getObjectIdFromTNR("Part", "RUN-2", "A"));
	}

	@Test
	public void testCaseLoadsTheScriptsFileMergerWrote() throws Exception {
		Path mqlDir = rootDir.resolve("mql/01_WPT/TC01/MQL/Prerequisite");
		write(mqlDir.resolve("WPT_TC01_addBus.mql"), addBus("TC-1"));
		// Only scripts whose names start with the real package name and the test case, here
		// WPT_TC01, are run, so TC-2 is never added.
		write(mqlDir.resolve("Other_addBus.mql"), addBus("TC-2"));

		load("add", "01_WPT", "WPT", "TC01");
		String strId = connector.getObjectIdFromTNR("Part", "TC-1", "A");
		assertNotEquals("", strId);
		assertEquals("", connector.getObjectIdFromTNR("Part", "TC-2", "A"));
		// The test case's LoadedObjects folder is made for its sheet, and the script's log is written.
		assertEquals(List.of(List.of("Part", "TC-1", "A", strId)),
				PJ_ExcelUtil.getAllExcelRows(rootDir.resolve("mql/01_WPT/TC01/LoadedObjects/WPT_TC01_addBus.xlsx").toString(), "WPT_TC01", 1));
		assertTrue(scriptLog(rootDir.resolve("logs"), "_WPT_TC01_addBus.mql").contains("MQL>" + addBus("TC-1")));
		// For a test case, the log name joins the package and the test case id.
		assertTrue(Files.exists(rootDir.resolve("logs/20261217_000000_01_WPT_TC01_add_Complete.log")));
	}

	@Test
	public void missingScriptFolderIsReportedAsError() throws Exception {
		// No script folder exists for WPM.
		load("add", "WPM", "WPM", "");
		Path logDir = rootDir.resolve("logs");
		assertTrue(Files.readAllLines(logDir.resolve("20261217_000000_WPM_add_Error.log")).get(0).startsWith("Data Loading: Error:No folder found"));
		// The Error log is written, and so is the Complete log.
		assertTrue(Files.exists(logDir.resolve("20261217_000000_WPM_add_Complete.log")));
	}

	@Test
	public void duplicateAddBusIsLoggedAsFailedAndNotListed() throws Exception {
		Files.createDirectories(rootDir.resolve("logs"));
		Files.createDirectories(rootDir.resolve("WPE/LoadedObjects"));
		Path script = rootDir.resolve("WPE/MQL/Prerequisite/D_addBus.mql");
		// The second line adds the same part again and must fail.
		write(script, addBus("DUP-1"), addBus("DUP-1"));
		connector.executeMQLFile(script.toString(), rootDir.resolve("logs").toString());

		String strLog = scriptLog(rootDir.resolve("logs"), "_D_addBus.mql");
		assertTrue(strLog.contains("already exists"), strLog);
		assertTrue(strLog.contains("ADD BUS FAILED for==> " + addBus("DUP-1")), strLog);
		// Only the object that was really added gets a row in the LoadedObjects sheet.
		assertEquals(1, PJ_ExcelUtil.getAllExcelRows(rootDir.resolve("WPE/LoadedObjects/D_addBus.xlsx").toString(), "D", 1).size());
	}

	@Test
	public void setContextLineSwitchesTheSessionAndIsNotSentAsMQL() throws Exception {
		List<String> logins = new ArrayList<String>();
		// The override records each login and then passes it on unchanged.
		connector = new EnoviaConnector() {
			@Override
			public void updateInstance(String user, String pwd, String role) {
				logins.add(user + "/" + pwd + "/" + role);
				super.updateInstance(user, pwd, role);
			}
		};
		Files.createDirectories(rootDir.resolve("logs"));
		Path script = rootDir.resolve("WPE/MQL/Prerequisite/S_addBus.mql");
		// The second line gives an empty user and password, which shows up as "//" in the recorded
		// logins.
		write(script, addBus("CTX-1"), "set context user \"planner\" password \"secret\" role \"ctx.Company.Common\" ;", addBus("CTX-2"),
				"set context user \"\" password \"\";", addBus("CTX-3"));
		connector.executeMQLFile(script.toString(), rootDir.resolve("logs").toString());

		// Exactly one login is recorded for each set context line, in script order.
		assertEquals(List.of("planner/secret/ctx.Company.Common", "//"), logins);
		String strLog = scriptLog(rootDir.resolve("logs"), "_S_addBus.mql");
		assertFalse(strLog.contains("set context"), strLog);
		// A refused login keeps the session in use, so the line after it still runs.
		for (String strName : List.of("CTX-1", "CTX-2", "CTX-3"))
			assertNotEquals("", connector.getObjectIdFromTNR("Part", strName, "A"), strName);
	}

	@Test
	public void addBusWithoutEscapeRunsOnAndAFailedLineKeepsTheLog() throws Exception {
		Files.createDirectories(rootDir.resolve("logs"));
		Files.createDirectories(rootDir.resolve("WPE/LoadedObjects"));
		Path script = rootDir.resolve("WPE/MQL/Prerequisite/U_addBus.mql");
		// The third line has no revision: its name can't be cut, and the rest of the file is not run.
		write(script, addBus("ESC-1").substring("escape ".length()), addBus("ESC-2"), "escape add bus \"Part\" \"ESC-3\" policy \"EC Part\";", addBus("ESC-4"));
		connector.executeMQLFile(script.toString(), rootDir.resolve("logs").toString());

		assertNotEquals("", connector.getObjectIdFromTNR("Part", "ESC-2", "A"));
		assertEquals("", connector.getObjectIdFromTNR("Part", "ESC-4", "A"));
		// ESC-2 ran and is logged, even though a later line failed.
		assertTrue(scriptLog(rootDir.resolve("logs"), "_U_addBus.mql").contains("MQL>" + addBus("ESC-2")));
	}

	private void load(String strMode, String strPackageName, String strRealPackageName, String strTestCaseId) throws Exception {
		RunMQL runMQL = new RunMQL(connector);
		runMQL.strMode = strMode;
		runMQL.strType = "Prerequisite";
		runMQL.strPackageName = strPackageName;
		runMQL.strRealPackageName = strRealPackageName;
		// The field name is used as it stands in RunMQL.
		runMQL.strTestCasID = strTestCaseId;
		// RunMQL looks for package folders under this root, which is the mql folder.
		runMQL.strRootDir = rootDir.resolve("mql").toString();
		runMQL.logDirPath = rootDir.resolve("logs").toString();
		Files.createDirectories(rootDir.resolve("logs"));
		// A fixed date text makes log names such as 20261217_000000_WPL_add_Complete.log.
		runMQL.strDateFormat = "20261217_000000";
		runMQL.start();
		// join waits for the load to end before the test goes on to check files and objects.
		runMQL.join();
	}

	/** The execution log of a script, found by the end of its name. */
	static String scriptLog(Path logDir, String strNameEnd) throws Exception {
		List<Path> logs = new ArrayList<Path>();
		try (var stream = Files.list(logDir)) {
			stream.filter(path -> path.getFileName().toString().endsWith(strNameEnd)).forEach(logs::add);
		}
		// Exactly one log must match, so the test fails if a script was run twice or not at all.
		assertEquals(1, logs.size(), strNameEnd);
		return Files.readString(logs.get(0));
	}
}
