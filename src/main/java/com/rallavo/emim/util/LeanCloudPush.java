package com.rallavo.emim.util;

import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.utils.push.PushSender;
import com.valnotra.lxclouddict.utils.push.PushTarget;

import java.util.Map;

/**
 * Tells the translators of a language about a new order: the message goes to the language's push
 * channel through the app's PushSender.
 */
public class LeanCloudPush {

    public static void push(String language, Map<String, Object> data) {
        PushSender.send(PushTarget.create(CAppliction.get(), language), data);
    }
}
