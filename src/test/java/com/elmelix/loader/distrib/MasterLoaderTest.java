/*
 * Starts a MasterLoader in a thread on a free local port and then two client JVMs through
 * ClientProcess. Each client runs in its own folder and writes its own ExecutionStatus.csv. The
 * test checks that the master's packages reach the clients exactly once between them.
 */
package com.elmelix.loader.distrib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elmelix.loader.LoaderProperties;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MasterLoaderTest {

	@TempDir
	Path rootDir;

	@Test
	public void masterHandsEveryPackageToOneClient() throws Exception {
		int iPort;
		// Port 0 asks the system for a free port, which is released again for the master to use.
		try (ServerSocket probe = new ServerSocket(0)) {
			iPort = probe.getLocalPort();
		}
		Path properties = LoaderProperties.load(rootDir, "MQLMaster.host=localhost", "MQLMaster.port=" + iPort,
				"Prerequisite.WORK_PACKAGE_NAME=01_WPA,01_WPB", "01_WPA.TEST_CASE_ID=TC1,TC2");
		Thread master = new Thread(() -> new MasterLoader("add", "Prerequisite").load());
		master.start();
		// The pause gives the master time to listen before any client connects.
		Thread.sleep(1500);

		List<Process> clients = new ArrayList<Process>();
		for (String strClient : List.of("client1", "client2")) {
			File clientDir = Files.createDirectories(rootDir.resolve(strClient)).toFile();
			clients.add(new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
					ClientProcess.class.getName(), properties.toString()).directory(clientDir).redirectErrorStream(true)
					.redirectOutput(new File(clientDir, "client.log")).start());
		}
		for (Process client : clients)
			assertTrue(client.waitFor(60, TimeUnit.SECONDS), "client did not end");
		master.join(10000);

		// Each client adds a status line for each package it was handed.
		List<String> packages = new ArrayList<String>();
		for (String strClient : List.of("client1", "client2")) {
			Path status = rootDir.resolve(strClient).resolve("ExecutionStatus.csv");
			// A client that was handed no package writes no status file.
			if (Files.exists(status))
				for (String strLine : Files.readAllLines(status))
					packages.add(strLine.split(",")[3]);
		}
		packages.sort(null);
		// 01_WPA is split into its two test cases, while 01_WPB is sent alone, and each appears
		// once across both clients.
		assertEquals(List.of("01_WPA$TC1", "01_WPA$TC2", "01_WPB"), packages);
	}
}
