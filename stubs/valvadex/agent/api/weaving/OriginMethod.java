// Valvadex agent stand-in.
package valvadex.agent.api.weaving;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.servlet.ServletException;

public class OriginMethod {

	public static Callable<?> origin;

	public static Object call() {
		return run();
	}

	public static Object callServletException() throws ServletException, IOException {
		return run();
	}

	static <T extends Exception> Object run() throws T {
		try {
			return origin.call();
		} catch (Exception e) {
			throw (T) e;
		}
	}
}
