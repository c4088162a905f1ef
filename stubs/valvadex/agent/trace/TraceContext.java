// Valvadex agent stand-in.
package valvadex.agent.trace;

public class TraceContext {

	public String log;

	public TraceContext(String url) {
		log = url;
	}

	public static boolean isActivated(TraceContext ctx) {
		return ctx != null;
	}

	public void asyncForward() {
		log += " forward";
	}

	public void closeAsyncForward() {
		log += " close";
	}
}
