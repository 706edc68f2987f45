/*
 * Event holding only its source object; initializing the class also loads the TwAppIO_JNI native
 * library.
 */
package mmm.mt7.twappio;

import java.util.EventObject;

public class TwAppIODriverEvent extends EventObject {

	/*** ------------------------------------------------*/
	/*** METHODS */
	/*** ------------------------------------------------*/

	static {
		System.loadLibrary("TwAppIO_JNI");
	}

	public TwAppIODriverEvent(Object source) {
		super(source);
	}

}
