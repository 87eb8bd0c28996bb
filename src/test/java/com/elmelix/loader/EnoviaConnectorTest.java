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
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class EnoviaConnectorTest {

	@TempDir
	Path rootDir;

	private EnoviaConnector connector;

	@BeforeEach
	public void setUp() throws Exception {
		LoaderProperties.load(rootDir);
		connector = new EnoviaConnector();
		Files.createDirectories(rootDir.resolve("logs"));
		Files.createDirectories(rootDir.resolve("WPE/LoadedObjects"));
	}

	@Test
	public void duplicateAddBusIsLoggedAsFailedAndNotListed() throws Exception {
		Path script = rootDir.resolve("WPE/MQL/Prerequisite/D_addBus.mql");
		write(script, addBus("DUP-1"), addBus("DUP-1"));
		connector.executeMQLFile(script.toString(), rootDir.resolve("logs").toString());

		String strLog = RunMQLTest.scriptLog(rootDir.resolve("logs"), "_D_addBus.mql");
		assertTrue(strLog.contains("already exists"), strLog);
		assertTrue(strLog.contains("ADD BUS FAILED for==> " + addBus("DUP-1")), strLog);
		assertEquals(1, PJ_ExcelUtil.getAllExcelRows(rootDir.resolve("WPE/LoadedObjects/D_addBus.xlsx").toString(), "D", 1).size());
	}

	@Test
	public void setContextLineSwitchesTheSessionAndIsNotSentAsMQL() throws Exception {
		Path script = rootDir.resolve("WPE/MQL/Prerequisite/S_addBus.mql");
		write(script, addBus("CTX-1"), "set context user \"planner\" password \"secret\" role \"ctx.Company.Common\";", addBus("CTX-2"),
				"set context user \"\" password \"\";", addBus("CTX-3"));
		connector.executeMQLFile(script.toString(), rootDir.resolve("logs").toString());

		String strLog = RunMQLTest.scriptLog(rootDir.resolve("logs"), "_S_addBus.mql");
		assertFalse(strLog.contains("set context"), strLog);
		// A refused login keeps the session in use, so the line after it still runs.
		for (String strName : List.of("CTX-1", "CTX-2", "CTX-3"))
			assertNotEquals("", connector.getObjectIdFromTNR("Part", strName, "A"), strName);
	}
}
