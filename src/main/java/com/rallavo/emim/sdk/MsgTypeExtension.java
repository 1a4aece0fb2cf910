/*
 * Carries one string value as a Smack packet extension and serializes it as a type element in the
 * jabber:x:custom namespace. MsgTypeExtensionProvider rebuilds it from incoming stanzas by reading
 * that element's text.
 */
package com.rallavo.emim.sdk;

import org.jivesoftware.smack.packet.ExtensionElement;

public class MsgTypeExtension implements ExtensionElement {

	public static final String NAMESPACE = "jabber:x:custom";
	public static final String ELEMENT = "type";

	private String type;

	public MsgTypeExtension() {

	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public CharSequence toXML() {

		StringBuilder builder = new StringBuilder();
		// The value goes between the tags as it is, and a null type is written as the text null,
		// since StringBuilder appends null that way.
		builder.append("<").append(ELEMENT).append(" xmlns='").append(NAMESPACE).append("'>").append(getType()).append("</").append(ELEMENT).append(">");
		return builder.toString();
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
