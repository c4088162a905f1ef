// Valvadex agent stand-in.
package valvadex.agent.trace;

public class TraceContextManager {

	static ThreadLocal<TraceContext> local = new ThreadLocal<>();

	public static TraceContext getLocalContext() {
		return local.get();
	}

	public static void attach(TraceContext ctx) {
		local.set(ctx);
	}
}
