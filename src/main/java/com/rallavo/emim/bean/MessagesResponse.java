/*
 * Response holder that adds a list of IMmessageBean entries, as its data, to BaseResponse; the
 * list can be read directly or through the accessors.
 */
package com.rallavo.emim.bean;

import java.util.List;

public class MessagesResponse extends BaseResponse {
    public List<IMmessageBean> data;

    public List<IMmessageBean> getData() {
        return data;
    }

    public void setData(List<IMmessageBean> data) {
        this.data = data;
    }
}
