/*
 * Callback for a login's start, its success with a token, and its failure.
 */
package com.quaritix.student.cn.util;

public interface ILoginCall  {
    public void onLoginSuccess(String token);

    public void onLoginStart();

    public void onLoginFail();
}
