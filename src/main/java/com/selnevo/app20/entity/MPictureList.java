/*
 * Builds picture details by reading one reply twice. The first item becomes the picture, then
 * every pic element in the document, at any depth, adds an address in order.
 */
package com.selnevo.app20.entity;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.Serializable;
import java.util.ArrayList;

/** 图片详情: 图片及其 &lt;pics&gt;&lt;pic&gt; 地址 */
public class MPictureList implements Serializable {
	private MPicture picture = new MPicture();
	private ArrayList<String> picStrings = new ArrayList<String>();

	public MPicture getPicture() { return picture; }
	public ArrayList<String> getPicStrings() { return picStrings; }

	public static MPictureList parseMPictureList(byte[] data) {
		MPictureList list = new MPictureList();
		ArrayList<MPicture> pictures = MPicture.parsePictures(data);
		if (pictures.size() > 0) {
			list.picture = pictures.get(0);
			// The document cannot be null here, because parsePictures already found an item in the
			// same data. With no item, both the picture and the address list stay empty.
			NodeList pics = BaseEntity.document(data).getElementsByTagName("pic");
			for (int i = 0; i < pics.getLength(); i++) {
				list.picStrings.add(pics.item(i).getTextContent().trim());
			}
		}
		return list;
	}
}
