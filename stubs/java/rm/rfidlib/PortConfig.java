package rm.rfidlib;

/**
 * Stand-in for the rm.rfidlib SDK's PortConfig: the serial port the reader module sits on.
 */
public class PortConfig {

    public static String getSerialPortName() {
        return "/dev/ttyS4";
    }
}
