/*
 * Specializes the native device wrapper for the driver, which is always opened on port 0, and adds
 * native calls to get or set event reporting for a unit number and to list devices.
 */
package mmm.mt7.twappio;

import mmm.mt7.twcommon.TwStatus;

public class TwAppIODriver extends TwAppIO {

	/*** ------------------------------------------------*/
	/*** METHODS */
	/*** ------------------------------------------------*/

	static {
		System.loadLibrary("TwAppIO_JNI");
	}

	// The driver always uses port 0
	public TwAppIODriver() throws TwStatus {
		super(0);
	}

	public TwAppIODriver(final int nAccess) throws TwStatus {
		super(0, nAccess);
	}

	public native boolean getEventReport(final int nUnitNumber) throws TwStatus;
	
	public native void setEventReport(final int nUnitNumber, final boolean blnEnable) throws TwStatus;
	
	public native int[] getDevices() throws TwStatus;
	
}
