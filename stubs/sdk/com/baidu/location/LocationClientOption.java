// Stand-in for the Baidu location SDK (a device, not rebuilt): the options the app sets; only the scan span changes what the client does.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    /**
     * Ignored: fixes keep the platform's coordinates instead of being converted to the asked type.
     */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; 0 asks for one fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
