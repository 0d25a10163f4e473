// Stand-in for the Getui push SDK message class (com.igexin.sdk.message, not served by any registry).
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    private String sn;
    public String getSn() { return sn; }
    public void setSn(String v) { sn = v; }
    private String code;
    public String getCode() { return code; }
    public void setCode(String v) { code = v; }
}
