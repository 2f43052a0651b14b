/*
 * A response wrapper for an access token. expires_in is a string and must be parsed before use as
 * a number.
 */
package com.quaritix.student.cn.business.vo;

public class TokenVo extends Model {

    public TokenData data;

    public static class TokenData {
        public String access_token;
        public String expires_in;
    }
}
