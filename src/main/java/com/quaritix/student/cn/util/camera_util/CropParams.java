/*
 * Bundles the settings for one image crop and an optional compression, with defaults set in the
 * constructor. By default it makes a square 1:1 crop at 300 by 300 with JPEG output. Compression
 * starts off but is preset to 640 by 854 at quality 90. Fields are public and mutable, and the
 * output uri comes from CropHelper.generateUri.
 */
package com.quaritix.student.cn.util.camera_util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropParams {

    //剪切图片类型
    public static final String CROP_TYPE = "image/*";
    //默认 不必剪切比例压缩图片的宽度
    public static final int DEFAULT_COMPRESS_WIDTH = 640;
    //默认 不必剪切比例压缩图片的高度
    public static final int DEFAULT_COMPRESS_HEIGHT = 854;
    //默认 压缩图片质量
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    // 剪切比例
    public static final int DEFAULT_ASPECT = 1;
    // 剪切 宽度 高度
    public static final int DEFAULT_OUTPUT = 300;
    //编码格式
    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    public Context context;
    public String type;
    public String crop;
    public int compressWidth;
    public int compressHeight;
    public int compressQuality;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;
    public boolean scale;
    public boolean returnData;
    public boolean noFaceDetection;
    public boolean scaleUpIfNeeded;
    public Uri uri;
    public String outputFormat;
    public boolean enable;//是否剪切
    public boolean compress;//是否压缩
    public boolean rotateToCorrectDirection;

    public CropParams(Context context) {

        this.context = context;
        this.type = CROP_TYPE;
        outputFormat = OUTPUT_FORMAT;
        // crop is kept as the string true, not a boolean.
        crop = "true";
        scale = true;
        returnData = false;
        noFaceDetection = true;
        scaleUpIfNeeded = true;
        enable = true;
        rotateToCorrectDirection = false;

        //压缩默认属性
        compress = false;
        compressQuality = DEFAULT_COMPRESS_QUALITY;
        compressWidth = DEFAULT_COMPRESS_WIDTH;
        compressHeight = DEFAULT_COMPRESS_HEIGHT;

        // 默认比例
        aspectX = DEFAULT_ASPECT;
        // Equal aspect values give a square crop, and outputX and outputY then fix its size at 300
        // by 300 pixels.
        aspectY = DEFAULT_ASPECT;
        //宽 高
        outputX = DEFAULT_OUTPUT;
        outputY = DEFAULT_OUTPUT;


        refreshUri();
    }

    /**
     * 重新生成输出文件的 Uri
     */
    public void refreshUri() {
        // Each call replaces uri with a newly generated one; the constructor calls it so uri is
        // set from the start.
        this.uri = CropHelper.generateUri();
    }
}
