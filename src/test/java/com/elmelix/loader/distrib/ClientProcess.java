package com.elmelix.loader.distrib;

import com.elmelix.util.PropertiesUtil;

/**
 * Test helper: a client started in a child JVM, as Loader.load starts it after the licence check:
 * the properties of the first argument, then ClientLoader.load(), which ends in System.exit.
 */
public class ClientProcess {

	public static void main(String[] args) {
		PropertiesUtil.loadProperties(args[0]);
		new ClientLoader().load();
	}
}
