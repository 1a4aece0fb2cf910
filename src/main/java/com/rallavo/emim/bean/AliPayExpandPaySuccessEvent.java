package com.rallavo.emim.bean;

import android.os.Bundle;

/**
 * Posted on the EventBus when the dictionary's expanded examples have been paid; carries the
 * payment's bundle (dict, word, price).
 */
public class AliPayExpandPaySuccessEvent {
    private Bundle bundle;

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
