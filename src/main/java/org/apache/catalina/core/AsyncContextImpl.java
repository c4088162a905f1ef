/*
 * Connects the tracing agent to the servlet container's async context so that the HTTP transaction
 * follows async processing. The constructor captures the caller's active trace context. Each
 * dispatch thread attaches that context, and the transaction ends exactly once: when a dispatch
 * finishes, on complete, or on timeout.
 */
package org.apache.catalina.core;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.ServletException;

import org.apache.catalina.connector.Request;

import valvadex.agent.api.trace.TxTrace;
import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.api.weaving.Weaving;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;
import valvadex.notice.WARNING;

/*
 * The goal is that each thread used to dispatch the request is connected to the HTTP transaction.
 * and each transaction should be closed after 1) normal complete 2)timeout
 */
@Weaving
public abstract class AsyncContextImpl {

	/**
	 * Set to null once the transaction has ended, so later hooks skip tracing.
	 */
	TraceContext ctx;

	// ensures the transaction is ended only once
	private final AtomicBoolean ended = new AtomicBoolean(false);

	public AsyncContextImpl(Request request) {
		TraceContext ctx = TraceContextManager.getLocalContext();
		// Only an activated context is kept and marked as forwarded to async processing.
		if (TraceContext.isActivated(ctx)) {
			this.ctx = ctx;
			ctx.asyncForward();
		}
	}

	public void complete() {
		try {
			endTrace(null);
		} catch (Throwable t) {
		}
		// Tracing errors are swallowed above so the container's original method still runs.
		OriginMethod.call();
	}

	public void fireOnComplete() {
		try {
			if (ctx != null) {
				ctx.closeAsyncForward();
			}
		} catch (Throwable t) {
		}
		OriginMethod.call();
	}

	protected void doInternalDispatch() throws ServletException, IOException {
		Throwable thr = null;

		try {
			// Binds the captured context to this dispatch thread before the original dispatch
			// runs.
			TraceContextManager.attach(ctx);
		} catch (Throwable t) {
		}
		try {
			OriginMethod.callServletException();
		} catch (ServletException se) {
			thr = se;
			throw se;

		} catch (IOException ioe) {
			thr = ioe;
			throw ioe;
		} finally {
			// Runs on success or failure, passing any caught checked exception as the
			// transaction's error.
			endTrace(thr);
		}

	}

	public boolean timeout() {
		try {
			// A timeout ends the transaction with a warning as its error.
			endTrace(new WARNING("time out"));
		} catch (Throwable t) {
		}
		return (Boolean) OriginMethod.call();
	}

	private void endTrace(Throwable thr) {
		// compareAndSet lets only the first caller across threads end the transaction.
		if (ctx != null && ended.compareAndSet(false, true)) {
			TxTrace.endHttpTxAnyway(ctx, thr);
			ctx = null;
		}
	}

}
