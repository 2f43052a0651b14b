/*
 * Carries only the id of one information item, plus Model's tag and token.
 */
package com.quaritix.student.cn.business.bean;

/**
 * id 信息的id
 */
public class InfoDetailsBean extends Model {
    public String id;
}
