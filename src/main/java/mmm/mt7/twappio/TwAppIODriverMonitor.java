/*
 * Timer task whose run does nothing on each scheduled tick; initializing the class also loads the
 * native library.
 */
package mmm.mt7.twappio;

import java.util.TimerTask;

public class TwAppIODriverMonitor extends TimerTask {

	/*** ------------------------------------------------*/
	/*** METHODS */
	/*** ------------------------------------------------*/

	static {
		System.loadLibrary("TwAppIO_JNI");
	}

	public TwAppIODriverMonitor() {
	}

	public void run() {
	}

}
