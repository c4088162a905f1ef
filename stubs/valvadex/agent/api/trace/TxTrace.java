// Valvadex agent stand-in.
package valvadex.agent.api.trace;

import valvadex.agent.trace.TraceContext;

public class TxTrace {

	public static void endHttpTxAnyway(TraceContext ctx, Throwable thr) {
		ctx.log += " end " + thr;
		System.out.println(ctx.log);
	}
}
