/*
 * Abstract base that stores the shared CommonBus; the no-argument constructor leaves it null.
 */
package com.welsavel.qsm.wise.seller.h5;

abstract class JsImplBase {
    CommonBus mCommonBus;
    JsImplBase(CommonBus commonBus) {
        this.mCommonBus = commonBus;
    }
    JsImplBase() {
    }
}
