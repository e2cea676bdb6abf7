/*
 * Keeps the shared logon state used by the traffic requests. userLogon posts the stored user ID,
 * parses the reply and stores it in logonStatus. Callers then read the pincode and pid from there.
 */
package com.ixvanor.rttapi;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

public class UserAction {

    static String strUserID;

    static LogonStatus logonStatus = null;

    // 获取用户登录状态
    static LogonStatus getLogonStatus() {
        return logonStatus;
    }
    
    // 用户登录：用户ID为空时不登录，登录结果保存到 logonStatus
    static LogonStatus userLogon() {
        LogonStatus status = null;
        if (strUserID == null || "".equals(strUserID)) {
            return status;
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("cmdtype", "logon");
        param.put("usercode", "2");
        param.put("userid", strUserID);
        HttpPostRequest post = new HttpPostRequest("http://trafficapp.autonavi.com:8888/RouteStatusService/Handle.do?", param);
        byte[] result = post.request();
        // A null or empty response skips parsing and leaves status null.
        if (result != null && result.length > 0) {
            ByteArrayInputStream in = new ByteArrayInputStream(result);
            try {
                status = DomUserCtrlHandler.parseLogonResult(in);
            } catch (XmlException e) {
                // 解析失败时登录状态为空
            }
        }
        // Reached only when a user ID is set; a failed or unparsable reply replaces an earlier
        // logon with null.
        logonStatus = status;
        return status;
    }
 
}
