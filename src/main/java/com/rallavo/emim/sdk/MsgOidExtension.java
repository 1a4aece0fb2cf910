/*
 * Carries a message's oid as a Smack stanza extension, written as an oid element in the
 * jabber:x:custom namespace. MsgOidExtensionProvider parses it back.
 */
package com.rallavo.emim.sdk;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * 消息ID扩展类
 *
 */
public class MsgOidExtension implements ExtensionElement {

    /** Xmpp元素名称 */
    public static final String ELEMENT = "oid";

    /** NameSpace命名空间 **/
    public static final String NAMESPACE = "jabber:x:custom";

    private String oid;


    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public CharSequence toXML() {
        StringBuilder buf = new StringBuilder();
        // A null oid is appended as the literal text null, since StringBuilder writes null that
        // way.
        buf.append("<").append(ELEMENT).append(" xmlns=").append("'").append(NAMESPACE).append("'>");
        buf.append(getOid()).append("</").append(ELEMENT).append(">");
        return buf.toString();
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
