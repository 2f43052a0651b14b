// Stand-in for the Umeng update SDK (an update service, not rebuilt): it checks nothing, so no listener is called.
package com.umeng.update;

public class UmengUpdateAgent {
    public static void setUpdateListener(Object listener) {
    }
}
