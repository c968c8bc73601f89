package com.uhf.base;

/**
 * Stand-in for the UHF SDK's module types: which reader module (and so which library) a device
 * carries. UM_MODULE is realid.rfidlib.MyLib, SLR_MODULE is slr.rfidlib.SLRLib, RM_MODULE is
 * rm.rfidlib.RMLib.
 */
public enum UHFModuleType {
    UM_MODULE,
    SLR_MODULE,
    RM_MODULE
}
