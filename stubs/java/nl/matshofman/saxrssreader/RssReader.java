/*
 * Stand-in for nl.matshofman.saxrssreader (not served by any registry): reads an RSS 2.0 feed with
 * the JDK's SAX parser, with the members the player calls.
 */
package nl.matshofman.saxrssreader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class RssReader {

    private RssReader() {
    }

    /**
     * Reads the feed at the URL. Each item's publication date is parsed with the first of the
     * formats that reads it and given in the first format (left as it is when none does).
     */
    public static RssFeed read(URL url, boolean followRedirects, DateFormat[] dateFormats) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(followRedirects);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        RssFeed feed = new RssFeed();
        try (InputStream in = connection.getInputStream()) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.newSAXParser().parse(in, new DefaultHandler() {
                private RssItem item;
                private final StringBuilder text = new StringBuilder();

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    text.setLength(0);
                    if (qName.equals("item")) {
                        item = new RssItem(url);
                    } else if (item != null && qName.equals("enclosure")) {
                        item.enclosureUrl = attributes.getValue("url");
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    text.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    String value = text.toString().trim();
                    if (qName.equals("item")) {
                        feed.getRssItems().add(item);
                        item = null;
                    } else if (item != null) {
                        switch (qName) {
                            case "title": item.title = value; item.enclosureText = value; break;
                            case "link": item.link = value; break;
                            case "description": item.description = value; break;
                            case "content:encoded": item.content = value; break;
                            case "guid": item.guid = value; break;
                            case "category": item.categories.add(value); break;
                            case "pubDate": item.pubDate = normalize(value, dateFormats); break;
                            default: break;
                        }
                    }
                }
            });
        }
        return feed;
    }

    private static String normalize(String date, DateFormat[] formats) {
        for (DateFormat format : formats) {
            try {
                Date parsed = format.parse(date);
                return formats[0].format(parsed);
            } catch (ParseException e) {
                // the next format
            }
        }
        return date;
    }
}
