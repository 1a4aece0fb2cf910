/*
 * Turns an incoming oid element back into a MsgOidExtension.
 */
package com.rallavo.emim.sdk;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息ID扩展
 *
 */
public class MsgOidExtensionProvider extends ExtensionElementProvider<MsgOidExtension> {

    /**
     * nextText reads the element's text and leaves the parser on its end tag. It throws if the
     * element holds child elements.
     */
    @Override
    public MsgOidExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        MsgOidExtension msgOidEx = new MsgOidExtension();
        String oid = parser.nextText();
        msgOidEx.setOid(oid);
        return msgOidEx;
    }
}
