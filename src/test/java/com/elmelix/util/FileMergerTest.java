/*
 * Checks FileMerger by running it in a child JVM whose working directory is <root>/00_LoadScript,
 * after writing conf/MQLExecutor.properties, which lists the work packages and test cases. The
 * tests place numbered per-step scripts in <package>/<testcase>/MQL/Prerequisite, then assert on
 * the merged files and on which files remain.
 */
package com.elmelix.util;

import static com.elmelix.loader.LoaderProperties.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts FileMerger as the README does: in a child JVM from <root>/00_LoadScript, with
 * conf/MQLExecutor.properties there.
 */
public class FileMergerTest {

	/**
	 * Temporary root for each test; 00_LoadScript sits beside the work package folders it names.
	 */
	@TempDir
	Path rootDir;

	private Path prerequisiteDir;

	@BeforeEach
	public void setUp() throws Exception {
		// Both settings are comma-separated lists; TC02 is listed here but only one test gives it
		// files.
		write(rootDir.resolve("00_LoadScript/conf/MQLExecutor.properties"), "WORK_PACKAGE_NAME=01_WP03B1", "TEST_CASE_ID=TC01,TC02");
		prerequisiteDir = rootDir.resolve("01_WP03B1/TC01/MQL/Prerequisite");
	}

	@Test
	public void numberedScriptsAreMergedInNumberOrder() throws Exception {
		// The prefixes 10, 2 and 1 check numeric order: the expected A, B, C follows 1, 2, 10,
		// whereas sorting by name would give 1, 10, 2.
		write(prerequisiteDir.resolve("WP03B1_TC01_10_addBus.mql"), "add bus \"Part\" \"C\" \"A\";");
		// In the expected result the blank line, the escape ERI_Document line and the second add
		// of A are gone, and the leading spaces of file 1's line are trimmed.
		write(prerequisiteDir.resolve("WP03B1_TC01_2_addBus.mql"), "add bus \"Part\" \"B\" \"A\";", "",
				"escape add bus \"ERI_Document\" \"D\" \"1\";", "add bus \"Part\" \"A\" \"A\";");
		write(prerequisiteDir.resolve("WP03B1_TC01_1_addBus.mql"), "  add bus \"Part\" \"A\" \"A\";");
		write(prerequisiteDir.resolve("WP03B1_TC01_1_addConnection.mql"), "connect bus \"Part\" \"A\" \"A\" relationship \"EBOM\" to \"Part\" \"B\" \"A\";",
				"escape execute program ERI_CustomProcessing -method postProcessingForAddBus \"Part\" \"A\" \"A\";",
				"escape connect bus \"ERI_InformationStructure\" \"IS\" \"-\" relationship \"EBOM\" to \"Part\" \"C\" \"A\";");
		write(prerequisiteDir.resolve("WP03B1_TC01_2_addConnection.mql"), "connect bus \"Part\" \"B\" \"A\" relationship \"EBOM\" to \"Part\" \"C\" \"A\";");
		write(prerequisiteDir.resolve("WP03B1_TC01_1_deleteBus.mql"), "delete bus \"Part\" \"A\" \"A\";", "escape delete bus \"ERI_Document\" \"D\" \"1\";");
		runFileMerger();

		assertEquals(List.of("add bus \"Part\" \"A\" \"A\";", "add bus \"Part\" \"B\" \"A\";", "add bus \"Part\" \"C\" \"A\";"),
				Files.readAllLines(prerequisiteDir.resolve("WP03B1_TC01_addBus.mql")));
		// The postProcessing program call is wrapped in "trigger on;" and "trigger off;", while
		// the escape connect line is kept as it is.
		assertEquals(List.of("connect bus \"Part\" \"A\" \"A\" relationship \"EBOM\" to \"Part\" \"B\" \"A\";", "trigger on;",
				"escape execute program ERI_CustomProcessing -method postProcessingForAddBus \"Part\" \"A\" \"A\";", "trigger off;",
				"escape connect bus \"ERI_InformationStructure\" \"IS\" \"-\" relationship \"EBOM\" to \"Part\" \"C\" \"A\";",
				"connect bus \"Part\" \"B\" \"A\" relationship \"EBOM\" to \"Part\" \"C\" \"A\";"),
				Files.readAllLines(prerequisiteDir.resolve("WP03B1_TC01_addConnection.mql")));
		assertEquals(List.of("delete bus \"Part\" \"A\" \"A\";"), Files.readAllLines(prerequisiteDir.resolve("WP03B1_TC01_deleteBus.mql")));
		// The numbered inputs are removed after merging, so only the three merged files remain.
		String[] left = prerequisiteDir.toFile().list();
		Arrays.sort(left);
		assertEquals(List.of("WP03B1_TC01_addBus.mql", "WP03B1_TC01_addConnection.mql", "WP03B1_TC01_deleteBus.mql"), List.of(left));
	}

	@Test
	public void testCaseWithoutFirstAddBusIsLeftAlone() throws Exception {
		// TC02 has only a step-2 addBus and no step-1 file, and the assertion expects it
		// unchanged.
		Path otherDir = rootDir.resolve("01_WP03B1/TC02/MQL/Prerequisite");
		write(otherDir.resolve("WP03B1_TC02_2_addBus.mql"), "add bus \"Part\" \"E\" \"A\";");
		runFileMerger();

		assertEquals(List.of("WP03B1_TC02_2_addBus.mql"), List.of(otherDir.toFile().list()));
	}

	@Test
	public void packageAfterAWP03BPackageIsNotMerged() throws Exception {
		// Overwrites the setUp properties with two packages; 05_WP04 comes after 01_WP03B1 and its
		// script must stay unmerged.
		write(rootDir.resolve("00_LoadScript/conf/MQLExecutor.properties"), "WORK_PACKAGE_NAME=01_WP03B1,05_WP04", "TEST_CASE_ID=TC01");
		write(prerequisiteDir.resolve("WP03B1_TC01_1_addBus.mql"), "add bus \"Part\" \"A\" \"A\";");
		Path otherDir = rootDir.resolve("05_WP04/TC01/MQL/Prerequisite");
		write(otherDir.resolve("WP04_TC01_1_addBus.mql"), "add bus \"Part\" \"F\" \"A\";");
		runFileMerger();

		assertEquals(List.of("WP03B1_TC01_addBus.mql"), List.of(prerequisiteDir.toFile().list((dir, strName) -> strName.contains("addBus"))));
		assertEquals(List.of("WP04_TC01_1_addBus.mql"), List.of(otherDir.toFile().list()));
	}

	private void runFileMerger() throws Exception {
		File loadScriptDir = rootDir.resolve("00_LoadScript").toFile();
		// The child JVM reuses this JVM's java.home and class path so that FileMerger resolves.
		// Standard error and output both go to merger.log.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
				FileMerger.class.getName()).directory(loadScriptDir).redirectErrorStream(true).redirectOutput(new File(loadScriptDir, "merger.log")).start();
		// waitFor returns false after 60 seconds, which fails the test instead of letting it hang.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		// The log text becomes the failure message when the exit code is not zero.
		assertEquals(0, process.exitValue(), Files.readString(loadScriptDir.toPath().resolve("merger.log")));
	}
}
