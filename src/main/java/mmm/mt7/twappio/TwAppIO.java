/*
 * Exposes a device port to Java through native methods from the TwAppIO_JNI library, which is
 * loaded when the class initializes. Each constructor stores the port before calling open, so open
 * can use m_nPort; read, write, control and close then act on the opened device.
 */
package mmm.mt7.twappio;

import mmm.mt7.twcommon.TwStatus;

public class TwAppIO {

	/*** ------------------------------------------------*/
	/*** FIELDS */
	/*** ------------------------------------------------*/
	protected int m_nPort;
	protected long m_hDevice;

	/**
	 * Each flag is a separate bit, so flags combine with OR: ACCESS_READ | ACCESS_WRITE gives 3.
	 */
	public static final int ACCESS_READ = 0x00000001; /* open for read access */
	public static final int ACCESS_WRITE = 0x00000002; /* open for write access */
	public static final int ACCESS_DELAYED = 0x00000004; /* open for delayed status */

	/*** ------------------------------------------------*/
	/*** METHODS */
	/*** ------------------------------------------------*/

	static {
		System.loadLibrary("TwAppIO_JNI");
	}

	public TwAppIO(final int nPort) throws TwStatus {
		m_nPort = nPort;
		open(ACCESS_READ);
	}

	public TwAppIO(final int nPort, final int nAccess) throws TwStatus {
		m_nPort = nPort;
		open(nAccess);
	}

	public native void open(int access) throws TwStatus;

	public native void close() throws TwStatus;
	
	public native byte[] read() throws TwStatus;

	public native void write(final byte[] cmd) throws TwStatus;
	
	public native byte[] control(final int unitNumber, final byte[] cmd) throws TwStatus;
	
}
