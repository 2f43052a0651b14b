/*
 * Pairs a File with its name and part-name strings, plus Model's tag and token.
 */
package com.quaritix.student.cn.business.bean;

import java.io.File;

public class FileBean extends Model {
    public String temp;
    public File file;
    public String name;
    public String filePartName;
}
