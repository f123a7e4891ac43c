/*
 * Answers setting lookups from a resource loaded once on first use, and Java system properties
 * take precedence over it. Both public methods are synchronized, and that also guards the lazy
 * load in settings(), whose only callers they are.
 */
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
		return settings().getProperty(key);
	}

	/**
	 * Returns the settings whose names start with a prefix; a Java system property overrides a
	 * value, as in {@link #getProperty(String)}.
	 * @param prefix the start of their names
	 * @return the settings, named without the prefix
	 */
	public static synchronized Properties getProperties(String prefix) {
		Properties found = new Properties();
		// The settings are read first and the system properties second, so a name found in both is
		// written twice and the system value stays.
		Properties[] sources = { settings(), System.getProperties() };
		for (int i = 0; i < sources.length; i++) {
			Object[] names = sources[i].stringPropertyNames().toArray();
			for (int j = 0; j < names.length; j++) {
				String name = (String) names[j];
				if (name.startsWith(prefix)) {
					// With the prefix "a.B.", the name "a.B.speed" is stored as "speed".
					found.setProperty(name.substring(prefix.length()), sources[i].getProperty(name));
				}
			}
		}
		return found;
	}

	private static Properties settings() {
		// Settings becomes non-null even when loading fails, so a missing or unreadable resource
		// is never loaded again.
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
		return Settings;
	}
}
