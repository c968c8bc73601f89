package com.uhf.base;

import android.content.Context;

import realid.rfidlib.MyLib;
import rm.rfidlib.RMLib;
import slr.rfidlib.SLRLib;

/**
 * Stand-in for the UHF SDK's UHFManager: the base of the module libraries, handing out the one
 * library for a module type. Powering the module on or off is a switch that always works; whether a
 * reader answers is up to each library.
 */
public abstract class UHFManager implements UHFFunction {

    public static Context con;

    private static UHFManager instance;
    private static UHFModuleType instanceType;

    public static synchronized UHFManager getUHFImplSigleInstance(UHFModuleType type) {
        if (instance == null || instanceType != type) {
            switch (type) {
                case SLR_MODULE:
                    instance = new SLRLib();
                    break;
                case RM_MODULE:
                    instance = new RMLib();
                    break;
                default:
                    instance = new MyLib();
                    break;
            }
            instanceType = type;
        }
        return instance;
    }

    @Override
    public boolean powerOn() {
        return true;
    }

    @Override
    public boolean powerOff() {
        return true;
    }
}
