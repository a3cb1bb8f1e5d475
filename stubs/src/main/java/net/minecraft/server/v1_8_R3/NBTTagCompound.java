// Stand-in of the Minecraft server (stubs/), not the real one: only what the plug-in and its host use.
package net.minecraft.server.v1_8_R3;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound {
	private final Map<String, String> values = new LinkedHashMap<>();

	public void setString(final String key, final String value) {
		values.put(key, value);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
