package com.rallavo.emim.sdk;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * Carries a voice length as a string in a Smack packet extension and serializes it as a
 * voicelength element. It shares the jabber:x:custom namespace with MsgTypeExtension, so the two
 * are told apart only by element name.
 */
public class VoiceLengthExtension implements ExtensionElement {

	public static final String NAMESPACE = "jabber:x:custom";
	public static final String ELEMENT = "voicelength";

	private String voiceLength;

	public VoiceLengthExtension() {

	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public CharSequence toXML() {

		StringBuilder builder = new StringBuilder();
		// A null length is written as the text null, since StringBuilder appends null that way.
		builder.append("<").append(ELEMENT).append(" xmlns='").append(NAMESPACE).append("'>").append(getVoiceLength()).append("</").append(ELEMENT).append(">");
		return builder.toString();
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public String getVoiceLength()
	{
		return voiceLength;
	}

	public void setVoiceLength(String voiceLength)
	{
		this.voiceLength = voiceLength;
	}
}
