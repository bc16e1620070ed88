package net.minecraft.commands;

/** Stand-in for Minecraft's command source: the console, printing feedback unless suppressed. */
public final class CommandSourceStack {
	private final boolean silent;

	public CommandSourceStack(boolean silent) {
		this.silent = silent;
	}

	public CommandSourceStack withSuppressedOutput() {
		return new CommandSourceStack(true);
	}

	public void sendSuccess(String message) {
		if (!this.silent) {
			System.out.println(message);
		}
	}
}
