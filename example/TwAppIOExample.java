/*
 * Opens the driver, then for each unit it lists opens a read-write controller, prints its device
 * IDs, port IDs and firmware info, sends the first argument's bytes, prints the answer and whether
 * it validates, and closes each controller before the driver.
 */
import mmm.mt7.twappio.TwAppIO;
import mmm.mt7.twappio.TwAppIOController;
import mmm.mt7.twappio.TwAppIODriver;

/**
 * Lists the controllers behind the driver and sends each the command given as the first argument.
 */
public class TwAppIOExample {

	public static void main(final String[] args) throws Exception {
		final byte[] cmd = args[0].getBytes();
		final TwAppIODriver driver = new TwAppIODriver();
		for (final int unit : driver.getDevices()) {
			final TwAppIOController c = new TwAppIOController(unit, TwAppIO.ACCESS_READ | TwAppIO.ACCESS_WRITE);
			System.out.println("Unit " + unit + ": Device IDs " + String.join(",", c.getDeviceIDs())
					+ "; Port ID " + String.join(",", c.getPortIDs())
					+ "; firmware " + String.join(",", c.getFirmwareInfo()));
			System.out.println("  answer: " + new String(c.sendReceiveCommand(cmd)) + "; valid: " + c.validateResponse(cmd));
			c.close();
		}
		driver.close();
	}

}
