// Stand-in for the Bukkit API: settings kept in nested sections and reached by dotted paths such as "shop.0.type".
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration {

	protected Map<String, Object> root = new LinkedHashMap<String, Object>();

	public boolean contains(String path) {
		return this.get(path) != null;
	}

	public int getInt(String path) {
		Object value = this.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String path) {
		Object value = this.get(path);
		return value == null ? null : value.toString();
	}

	// The top-level names in order; the plug-in asks for no deeper keys.
	public Set<String> getKeys(boolean deep) {
		// deep is ignored, unlike Bukkit, where true also lists nested paths.
		return new LinkedHashSet<String>(this.root.keySet());
	}

	// A null value removes the path.
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = this.root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null) {
					return;
				}
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	private Object get(String path) {
		Object value = this.root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public abstract void save(File file) throws IOException;
}
