// Example doing the host's part, as the agent and Tomcat would.
package org.apache.catalina.core;

import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;

public class AsyncExample {

	public static void main(String[] args) throws Exception {
		OriginMethod.origin = () -> true;
		for (String url : args) {
			TraceContextManager.attach(new TraceContext(url));
			AsyncContextImpl async = new AsyncContextImpl(null) {};
			if (url.endsWith("timeout")) {
				async.timeout();
			}
			async.doInternalDispatch();
		}
	}
}
