package com.elmelix.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Writes rows of values as comma-separated lines. Mode "write" appends to the file and creates it
 * when missing, so each run adds its lines after the earlier ones.
 */
public class CSVUtil {
	private BufferedWriter writer;

	public CSVUtil(String strFilePath, String strMode) throws IOException {
		writer = new BufferedWriter(new FileWriter(strFilePath, "write".equals(strMode)));
	}

	public void addRow(List<String> rowValues) throws IOException {
		writer.write(String.join(",", rowValues));
		writer.newLine();
	}

	public void closeFile() throws IOException {
		writer.close();
	}
}
