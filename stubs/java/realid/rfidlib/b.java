package realid.rfidlib;

/**
 * Stand-in for the realid.rfidlib SDK's port settings class b: the serial port the reader module
 * sits on.
 */
class b {

    static String getSerialPortName() {
        return "/dev/ttyS4";
    }
}
