/*
 * Rebuilds a VoiceLengthExtension from an incoming voicelength element and keeps its text as a
 * string, without converting it to a number.
 */
package com.rallavo.emim.sdk;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VoiceLengthExtensionProvider extends ExtensionElementProvider<VoiceLengthExtension> {
	@Override
	public VoiceLengthExtension parse(XmlPullParser parser, int initialDepth)
			throws XmlPullParserException, IOException, SmackException {
		VoiceLengthExtension ext = new VoiceLengthExtension();

		//<voicelength>0</voicelength>
		String voiceLength = parser.nextText();              //弹出元素
		ext.setVoiceLength(voiceLength);
		return ext;
	}
}
