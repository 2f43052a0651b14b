/*
 * Callback that receives one result as a plain Object.
 */
package com.quaritix.student.cn.util;

public interface IDataCallback {

    public void callback(Object o);

}
