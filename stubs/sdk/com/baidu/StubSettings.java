package com.baidu;

/**
 * Settings of the Baidu stand-ins (not part of the SDK): the device's position, which the location
 * client reports, and its address, which reverse geocoding gives. Each is a JVM system property,
 * read at every request, with a default in Hangzhou.
 */
public final class StubSettings {
	private StubSettings() {
	}

	public static double latitude() {
		return Double.parseDouble(System.getProperty("stub.location.lat", "30.2795"));
	}

	public static double longitude() {
		return Double.parseDouble(System.getProperty("stub.location.lon", "120.1320"));
	}

	public static String province() {
		return System.getProperty("stub.address.province", "浙江省");
	}

	public static String city() {
		return System.getProperty("stub.address.city", "杭州市");
	}

	public static String district() {
		return System.getProperty("stub.address.district", "西湖区");
	}

	public static String street() {
		return System.getProperty("stub.address.street", "文三路");
	}

	public static String streetNumber() {
		return System.getProperty("stub.address.streetNumber", "90号");
	}
}
