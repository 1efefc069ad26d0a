/*
 * Two label-to-name maps, both empty until a subclass's initDic fills them.
 */
package com.aj.torqueapp.model;

import java.util.HashMap;

public class BaseReportDataBean {

    public HashMap<String, String> dic = new HashMap<String, String>();
    public HashMap<String, String> dic_list = new HashMap<String, String>();
}
