/*
 * Response holder that adds a list of IMLanguageBean entries, as its data, to what BaseResponse
 * carries.
 */
package com.rallavo.emim.bean;

import java.util.List;

public class LanguageResponse extends BaseResponse{
    List<IMLanguageBean> data;

    public List<IMLanguageBean> getData() {
        return data;
    }

    public void setData(List<IMLanguageBean> data) {
        this.data = data;
    }
}
