// Stand-in for the Getui push SDK message class (com.igexin.sdk.message, not served by any registry).
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    private String appid;
    public String getAppid() { return appid; }
    public void setAppid(String v) { appid = v; }
    private String taskId;
    public String getTaskId() { return taskId; }
    public void setTaskId(String v) { taskId = v; }
    private String actionId;
    public String getActionId() { return actionId; }
    public void setActionId(String v) { actionId = v; }
    private String result;
    public String getResult() { return result; }
    public void setResult(String v) { result = v; }
    private long timeStamp;
    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long v) { timeStamp = v; }
    private String clientId;
    public String getClientId() { return clientId; }
    public void setClientId(String v) { clientId = v; }
}
