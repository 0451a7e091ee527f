/*
 * A flat bag of string fields, plus one int, carrying a login token, app credentials, an expiry,
 * user identifiers and device identifiers such as IMEI, its MD5 form and a MAC address. Every
 * field has a getter and setter named after it, underscores included, so bean introspection sees
 * properties such as access_token and app_id. No method here validates, derives or links one field
 * to another.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * Name:QQModel
 *
 * Description:QQ
 */
public class QQModel {

    private String access_token;
    private String app_id;
    private String app_secret;
    private String ek;
    private String en;
    /**
     * Kept as a string, so any numeric lifetime has to be parsed by the caller.
     */
    private String expires_in;
    private String opid;
    private String os;
    private String sid;
    /**
     * The only int field, so it reads 0 when never set, while the unset string fields read null.
     */
    private int tp;
    private String uid;
    private String usid;
    private String imei;
    /**
     * Stored separately from imei, and nothing here computes one from the other.
     */
    private String md5imei;
    private String mac;
    private String to;
    private String de;
    private String ak;
    private String sdkv;
    private String pcv;
    /**
     * No access modifier, so other classes in this package can read and write it directly as well
     * as through getDt and setDt.
     */
    String dt;

    public String getPcv() {
        return pcv;
    }

    public void setPcv(String pcv) {
        this.pcv = pcv;
    }

    public String getMd5imei() {
        return md5imei;
    }

    public void setMd5imei(String md5imei) {
        this.md5imei = md5imei;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getDe() {
        return de;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * The underscore in the accessor name yields the property name app_id under bean mapping.
     */
    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }


    public String getEk() {
        return ek;
    }

    public void setEk(String ek) {
        this.ek = ek;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOpid() {
        return opid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsid() {
        return usid;
    }

    public void setUsid(String usid) {
        this.usid = usid;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    /**
     * Returns the raw string exactly as it was set.
     */
    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public String getSdkv() {
        return sdkv;
    }

    public void setSdkv(String sdkv) {
        this.sdkv = sdkv;
    }

    /**
     * Returns the same package-visible field that classes in this package may also change
     * directly.
     */
    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }
}
