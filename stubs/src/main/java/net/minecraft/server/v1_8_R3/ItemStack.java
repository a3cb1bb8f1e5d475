// Stand-in of the Minecraft server (stubs/), not the real one: only what the plug-in and its host use.
package net.minecraft.server.v1_8_R3;

public class ItemStack {
	private final String item;
	private final NBTTagCompound tag;

	public ItemStack(final String item, final NBTTagCompound tag) {
		this.item = item;
		this.tag = tag;
	}

	public NBTTagCompound getTag() {
		return tag;
	}

	@Override
	public String toString() {
		return item;
	}
}
