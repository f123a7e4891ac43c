package ej.microui;

import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of MicroUI, read from the resource <code>/microui.properties</code>. A Java system
 * property of the same name overrides a value.
 */
public class MicroUIProperties {

	private static Properties Settings;

	/**
	 * Returns the value of a setting.
	 * @param key the name of the setting
	 * @return its value, or null when it is not set
	 */
	public static synchronized String getProperty(String key) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		if (Settings == null) {
			Settings = new Properties();
			try (InputStream in = MicroUIProperties.class.getResourceAsStream("/microui.properties")) {
				if (in != null) {
					Settings.load(in);
				}
			} catch (Exception e) {
				// no settings: every value is absent
			}
		}
		return Settings.getProperty(key);
	}
}
