// Stand-in for the Getui push SDK message class (com.igexin.sdk.message, not served by any registry).
package com.igexin.sdk.message;

public class GTNotificationMessage implements java.io.Serializable {
    private String appid;
    public String getAppid() { return appid; }
    public void setAppid(String v) { appid = v; }
    private String taskId;
    public String getTaskId() { return taskId; }
    public void setTaskId(String v) { taskId = v; }
    private String messageId;
    public String getMessageId() { return messageId; }
    public void setMessageId(String v) { messageId = v; }
    private String pkgName;
    public String getPkgName() { return pkgName; }
    public void setPkgName(String v) { pkgName = v; }
    private String clientId;
    public String getClientId() { return clientId; }
    public void setClientId(String v) { clientId = v; }
    private String title;
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    private String content;
    public String getContent() { return content; }
    public void setContent(String v) { content = v; }
}
