/*
 * A response wrapper whose payload is one InformationData record, beside the inherited code and
 * msg.
 */
package com.quaritix.student.cn.business.vo;

public class AboutUsInformationVo extends Model {

    public InformationData data;

}
