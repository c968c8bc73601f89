/*
 * Wraps the device's default Bluetooth adapter: the constructor fetches it once, isOpen reads its
 * enabled state, and openBluetooth asks the system to switch Bluetooth on.
 */
package com.welsavel.qsm.wise.seller.business;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;

public class BluetoothBusiness extends BaseBusiness {

    private BluetoothAdapter bluetoothAdapter = null;

    public BluetoothBusiness(BaseActivity activity) {
        super(activity);
        //创建蓝牙适配器
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 判断蓝牙是否已打开
     */
    public boolean isOpen(){
        return bluetoothAdapter.isEnabled();
    }

    public void openBluetooth(Activity activity){
        // 请求打开蓝牙

        Intent intent=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer arrives in the given activity's onActivityResult under request code 1.
        activity.startActivityForResult(intent, 1);
        
    }
}
