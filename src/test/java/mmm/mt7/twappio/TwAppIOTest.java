/*
 * Checks through JUnit assertions how TwAppIO, TwAppIOController and TwAppIODriver open, close,
 * echo data, time out, store blocks, reset, calibrate and report identity and events. The expected
 * values assume units 1 and 2 exist and unit 3 does not.
 */
package mmm.mt7.twappio;

import static mmm.mt7.twappio.TwAppIO.*;
import static mmm.mt7.twappio.TwAppIOController.*;
import static org.junit.jupiter.api.Assertions.*;

import mmm.mt7.twcommon.TwStatus;
import org.junit.jupiter.api.Test;

class TwAppIOTest {

	static final int RW = ACCESS_READ | ACCESS_WRITE;
	static final byte[] A = { 1, 2, 3 }, B = { 4, 5, 6 };

	@Test
	void openAndClose() throws TwStatus {
		TwAppIO io = new TwAppIO(1, RW | ACCESS_DELAYED);
		// A nonzero m_hDevice marks an open handle; close sets it to 0, after which close and read
		// throw.
		assertNotEquals(0, io.m_hDevice);
		io.close();
		assertEquals(0, io.m_hDevice);
		assertThrows(TwStatus.class, io::close);
		assertThrows(TwStatus.class, io::read);
		assertThrows(TwStatus.class, () -> new TwAppIO(3, RW));
		assertThrows(TwStatus.class, () -> new TwAppIO(1, 0));
		assertThrows(TwStatus.class, () -> new TwAppIO(1, 8));
	}

	@Test
	void writeAndRead() throws TwStatus {
		TwAppIO io = new TwAppIO(1, RW);
		io.write(A);
		// The bytes written come back from one read; a second read finds nothing and throws.
		assertArrayEquals(A, io.read());
		assertThrows(TwStatus.class, io::read);
	}

	@Test
	void control() throws TwStatus {
		TwAppIO io = new TwAppIO(0, RW);
		assertArrayEquals(B, io.control(2, B));
		assertThrows(TwStatus.class, () -> io.control(3, B));
	}

	@Test
	void sendReceiveAndValidate() throws TwStatus {
		TwAppIOController c = new TwAppIOController(1, RW);
		c.sendCommand(A);
		assertArrayEquals(A, c.receiveResponse(1));
		assertTrue(c.validateResponse(A));
		assertArrayEquals(B, c.sendReceiveCommand(B));
		// After B was exchanged, A no longer validates, so validation is expected to check the
		// latest response.
		assertFalse(c.validateResponse(A));
		long start = System.nanoTime();
		assertThrows(TwStatus.class, () -> c.receiveResponse(1));
		// With argument 1 the failing receive must wait at least 1_000_000_000 ns, one second,
		// before throwing.
		assertTrue(System.nanoTime() - start >= 1_000_000_000L);
		assertThrows(TwStatus.class, () -> new TwAppIOController(1).sendCommand(A));
	}

	@Test
	void resetBlocksAndRestoreDefaults() throws TwStatus {
		TwAppIOController c = new TwAppIOController(1, RW);
		byte[] saved = new byte[16], changed = new byte[16];
		saved[0] = 7;
		changed[0] = 9;
		c.setBlock(3, saved);
		// restoreDefaults keeps 7 in block 3 as the default, then the block becomes 9 and a
		// response is left pending; a soft reset drops the response but keeps 9, a hard reset
		// brings back 7.
		c.restoreDefaults();
		c.setBlock(3, changed);
		c.sendCommand(A);
		c.reset(RESET_MODE_SOFT);
		assertThrows(TwStatus.class, c::read);
		assertArrayEquals(changed, c.getBlock(3));
		c.reset(RESET_MODE_HARD);
		assertArrayEquals(saved, c.getBlock(3));
		assertThrows(TwStatus.class, () -> c.getBlock(4));
		assertThrows(TwStatus.class, () -> c.setBlock(0, new byte[15]));
		assertThrows(TwStatus.class, () -> c.reset(3));
	}

	@Test
	void calibrateAndDisableTouch() throws TwStatus {
		// The only test that calibrates port 2.
		TwAppIOController c = new TwAppIOController(2, RW);
		assertEquals(TWAPPIO_CALIBRATE_MODE_CORNER, c.getDefaultCalibrationMethod());
		c.calibrate(TWAPPIO_CALIBRATE_MODE_9_PT);
		// Calibrating with 9-point makes it the default, which DEFAULT mode keeps.
		c.calibrate(TWAPPIO_CALIBRATE_MODE_DEFAULT);
		assertEquals(TWAPPIO_CALIBRATE_MODE_9_PT, c.getDefaultCalibrationMethod());
		assertThrows(TwStatus.class, () -> c.calibrate(11));
		c.disableTouch(true);
		// Calibration fails while touch is disabled and works again once it is re-enabled.
		assertThrows(TwStatus.class, () -> c.calibrate(TWAPPIO_CALIBRATE_MODE_3_PT));
		c.disableTouch(false);
		c.calibrate(TWAPPIO_CALIBRATE_MODE_3_PT);
	}

	@Test
	void identity() throws TwStatus {
		TwAppIOController c = new TwAppIOController(2);
		String[] ids = c.getDeviceIDs();
		assertEquals(3, ids.length);
		assertTrue(ids[0].length() > 0 && ids[0].length() <= 8 && ids[1].isEmpty() && ids[2].isEmpty());
		// Expected form: the unit as eight digits, two four-hex-digit fields and one final
		// character, joined by colons.
		assertTrue(c.getPortIDs()[0].matches("00000002:\\p{XDigit}{4}:\\p{XDigit}{4}:."));
		assertEquals(1, c.getFirmwareInfo().length);
		c.close();
		assertThrows(TwStatus.class, c::getPortIDs);
	}

	@Test
	void driverDevicesAndEventReports() throws TwStatus {
		TwAppIODriver d = new TwAppIODriver(RW);
		// Only units 1 and 2 are listed, in that order.
		assertArrayEquals(new int[] { 1, 2 }, d.getDevices());
		d.setEventReport(2, true);
		assertTrue(d.getEventReport(2));
		d.setEventReport(2, false);
		assertFalse(d.getEventReport(2));
		assertThrows(TwStatus.class, () -> d.setEventReport(3, true));
	}

}
