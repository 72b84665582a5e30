package com.example.aituzhuang.utils.BluetoothUtils.bean.parse.struct;

/** 取色仪信息 (saved as JSON under "DeviceInfo") */
public class DeviceInfoStruct {

    private String instrumentSerial;  //序列号，即蓝牙广播名
    private String mac;  //蓝牙地址

    public String getInstrumentSerial() {
        return instrumentSerial;
    }

    public void setInstrumentSerial(String instrumentSerial) {
        this.instrumentSerial = instrumentSerial;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
