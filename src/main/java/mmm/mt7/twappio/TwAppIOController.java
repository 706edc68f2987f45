package mmm.mt7.twappio;

import mmm.mt7.twcommon.TwStatus;

/**
 * Adds controller commands to an opened port. Each constructor opens the port immediately, so a
 * failed open throws from the constructor.
 */
public class TwAppIOController extends TwAppIO {

	/*** ------------------------------------------------*/
	/*** FIELDS */
	/*** ------------------------------------------------*/

	// twappio_controller_reset mode flags
	// Soft(RAM) Reset: This will reset the touchscreen supervisor only. It will retain the currently stored parameters and nodetable in FLASH.
	public static final int RESET_MODE_SOFT = 1;
	// Hard(FLASH) Reset: This will reset the touchscreen supervisor and copy the parameters and nodetable from FLASH to RAM.
	public static final int RESET_MODE_HARD = 2;

	// twappio_controller_calibrate mode flags
	/**
	 * Calibrate mode values for calibrate(). They run from 0 to 10 with no gaps.
	 */
	public static final int TWAPPIO_CALIBRATE_MODE_DEFAULT = 0;
	public static final int TWAPPIO_CALIBRATE_MODE_CORNER = 1;
	public static final int TWAPPIO_CALIBRATE_MODE_EXTENDED = 2;
	public static final int TWAPPIO_CALIBRATE_MODE_2_PT_LL_UR = 3;
	public static final int TWAPPIO_CALIBRATE_MODE_2_PT_UL_LR = 4;
	public static final int TWAPPIO_CALIBRATE_MODE_3_PT = 5;
	public static final int TWAPPIO_CALIBRATE_MODE_4_PT = 6;
	public static final int TWAPPIO_CALIBRATE_MODE_5_PT = 7;
	public static final int TWAPPIO_CALIBRATE_MODE_9_PT = 8;
	public static final int TWAPPIO_CALIBRATE_MODE_16_PT = 9;
	public static final int TWAPPIO_CALIBRATE_MODE_25_PT = 10;

	/*** ------------------------------------------------*/
	/*** METHODS */
	/*** ------------------------------------------------*/

	static {
		// The JVM ignores repeat loads of the same library in one class loader. Loading it in each
		// class does no harm and lets whichever class is used first bind its natives.
		System.loadLibrary("TwAppIO_JNI");
	}

	public TwAppIOController(final int nPort) throws TwStatus {
		// Opens with ACCESS_READ only.
		super(nPort);
	}

	public TwAppIOController(final int nPort, final int nAccess) throws TwStatus {
		super(nPort, nAccess);
	}

	/**
	 * The timeout is given in whole seconds.
	 */
	public native byte[] receiveResponse(int timeoutSeconds) throws TwStatus;

	public native void sendCommand(final byte[] command) throws TwStatus;

	public native byte[] sendReceiveCommand(final byte[] cmd) throws TwStatus;

	/**
	 * Takes the command that was sent, not the response.
	 */
	public native boolean validateResponse(final byte[] cmdSent) throws TwStatus;

	/**
	 * Mode is RESET_MODE_SOFT or RESET_MODE_HARD. Soft keeps the FLASH contents; hard copies FLASH
	 * back into RAM.
	 */
	public native void reset(final int mode) throws TwStatus;

	/*** ------------------------------------------------*/
	/*** CALIBRATION METHODS */
	/*** ------------------------------------------------*/
	public native void calibrate(final int mode) throws TwStatus;

	/*** ------------------------------------------------*/
	/*** GET / SET BLOCK METHODS */
	/*** ------------------------------------------------*/
	public native byte[] getBlock(final int blockID) throws TwStatus;

	/**
	 * Uses the same block IDs as getBlock(), so a read-modify-write pass uses one ID for both
	 * calls.
	 */
	public native void setBlock(final int blockID, byte[] twsetblock) throws TwStatus;

	/*** ------------------------------------------------*/
	/*** DISABLE TWTOUCH METHODS */
	/*** ------------------------------------------------*/
	public native void disableTouch(final boolean disable) throws TwStatus;

	/*** ------------------------------------------------*/
	/*** GET DEVICE / PORT ID */
	/*** ------------------------------------------------*/
	// This command is used to retrieve the Device ID of the connected controller.
	// The controller must be in Baud 5 or above in order to accept this command.
	// The max length returned for a Device ID is 8 characters and 3 rows are
	// reserved in the event additional Device IDs are assigned in the future
	public native String[] getDeviceIDs() throws TwStatus;

	// Returns the Unique Port ID of the controller
	// The Port ID is arranged in the following format:
	// [Hex-Serial Number (8 characters) :Vendor ID (4 characters) :Product ID (4
	// characters): Version Number (1 character)]
	public native String[] getPortIDs() throws TwStatus;

	/*** ------------------------------------------------*/
	/*** GET DEFAULT CALIBRATION METHOD */
	/*** ------------------------------------------------*/
	// Gets the default calibration method in the controller
	public native int getDefaultCalibrationMethod() throws TwStatus;

	/*** ------------------------------------------------*/
	/*** GET FIRMWARE INFO */
	/*** ------------------------------------------------*/
	// Returns the Firmware version of the Controller.
	public native String[] getFirmwareInfo() throws TwStatus;

	/*** ------------------------------------------------*/
	/*** RESTORE DEFAULTS */
	/*** ------------------------------------------------*/
	// twappio_controller_restore_defaults replaces the backup location
	// with the controller’s startup map.
	// This command reloads the touch controller’s FLASH from RAM, thus
	// overwriting the startup map in FLASH.
	// Use the ‘Disable Touch’ command to disable the touch if it becomes
	// necessary to restore to default during this time.
	public native void restoreDefaults() throws TwStatus;

}
