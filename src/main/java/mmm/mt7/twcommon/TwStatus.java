package mmm.mt7.twcommon;

/**
 * Thrown by the native methods of TwAppIO_JNI when a call fails; the message says what failed.
 */
public class TwStatus extends Exception {

	/*** ------------------------------------------------*/
	/*** METHODS */
	/*** ------------------------------------------------*/

	public TwStatus(final String message) {
		super(message);
	}

}
