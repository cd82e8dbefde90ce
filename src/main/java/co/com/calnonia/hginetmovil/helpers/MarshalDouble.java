/*
 * Registers a ksoap2 marshal for xsd:double. After register maps the type to Double on an
 * envelope, that envelope reads such elements with Double.parseDouble and writes Double values
 * through BigDecimal.toPlainString.
 */
package co.com.calnonia.hginetmovil.helpers;

import java.io.IOException;
import java.math.BigDecimal;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * xsd:double as Double, written without exponent notation.
 */
public class MarshalDouble implements Marshal {
    @Override
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException {
        // Element text that is empty or not numeric throws NumberFormatException here.
        return Double.parseDouble(parser.nextText());
    }

    @Override
    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping(cm.xsd, "double", Double.class, this);
    }

    @Override
    public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
        // BigDecimal.valueOf takes the digits of Double.toString, and toPlainString removes the
        // exponent: 1.0E7 is written as 10000000, and 1.5E-5 as 0.000015.
        writer.text(BigDecimal.valueOf((Double) obj).toPlainString());
    }
}
