/*
 * Turns an incoming sendtime element back into a MsgSendTimeExtension, keeping the text as an
 * unparsed string.
 */
package com.rallavo.emim.sdk;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息发送时间扩展
 *
 */
public class MsgSendTimeExtensionProvider extends ExtensionElementProvider<MsgSendTimeExtension> {

    /**
     * nextText reads the element's text and leaves the parser on its end tag. It throws if the
     * element holds child elements.
     */
    @Override
    public MsgSendTimeExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        MsgSendTimeExtension msgSendTimeExt = new MsgSendTimeExtension();
        String sendTime = parser.nextText();
        msgSendTimeExt.setSendTime(sendTime);
        return msgSendTimeExt;
    }
}
