/*
 * A new factory here reports isNamespaceAware() as true, unlike the JAXP default of false; every
 * other call is passed to the JVM's default factory.
 */
package org.NorriTia.SDEmergency.host;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Stands in for the phone's SAX parser (Android's ExpatReader behind SAXParserFactory.newInstance()).
 * Robolectric has no Expat, so the JVM's Xerces answers instead, and Xerces is not namespace-aware
 * by default: localName comes as "" and the app's handlers, which match on localName, see no
 * element. Android's reader processes namespaces unless told otherwise; this factory does the same
 * over the JVM's own parser. Registered in META-INF/services/javax.xml.parsers.SAXParserFactory.
 */
public final class AndroidSaxParserFactory extends SAXParserFactory {
    private final SAXParserFactory jvm = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        jvm.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, org.xml.sax.SAXException {
        return jvm.newSAXParser();
    }

    @Override
    public void setNamespaceAware(boolean awareness) {
        jvm.setNamespaceAware(awareness);
    }

    @Override
    public boolean isNamespaceAware() {
        return jvm.isNamespaceAware();
    }

    @Override
    public void setValidating(boolean validating) {
        jvm.setValidating(validating);
    }

    @Override
    public boolean isValidating() {
        return jvm.isValidating();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jvm.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jvm.getFeature(name);
    }
}
