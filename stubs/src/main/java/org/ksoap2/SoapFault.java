// Stand-in for ksoap2-android's org.ksoap2.SoapFault: a small working SOAP client written from this app's callers.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;
    /** Holds the detail element itself as its only child. */
    public Node detail;

    /** Starts on the Fault start tag and ends on its end tag. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        while (parser.getEventType() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equalsIgnoreCase("detail")) {
                Element element = new Element();
                element.parse(parser);
                detail = new Node();
                detail.addChild(Node.ELEMENT, element);
                if (parser.getEventType() == XmlPullParser.TEXT)
                    parser.nextTag();
                continue;
            }
            if (name.equals("faultcode"))
                faultcode = parser.nextText();
            else if (name.equals("faultstring"))
                faultstring = parser.nextText();
            else if (name.equals("Reason")) {
                parser.nextTag();
                faultstring = parser.nextText();
                parser.nextTag();
            } else
                SoapEnvelope.skip(parser);
            parser.nextTag();
        }
    }
}
