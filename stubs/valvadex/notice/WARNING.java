// Valvadex agent stand-in.
package valvadex.notice;

public class WARNING extends Throwable {

	public WARNING(String message) {
		super(message);
	}
}
