package com.quaritix.student.cn.util.camera_util;

import android.content.Intent;
import android.net.Uri;

/**
 * Receives the results of cropping and compressing. from tells which request produced the
 * uri. getCropParams supplies the settings in use.
 */
public interface CropHandler {
    /**
     * handle the data when crop succeeded
     *  @param uri  cropped photo uri
     * @param from 从哪里来的数据 剪切
     */
    void onPhotoCropped(Uri uri, int from);

    /**
     * 图片压缩完成
     */
    void onCompressed(Uri fromFile, int from);

    /**
     * handle when crop canceled
     */
    void onCancel();

    /**
     * handle when failed to crop
     *
     * @param message error message
     */
    void onFailed(String message);

    /**
     * handle intent
     *
     * @param intent      the intent to start crop
     * @param outputX     请求裁剪的宽
     * @param requestCode 请求裁剪的标识
     */
    void handleIntent(Intent intent, int outputX, int requestCode);

    /**
     * @return related cropping parameters
     */
    CropParams getCropParams();
}
