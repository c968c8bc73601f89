package com.ralvivo.labelprinter.sdk;

import android.content.Context;

import printer.standin.PrinterStandIn;

/**
 * Stands in for the label printer SDK's device API (MalibYpSdkApi): connect opens a link to the
 * printer stand-in (printer.standin.PrinterStandIn), commit renders the label with the SDK's
 * LabelRenderer and hands the bitmap to it. commit reports false when no printer is connected.
 */
public class MalibYpSdkApi {
    private static MalibYpSdkApi instance;
    private Context context;
    private PrinterParams params = new PrinterParams();
    private PrinterStandIn.Link link;

    private MalibYpSdkApi(Context context) {
        this.context = context;
    }

    public static synchronized MalibYpSdkApi getInstance(Context context) {
        if (instance == null) {
            instance = new MalibYpSdkApi(context);
        }
        return instance;
    }

    public boolean connect(String address) {
        link = PrinterStandIn.connect(address);
        return link != null;
    }

    public PrinterParams getPrintParams() {
        return params;
    }

    public void setPrintParams(PrinterParams params) {
        this.params = params;
    }

    public Label start(int width, int height, int dpi) {
        return new Label(context, width, height);
    }

    public boolean commit(Label label) {
        return link != null && link.print(label.render());
    }
}
