/*
 * A response wrapper for one InformationData item, the same shape as AboutUsInformationVo.
 */
package com.quaritix.student.cn.business.vo;

public class InformationDetailVo extends Model {

    public InformationData data;

}
