/*
 * Rebuilds a MsgTypeExtension from an incoming type element by taking the element's text content
 * as the type value.
 */
package com.rallavo.emim.sdk;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MsgTypeExtensionProvider extends ExtensionElementProvider<MsgTypeExtension> {
	@Override
	public MsgTypeExtension parse(XmlPullParser parser, int initialDepth)
			throws XmlPullParserException, IOException, SmackException {
		MsgTypeExtension ext = new MsgTypeExtension();

		//<type>0</type>
		String type = parser.nextText();              //弹出元素
		ext.setType(type);
		return ext;
	}
}
