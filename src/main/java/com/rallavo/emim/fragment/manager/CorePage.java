/*
 * Holds one page record of three strings: an identifier, a class path and optional parameters. The
 * constructor sets all three, and each can be replaced later through its setter. It implements
 * Serializable with a fixed serialVersionUID.
 */
package com.rallavo.emim.fragment.manager;

import java.io.Serializable;

public class CorePage implements Serializable {

    private static final long serialVersionUID = 3736359137726536495L;

    private String mName;   //标识
    private String mClazz;  //对应的类名路径
    private String mParams; //参数（都不是必要）

    public CorePage (String name , String clazz , String params) {
        this.mName = name;
        this.mClazz = clazz;
        this.mParams = params;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setClazz(String clazz) {
        mClazz = clazz;
    }

    public void setParams(String params) {
        mParams = params;
    }

    public String getName() {
        return mName;
    }

    public String getClazz() {
        return mClazz;
    }

    public String getParams() {
        return mParams;
    }

    @Override
    public String toString() {
        // Wraps each field in single quotes so empty and null values can be told apart.
        return "Page{" +
                "mName='" + mName + '\'' +
                ", mClazz='" + mClazz + '\'' +
                ", mParams='" + mParams + '\'' +
                '}';
    }
}
