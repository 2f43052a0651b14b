/*
 * Declares the file upload requests, each taking its input as a bean and answering with a FileVo
 * through a CommonCallback.
 */
package com.quaritix.student.cn.business;

import com.quaritix.student.cn.business.bean.FileBean;
import com.quaritix.student.cn.business.bean.UpdateHeadIconBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.vo.FileVo;

public interface FileBusiness {
    void upLoad(FileBean bean, CommonCallback<FileVo> callback);
    void updataImage(UpdateHeadIconBean bean, CommonCallback<FileVo> callback);
}
