/*
 * SAX handler that fills one Version from an XML document. Text inside an element collects in a
 * buffer, and when a Url, VersionName or Update element closes (matched in any letter case), its
 * trimmed text is stored; the buffer is then cleared on every end tag.
 */
package com.pridelin.emoticons.update;

import com.pridelin.emoticons.model.Version;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VersionXmlHandler extends DefaultHandler{
    private Version version;
    private StringBuffer textBuffer;
    public VersionXmlHandler(){
        // The Version always exists, so getVersion never returns null; fields whose elements are
        // missing keep their defaults.
        version = new Version();
    }

    public Version getVersion(){
        return version;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        textBuffer = new StringBuffer();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // A parser may deliver one element's text in several chunks, so it is appended instead of
        // assigned.
        textBuffer.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("Url")){
            version.setDownloadUrl(textBuffer.toString().trim());
        }
        if (localName.equalsIgnoreCase("VersionName")){
            version.setVersionName(textBuffer.toString().trim());
        }
        if (localName.equalsIgnoreCase("Update")){
            version.parseForceUpdate(textBuffer.toString().trim());
        }
        // Clearing on every end tag keeps one element's text from running into the next.
        textBuffer.setLength(0);
    }
}
