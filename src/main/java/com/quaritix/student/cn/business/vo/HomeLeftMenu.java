/*
 * A menu entry pairing a button label with an int image value. Unlike the wrappers here, it does
 * not extend Model.
 */
package com.quaritix.student.cn.business.vo;

public class HomeLeftMenu {

    public String btnName;
    public int btnImage;

    public HomeLeftMenu(String btnName, int btnImage) {
        this.btnName = btnName;
        this.btnImage = btnImage;
    }
}
