// Stand-in for the Getui push SDK message class (com.igexin.sdk.message, not served by any registry).
package com.igexin.sdk.message;

public class GTCmdMessage implements java.io.Serializable {
    private int action;
    public int getAction() { return action; }
    public void setAction(int v) { action = v; }
}
