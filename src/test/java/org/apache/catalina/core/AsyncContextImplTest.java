/*
 * Checks what an AsyncContextImpl built while a TraceContext is bound to the thread appends to its
 * log: one null end after completion, a WARNING end on timeout, and the thrown exception's end on
 * a failed dispatch.
 */
package org.apache.catalina.core;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;

public class AsyncContextImplTest {

	TraceContext ctx = new TraceContext("/a");

	AsyncContextImpl woven() {
		OriginMethod.origin = () -> true;
		TraceContextManager.attach(ctx);
		return new AsyncContextImpl(null) {};
	}

	@Test
	public void endsOnce() {
		AsyncContextImpl async = woven();
		async.fireOnComplete();
		async.complete();
		assertTrue(async.timeout());
		// Only one end appears, so the later timeout call added none.
		assertEquals("/a forward close end null", ctx.log);
	}

	@Test
	public void timeoutWarns() {
		assertTrue(woven().timeout());
		assertTrue(ctx.log.endsWith(" end valvadex.notice.WARNING: time out"));
	}

	@Test
	public void dispatchEndsWithError() {
		AsyncContextImpl async = woven();
		// With ctx unbound here, the check inside origin passes only if dispatch binds it to the
		// thread again.
		TraceContextManager.attach(null);
		IOException e = new IOException();
		OriginMethod.origin = () -> {
			assertSame(ctx, TraceContextManager.getLocalContext());
			throw e;
		};
		try {
			async.doInternalDispatch();
			fail();
		} catch (Exception thrown) {
			assertSame(e, thrown);
		}
		assertTrue(ctx.log.endsWith(" end " + e));
	}
}
