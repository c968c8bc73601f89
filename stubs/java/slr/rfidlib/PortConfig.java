/*
 * Always answers the same fixed serial port path.
 */
package slr.rfidlib;

/**
 * Stand-in for the slr.rfidlib SDK's PortConfig: the serial port the reader module sits on.
 */
public class PortConfig {

    public static String getSerialPortName() {
        return "/dev/ttyS4";
    }
}
