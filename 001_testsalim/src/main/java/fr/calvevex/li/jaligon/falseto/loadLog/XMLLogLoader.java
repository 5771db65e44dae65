/*
 * Turns an XML query log into the Log, QuerySession and Query structures. The constructor only
 * keeps the file name; loadLog parses the whole file into a DOM, builds one session per session
 * element in document order and passes each of its query elements to readQuery, which fills a
 * Query from the groupby, selection and measure elements beneath it. Parser failures come back as
 * an IOException led by the file name, so callers handle one checked exception type.
 */
package fr.calvevex.li.jaligon.falseto.loadLog;

import fr.calvevex.li.jaligon.falseto.QueryStructure.Log;
import fr.calvevex.li.jaligon.falseto.QueryStructure.Query;
import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Loads a log written as &lt;log&gt;&lt;session id=".."&gt;&lt;query&gt; with &lt;groupby level=".."/&gt;,
 * &lt;selection level=".." member=".."/&gt; and &lt;measure name=".."/&gt; elements.
 */
public class XMLLogLoader {

	private final String fileName;

	public XMLLogLoader(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * A missing file or one that does not parse is an IOException.
	 */
	public Log loadLog() throws IOException {
		Element root;
		try (InputStream in = new FileInputStream(fileName)) {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (SAXException | ParserConfigurationException ex) {
			throw new IOException(fileName + ": " + ex.getMessage(), ex);
		}
		List<QuerySession> sessions = new ArrayList<QuerySession>();
		// getElementsByTagName matches descendants at any depth, not only children of the root,
		// and lists them in document order.
		NodeList sessionNodes = root.getElementsByTagName("session");
		for (int i = 0; i < sessionNodes.getLength(); i++) {
			Element s = (Element) sessionNodes.item(i);
			QuerySession session = new QuerySession(s.getAttribute("id"));
			NodeList queryNodes = s.getElementsByTagName("query");
			for (int j = 0; j < queryNodes.getLength(); j++)
				session.getQueries().add(readQuery((Element) queryNodes.item(j)));
			sessions.add(session);
		}
		return new Log(sessions);
	}

	private Query readQuery(Element q) {
		Query query = new Query();
		// The wildcard returns every descendant element; tags other than the three known ones are
		// skipped, and repeats collapse in the Query's sets.
		NodeList parts = q.getElementsByTagName("*");
		for (int i = 0; i < parts.getLength(); i++) {
			Element e = (Element) parts.item(i);
			if (e.getTagName().equals("groupby"))
				query.addGroupBy(e.getAttribute("level"));
			else if (e.getTagName().equals("selection"))
				query.addSelection(e.getAttribute("level"), e.getAttribute("member"));
			else if (e.getTagName().equals("measure"))
				query.addMeasure(e.getAttribute("name"));
		}
		return query;
	}
}
