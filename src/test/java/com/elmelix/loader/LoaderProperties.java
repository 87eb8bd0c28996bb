package com.elmelix.loader;

import com.elmelix.util.PropertiesUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: writes conf/DataLoader.properties with the given lines after it (a later key wins)
 * into a folder, loads it into PropertiesUtil and returns its path.
 */
public class LoaderProperties {

	public static Path load(Path dir, String... lines) throws IOException {
		List<String> allLines = new ArrayList<String>(Files.readAllLines(Path.of("conf", "DataLoader.properties")));
		allLines.addAll(Arrays.asList(lines));
		Path file = dir.resolve("DataLoader.properties");
		Files.write(file, allLines);
		PropertiesUtil.loadProperties(file.toString());
		return file;
	}

	/** Writes the lines into the file, making its folders. */
	public static void write(Path file, String... lines) throws IOException {
		Files.createDirectories(file.getParent());
		Files.write(file, Arrays.asList(lines));
	}

	/** An add bus line as FSToMQL writes it. */
	public static String addBus(String strName) {
		return "escape add bus \"Part\" \"" + strName + "\" \"A\" policy \"EC Part\" vault \"eService Production\" \"current\" \"In Work\";";
	}
}
