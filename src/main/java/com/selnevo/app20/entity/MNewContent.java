/*
 * Splits an article reply into its news header and body. The children of the first article element
 * fill mNew. Each element child of the first root element becomes an MNewContentItem named after
 * its tag, in document order.
 */
package com.selnevo.app20.entity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.Serializable;
import java.util.ArrayList;

/** 新闻正文: &lt;article&gt; 的新闻信息和 &lt;root&gt; 里依次的文字、图片 */
public class MNewContent implements Serializable {
	private MNew mNew = new MNew();
	private ArrayList<MNewContentItem> contentsArrayList = new ArrayList<MNewContentItem>();

	public MNew getmNew() { return mNew; }
	public ArrayList<MNewContentItem> getContentsArrayList() { return contentsArrayList; }

	public static MNewContent parseNewsContent(byte[] data) {
		MNewContent content = new MNewContent();
		Document doc = BaseEntity.document(data);
		if (doc == null)
			return content;
		NodeList nodes = doc.getElementsByTagName("article");
		if (nodes.getLength() > 0)
			content.mNew.fill((Element) nodes.item(0));
		nodes = doc.getElementsByTagName("root");
		// With no root element the body is empty, and unparsable data returns empty content with a
		// default MNew. Being Serializable lets the whole object travel in an Intent extra.
		for (Node n = nodes.getLength() > 0 ? nodes.item(0).getFirstChild() : null; n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				content.contentsArrayList.add(new MNewContentItem(n.getNodeName(), n.getTextContent().trim()));
		}
		return content;
	}
}
