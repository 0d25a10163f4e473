// Stand-in for the Getui push SDK message class (com.igexin.sdk.message, not served by any registry).
package com.igexin.sdk.message;

public class GTTransmitMessage implements java.io.Serializable {
    private String appid;
    public String getAppid() { return appid; }
    public void setAppid(String v) { appid = v; }
    private String taskId;
    public String getTaskId() { return taskId; }
    public void setTaskId(String v) { taskId = v; }
    private String messageId;
    public String getMessageId() { return messageId; }
    public void setMessageId(String v) { messageId = v; }
    private byte[] payload;
    public byte[] getPayload() { return payload; }
    public void setPayload(byte[] v) { payload = v; }
    private String pkgName;
    public String getPkgName() { return pkgName; }
    public void setPkgName(String v) { pkgName = v; }
    private String clientId;
    public String getClientId() { return clientId; }
    public void setClientId(String v) { clientId = v; }
}
