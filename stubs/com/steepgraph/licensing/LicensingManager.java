/*
 * STAND-IN for the licensing library, which can't be had here. It always refuses:
 * validateLicense never answers LICENSE_VALID, whatever file, setting or date it is given.
 */
package com.steepgraph.licensing;

public class LicensingManager {

	public String validateLicense(String strLicenseFile, String strProductType) {
		return "LICENSE_INVALID";
	}
}
