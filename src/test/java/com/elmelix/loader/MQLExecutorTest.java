/*
 * Drives MQLExecutor directly, with properties that LoaderProperties writes into a temporary
 * folder. It checks that an init script from jpo/ runs, how the package list is built and how the
 * thread count is capped. It also checks that a refused licence stops a load but still adds a
 * status line. field and setField reach private fields by reflection, so the package list and
 * thread cap can be checked without a load. Changes to jpo/ and to user.dir are undone in finally
 * blocks, even when a test fails.
 */
package com.elmelix.loader;

import static com.elmelix.loader.LoaderProperties.addBus;
import static com.elmelix.loader.LoaderProperties.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MQLExecutorTest {

	@TempDir
	Path rootDir;

	@Test
	public void initRunsTheScriptFromJpo() throws Exception {
		LoaderProperties.load(rootDir);
		// init reads jpo/<file> from the folder the loader runs in.
		Path jpoDir = Path.of("jpo");
		// The jpo folder is removed afterwards only if this test made it.
		boolean bMadeJpoDir = !Files.exists(jpoDir);
		Path script = jpoDir.resolve("MQLExecutorTest_init.mql");
		write(script, addBus("INIT-1"));
		try {
			new MQLExecutor("init", "MQLExecutorTest_init.mql").initMQLLoader(rootDir.toString(), "MQLExecutorTest_init.mql");
		} finally {
			Files.delete(script);
			if (bMadeJpoDir)
				Files.delete(jpoDir);
		}
		assertNotEquals("", new EnoviaConnector().getObjectIdFromTNR("Part", "INIT-1", "A"));
		assertTrue(RunMQLTest.scriptLog(rootDir, "_MQLExecutorTest_init.mql").contains("MQL>" + addBus("INIT-1")));
	}

	@Test
	public void packagesToLoadComeFromTheTypeTheTestCasesAndTheInstance() throws Exception {
		// 01_P1 lists TC1 and TC2, 01_P2 takes "All", and 01_P3 lists no test cases. For instance
		// I1, only 01_P1 is named, and its own test case list replaces the one for the type.
		LoaderProperties.load(rootDir, "T.WORK_PACKAGE_NAME=01_P1,01_P2,01_P3", "01_P1.TEST_CASE_ID=TC1,TC2", "01_P2.TEST_CASE_ID=All",
				"Instance.T.WORK_PACKAGE_NAME=01_P1", "I1.01_P1.TEST_CASE_ID=TC9");
		Files.createDirectories(rootDir.resolve("01_P2/TCX"));

		MQLExecutor executor = new MQLExecutor("add", "T");
		executor.getPackagesToLoad(rootDir.toString());
		// With "All", the test cases come from the folders found under the package, so TCX is
		// listed. 01_P3 has no test cases and appears alone.
		assertEquals(List.of("01_P1", "01_P1$TC1", "01_P1$TC2", "01_P2", "01_P2$TCX", "01_P3"), field(executor, "packageToLoadList"));

		MQLExecutor instance = new MQLExecutor("add", "T", "I1");
		instance.getPackagesToLoad(rootDir.toString());
		// For the instance, only the test case entry is listed, without the bare package.
		assertEquals(List.of("01_P1$TC9"), field(instance, "packageToLoadList"));
	}

	@Test
	public void maxThreadsIsTheThreadCountUpToThePackageCount() throws Exception {
		MQLExecutor executor = new MQLExecutor("add", "T");
		setField(executor, "iPackageLoadSize", 2);
		LoaderProperties.load(rootDir, "MQL.ThreadCount=4");
		// Four threads are capped at the two packages. A thread count of 0 or a blank value gives
		// 1.
		assertEquals(2, executor.getMaxThreads());
		LoaderProperties.load(rootDir, "MQL.ThreadCount=0");
		assertEquals(1, executor.getMaxThreads());
		LoaderProperties.load(rootDir, "MQL.ThreadCount=");
		assertEquals(1, executor.getMaxThreads());
	}

	@Test
	public void refusedLicenceStopsThePackageAndEachLoadAddsAStatusLine() throws Exception {
		LoaderProperties.load(rootDir);
		write(rootDir.resolve("mql/WPX/MQL/Prerequisite/X_addBus.mql"), addBus("LIC-1"));
		String strSavedUserDir = System.getProperty("user.dir");
		// The status file is expected in user.dir, so it is moved to the temporary root here.
		System.setProperty("user.dir", rootDir.toString());
		try {
			new MQLExecutor("add", "Prerequisite").start("WPX");
			new MQLExecutor("add", "Prerequisite").start("WPX");
		} finally {
			System.setProperty("user.dir", strSavedUserDir);
		}
		assertEquals("", new EnoviaConnector().getObjectIdFromTNR("Part", "LIC-1", "A"));
		// No per-package status log is expected when the licence is refused.
		assertFalse(Files.list(rootDir.resolve("logs/Execution_Status")).findAny().isPresent());
		List<String> status = Files.readAllLines(rootDir.resolve("ExecutionStatus.csv"));
		// Each of the two starts adds its own line to the status file.
		assertEquals(2, status.size());
		for (String strLine : status)
			assertTrue(strLine.startsWith("add,Prerequisite,,WPX,") && strLine.endsWith("seconds."), strLine);
	}

	private static Object field(Object object, String strName) throws Exception {
		Field field = object.getClass().getDeclaredField(strName);
		field.setAccessible(true);
		return field.get(object);
	}

	private static void setField(Object object, String strName, Object value) throws Exception {
		Field field = object.getClass().getDeclaredField(strName);
		field.setAccessible(true);
		field.set(object, value);
	}
}
