package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's event: its result, DEFAULT until a listener sets it. */
public class Event {
	private Result result = Result.DEFAULT;

	public Result getResult() {
		return this.result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public enum Result {
		DENY,
		DEFAULT,
		ALLOW
	}
}
