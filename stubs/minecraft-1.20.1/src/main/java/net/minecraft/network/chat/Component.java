package net.minecraft.network.chat;

/** Stand-in for Minecraft 1.20.1's chat component: plain text. */
public interface Component {
	String getString();

	static Component m_237113_(String text) {
		return () -> text;
	}
}
