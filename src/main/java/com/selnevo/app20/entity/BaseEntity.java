/*
 * Gives entities access to their own private fields by name through reflection, which both XML
 * parsing and DBManager rely on. document turns bytes into a DOM, and parseItems and parseRoot
 * pick the elements to read. fill then copies each child element's trimmed text into the field of
 * the same name through setValue.
 */
package com.selnevo.app20.entity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 实体基类: 字段名即服务器的节点名和数据库的列名 (列 myid 对应字段 id),
 * 解析与数据库读写都按名字取值赋值.
 */
public abstract class BaseEntity implements Serializable {

	private Field field(String name) {
		name = "myid".equals(name) ? "id" : name;
		// Walks from the runtime class up to, but not including, BaseEntity. This lets MPart find
		// both its own is_ding and the fields it inherits from MNew; a subclass field hides a
		// parent field of the same name.
		for (Class<?> c = getClass(); c != BaseEntity.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}

	/** 按名字赋值, 没有该字段或值不合类型时不变 */
	public void setValue(String name, String value) {
		Field f = field(name);
		try {
			if (f != null && value != null)
				f.set(this, f.getType() == int.class ? Integer.valueOf(value) : value);
		} catch (Exception e) {
		}
	}

	/** 按名字取值, 没有该字段时为 null */
	public Object getValue(String name) {
		Field f = field(name);
		try {
			return f == null ? null : f.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	/** 把元素的子元素按节点名读入字段 */
	<T extends BaseEntity> T fill(Element element) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Only element children count; text, comments and attributes are ignored. A child that
			// has its own children contributes all of its descendant text.
			if (n.getNodeType() == Node.ELEMENT_NODE)
				setValue(n.getNodeName(), n.getTextContent().trim());
		}
		return (T) this;
	}

	/** 解析服务器返回的 xml, 为空或格式错误时返回 null */
	static Document document(byte[] data) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		}
	}

	/** &lt;list&gt;&lt;item&gt;…&lt;/item&gt;&lt;/list&gt; 中每个 item 读成一个实体 */
	static <T extends BaseEntity> ArrayList<T> parseItems(byte[] data, Class<T> c) {
		ArrayList<T> list = new ArrayList<T>();
		Document doc = document(data);
		if (doc == null)
			return list;
		// Matches item elements at any depth, in document order.
		NodeList items = doc.getElementsByTagName("item");
		try {
			for (int i = 0; i < items.getLength(); i++)
				list.add(c.newInstance().<T> fill((Element) items.item(i)));
		} catch (Exception e) {
		}
		return list;
	}

	/** 把根元素的子元素读入新实体 (单个对象的应答) */
	static <T extends BaseEntity> T parseRoot(byte[] data, T entity) {
		Document doc = document(data);
		// On unparsable data the passed entity comes back with its initial values.
		return doc == null ? entity : entity.<T> fill(doc.getDocumentElement());
	}
}
