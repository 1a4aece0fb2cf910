/*
 * Carries a message's send time as a Smack stanza extension. It shares the jabber:x:custom
 * namespace with the oid extension, so the element name sendtime tells the two apart.
 */
package com.rallavo.emim.sdk;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * 消息发送时间扩展类
 *
 */
public class MsgSendTimeExtension implements ExtensionElement {

    /** Xmpp元素名称 */
    public static final String ELEMENT = "sendtime";

    /** NameSpace命名空间 **/
    public static final String NAMESPACE = "jabber:x:custom";

    private String sendTime;

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public CharSequence toXML() {
        StringBuilder buf = new StringBuilder();
        // A null send time is appended as the literal text null, since StringBuilder writes null
        // that way.
        buf.append("<").append(ELEMENT).append(" xmlns=").append("'").append(NAMESPACE).append("'>");
        buf.append(getSendTime()).append("</").append(ELEMENT).append(">");
        return buf.toString();
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
