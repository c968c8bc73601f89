package com.dothantech.printer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import printer.standin.PrinterStandIn;

/**
 * Stands in for the label printer vendor SDK's printer interface (IDzPrinter): the printers it
 * lists are the printer stand-in's printers that are switched on (printer.standin.PrinterStandIn).
 */
public interface IDzPrinter {

    enum PrinterState {
        Disconnected, Connecting, Connected
    }

    enum PrintProgress {
        Success, Failed
    }

    class PrinterAddress {
        public final String shownName;
        public final String macAddress;

        public PrinterAddress(String shownName, String macAddress) {
            this.shownName = shownName;
            this.macAddress = macAddress;
        }
    }

    class Factory {
        public static List<PrinterAddress> getAllPrinters() {
            return getAllPrinters(null);
        }

        /**
         * Printers whose name holds deviceType (any case); all of them when it is empty.
         */
        public static List<PrinterAddress> getAllPrinters(String deviceType) {
            List<PrinterAddress> list = new ArrayList<>();
            for (String[] d : PrinterStandIn.devices()) {
                if (deviceType == null || d[0].toUpperCase(Locale.ROOT).contains(deviceType.toUpperCase(Locale.ROOT))) {
                    list.add(new PrinterAddress(d[0], d[1]));
                }
            }
            return list;
        }
    }
}
