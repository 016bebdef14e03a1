/*
 * Converts business records between three forms: XML text unmarshalled into a Business tree (each
 * item holds a Group of name/value Data), Vectors of JavaBeans, and a fixed-width "binary" string.
 * Each direction first asks FormatLoader for the Param list of the business id. When that list
 * exists, it fixes which properties are copied, in what order, as what type and, for the binary
 * form, how wide each one is. When no list exists, the XML directions can reflect over the bean's
 * own properties if the caller passes false for ifUsingInterfaceXml, but the binary directions
 * throw. Public overloads default that flag to true and wrap a single object in a Vector, so all
 * paths run through the private Vector-based workers.
 */
package com.lorsanex.util.xml;

import com.lorsanex.util.xml.data.Business;
import com.lorsanex.util.xml.data.BusinessItem;
import com.lorsanex.util.xml.data.Data;
import com.lorsanex.util.xml.data.Group;
import com.lorsanex.util.xml.data.GroupItem;
import com.lorsanex.util.xml.data.Param;
import com.lorsanex.util.xml.format.DataFormatter;

import java.beans.PropertyDescriptor;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * <p>
 * Title: XML converter
 * </p>
 */

public class LORSANEXConverter implements com.lorsanex.util.xml.Converter {

	public LORSANEXConverter() {
	}

	/**
	 * Parses the whole string into the Business tree without consulting any Param list; any parse
	 * failure becomes a ConvertException carrying only the cause's message. XMLtoBinary uses this
	 * as its first step.
	 */
	public com.lorsanex.util.xml.data.Business XMLtoJava(String xmlStr) throws ConvertException {
		Business biz = null;
		try {
			StringReader sr = new StringReader(xmlStr);
			biz = Business.unmarshal(sr);
		} catch (Exception e) {
			throw new ConvertException(e.getMessage());
		}
		return biz;
	}

	/**
	 * Defaults to requiring a Param list for the document's id; pass false to allow mapping by the
	 * XML's own element names instead.
	 */
	public java.util.Vector XMLtoJava(Reader r, Class cs) throws ConvertException {
		return this.XMLtoJava(r, cs, true);
	}

	public java.util.Vector XMLtoJava(Reader r, Class cs, boolean ifUsingInterfaceXml) throws ConvertException {
		Business biz = null;
		try {
			// Unmarshalling must come before the Param lookup, because the id used for that lookup
			// is read from the parsed document.
			biz = Business.unmarshal(r);
		} catch (Exception e) {
			throw new ConvertException(e.getMessage());
		}
		return this.XMLtoJava(biz, cs, ifUsingInterfaceXml);
	}

	public java.util.Vector XMLtoJava(String xmlStr, Class cs) throws ConvertException {
		return this.XMLtoJava(xmlStr, cs, true);
	}

	public java.util.Vector XMLtoJava(String xmlStr, Class cs, boolean ifUsingInterfaceXml) throws ConvertException {
		StringReader sr = new StringReader(xmlStr);
		return this.XMLtoJava(sr, cs, ifUsingInterfaceXml);
	}

	private java.util.Vector XMLtoJava(com.lorsanex.util.xml.data.Business biz, Class cs, boolean ifUsingInterfaceXml)
	    throws ConvertException {
		// Only null selects the fallback; an empty list still takes the interface path and yields
		// beans on which no property but the id is set.
		ArrayList params = FormatLoader.getParams(biz.getId());
		if (params == null) {
			if (ifUsingInterfaceXml) {
				throw new ConvertException("Request XMLtoJava with Interfaces.xml for " + biz.getId() + " but it doesn't exist!");
			} else {
				return this.XMLtoJavaWithoutInterface(biz, cs);
			}
		} else {
			return this.XMLtoJavaWithInterface(biz, params, cs);
		}
	}

	/**
	 * Builds one bean per BusinessItem, mapping each Data name directly to a bean property. A
	 * throwaway Param carrying only the property's type name lets DataFormatter.toObject convert
	 * the text; for example, a long property gives type "long". A Data name with no matching
	 * property aborts the whole conversion rather than being skipped.
	 */
	private java.util.Vector XMLtoJavaWithoutInterface(com.lorsanex.util.xml.data.Business biz, Class cs)
	    throws ConvertException {
		java.util.Vector vBeans = new java.util.Vector();
		for (int i = 0; i < biz.getBusinessItemCount(); i++) {
			Object obj = createBean(cs, biz.getId());
			String name = null;
			String value = null;
			BusinessItem bi = biz.getBusinessItem(i);
			Group g = bi.getGroup();
			for (int j = 0; j < g.getGroupItemCount(); j++) {
				Data d = g.getGroupItem(j).getData();
				name = d.getName();
				value = d.getValue();
				PropertyDescriptor pd = null;
				try {
					pd = PropertyUtils.getPropertyDescriptor(obj, name);
				} catch (Exception e) {
					throw new ConvertException(e.getMessage());
				}
				if (pd == null) {
					throw new ConvertException("Invalid property name: " + name);
				}
				Param param = new Param();
				param.setType(pd.getPropertyType().getName());
				try {
					BeanUtils.setProperty(obj, name, DataFormatter.toObject(value, param));
				} catch (Exception e) {
					// Prints the failing property name to stdout, since the rethrown
					// ConvertException keeps only the cause's message.
					System.out.println(name);
					throw new ConvertException(e.getMessage());
				}

			}
			vBeans.addElement(obj);
		}
		return vBeans;
	}

	/**
	 * Drives the loop from the Param list rather than the XML, so Data entries not in the list are
	 * ignored. A listed name absent from the Group still gets set, with null passed to
	 * DataFormatter.toObject as its text.
	 */
	private java.util.Vector XMLtoJavaWithInterface(com.lorsanex.util.xml.data.Business biz, ArrayList params, Class cs)
	    throws ConvertException {
		java.util.Vector vBeans = new java.util.Vector();
		for (int i = 0; i < biz.getBusinessItemCount(); i++) {
			BusinessItem bi = biz.getBusinessItem(i);
			Group g = bi.getGroup();
			//Group ---> Hashtable
			Hashtable ht = convertGrouptoHashtable(g);

			//XML ---> JavaBean
			Object obj = createBean(cs, biz.getId());
			for (int j = 0; j < params.size(); j++) {
				Param param = (Param) params.get(j);
				String name = param.getName();
				try {
					BeanUtils.setProperty(obj, name, DataFormatter.toObject((String) ht.get(name), param));
				} catch (Exception e) {
					throw new ConvertException(e.getMessage());
				}
			}
			vBeans.addElement(obj);
		}
		return vBeans;
	}

	/**
	 * Hashtable.put throws NullPointerException for a null key or value, so a Data with no name or
	 * no value stops the conversion here. XMLtoBinary repeats this mapping inline.
	 */
	private Hashtable convertGrouptoHashtable(Group g) {
		Hashtable ht = new Hashtable();
		for (int j = 0; j < g.getGroupItemCount(); j++) {
			Data d = g.getGroupItem(j).getData();
			ht.put(d.getName(), d.getValue());
		}
		return ht;
	}

	/**
	 * cs needs an accessible no-argument constructor; instantiation failures become
	 * ConvertException. Setting "id" is attempted on every bean, and any failure there, such as a
	 * class without an id property, is ignored so such classes still convert.
	 */
	private Object createBean(Class cs, String bizId) throws ConvertException {
		Object obj = null;
		try {
			obj = cs.newInstance();
		} catch (Exception e) {
			throw new ConvertException(e.getMessage());
		}
		try {
			BeanUtils.setProperty(obj, "id", bizId);
		} catch (Exception e) {}
		return obj;
	}

	public java.lang.String JavatoXML(java.lang.String bizId, java.lang.Object o) throws ConvertException {
		return this.JavatoXML(bizId, o, true);
	}

	/**
	 * Unlike the overload that takes a comment, this one logs the business id and bean class to
	 * stdout on failure and then rethrows the same exception.
	 */
	public java.lang.String JavatoXML(java.lang.String bizId, java.lang.Object o, boolean ifUsingInterfaceXml)
	    throws ConvertException {
		try {
			if (o instanceof java.util.Vector) {
				return this.JavastoXML(bizId, null, (java.util.Vector) o, ifUsingInterfaceXml);
			} else {
				java.util.Vector v = new java.util.Vector();
				v.addElement(o);
				return this.JavastoXML(bizId, null, v, ifUsingInterfaceXml);
			}
		} catch (ConvertException ce) {
			// An empty Vector has no first element to inspect, so it falls through and prints the
			// Vector's own class instead.
			if (o instanceof java.util.Vector && !((Vector) o).isEmpty()) {
				System.out.println("BizId:" + bizId + "  BeanClass" + ((Vector) o).get(0).getClass().getName());
			} else {
				System.out.println("BizId:" + bizId + "  BeanClass" + o.getClass().getName());
			}
			throw ce;
		}

	}

	public java.lang.String JavatoXML(java.lang.String bizId, java.lang.String bizComment, java.lang.Object o)
	    throws ConvertException {
		return this.JavatoXML(bizId, bizComment, o, true);
	}

	public java.lang.String JavatoXML(java.lang.String bizId, java.lang.String bizComment, java.lang.Object o,
	    boolean ifUsingInterfaceXml) throws ConvertException {
		// Any non-Vector object is wrapped as a one-element Vector, so callers may pass either a
		// single bean or a list.
		if (o instanceof java.util.Vector) {
			return this.JavastoXML(bizId, bizComment, (java.util.Vector) o, ifUsingInterfaceXml);
		} else {
			java.util.Vector v = new java.util.Vector();
			v.addElement(o);
			return this.JavastoXML(bizId, bizComment, v, ifUsingInterfaceXml);
		}
	}

	private java.lang.String JavastoXML(java.lang.String bizId, java.lang.String bizComment, java.util.Vector v,
	    boolean ifUsingInterfaceXml) throws ConvertException {
		// Makes the same choice as the read side: a registered list governs the output; otherwise
		// the flag decides between failing and reflecting over each bean.
		ArrayList params = FormatLoader.getParams(bizId);
		if (params == null) {
			// WITHOUT INTERFACE
			if (ifUsingInterfaceXml) {
				throw new ConvertException("Request XMLtoJava with Interfaces.xml for " + bizId + " but it doesn't exist!");
			} else {
				return this.JavastoXMLWithoutInterface(bizId, bizComment, v);
			}
		} else {
			return this.JavastoXMLWithInterface(bizId, bizComment, params, v);
		}

	}

	/**
	 * bizComment may be null, because the overloads without a comment pass null.
	 */
	private com.lorsanex.util.xml.data.Business createBusiness(String bizId, String bizComment) {
		Business biz = new Business();
		biz.setId(bizId);
		biz.setComment(bizComment);
		return biz;
	}

	/**
	 * Emits one BusinessItem per bean and one Data per property, in the order
	 * PropertyUtils.getPropertyDescriptors returns them. Each value is turned into text by
	 * DataFormatter.toString, using a Param that holds only the property's type name.
	 */
	private java.lang.String JavastoXMLWithoutInterface(java.lang.String bizId, java.lang.String bizComment,
	    java.util.Vector v) throws ConvertException {
		String name = null;
		Object obj = null;
		Data d = null;
		GroupItem gi = null;
		BusinessItem bi = null;
		String value = null;
		Business biz = createBusiness(bizId, bizComment);
		Enumeration enu = v.elements();
		while (enu.hasMoreElements()) {
			obj = enu.nextElement();
			Group g = new Group();
			PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(obj);
			for (int i = 0; i < pds.length; i++) {
				name = pds[i].getName();
				// The "class" pseudo-property comes from getClass(), so skipping it keeps the
				// bean's class name out of the XML.
				if (name.equals("class")) {
					continue;
				}
				Object objTemp = null;
				try {
					// A property without a getter makes this throw, which aborts the whole
					// conversion.
					objTemp = PropertyUtils.getProperty(obj, name);
				} catch (Exception e) {
					System.out.println(e);
					throw new ConvertException("Error when getting property of " + name);
				}
				d = new Data();
				d.setName(name);
				Param param = new Param();
				param.setType(pds[i].getPropertyType().getName());
				try {
					value = DataFormatter.toString(objTemp, param);
					d.setValue(value);
				} catch (Exception e) {
					System.out.println(e);
					throw new ConvertException(e.getMessage());
				}
				gi = new GroupItem();
				gi.setData(d);
				g.addGroupItem(gi);
			}
			bi = new BusinessItem();
			bi.setGroup(g);
			biz.addBusinessItem(bi);
		}
		return this.BusinesstoXML(biz);
	}

	/**
	 * Writes exactly the listed Params, in list order, for each bean, so element order is set by
	 * the list and not by the bean class.
	 */
	private java.lang.String JavastoXMLWithInterface(java.lang.String bizId, java.lang.String bizComment,
	    ArrayList params, java.util.Vector v) throws ConvertException {
		Data d = null;
		GroupItem gi = null;
		BusinessItem bi = null;
		Business biz = createBusiness(bizId, bizComment);
		Enumeration enu = v.elements();
		while (enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			Group g = new Group();
			for (int i = 0; i < params.size(); i++) {
				Param param = (Param) params.get(i);
				d = new Data();
				d.setName(param.getName());
				try {
					Object temp = PropertyUtils.getProperty(obj, param.getName());
					String str = DataFormatter.toString(temp, param);
					d.setValue(str);
				} catch (Exception e) {
					// A failure while reading or while formatting is reported as an invalid
					// property name, whichever step actually failed.
					throw new ConvertException("Invalid property name: " + param.getName());
				}
				gi = new GroupItem();
				gi.setData(d);
				g.addGroupItem(gi);
			}
			bi = new BusinessItem();
			bi.setGroup(g);
			biz.addBusinessItem(bi);
		}
		return this.BusinesstoXML(biz);
	}

	/**
	 * For each bean, appends DataFormatter.format's output for every Param in list order, with no
	 * separators. The result is one record per bean, which BinarytoJava reads back by cutting the
	 * string at the summed Param lengths.
	 */
	private java.lang.String JavastoBinary(java.lang.String bizId, java.util.Vector v) throws ConvertException {
		ArrayList params = FormatLoader.getParams(bizId);
		if (params == null) {
			throw new ConvertException("Formatter parameter doesn't exist!");
		}
		StringBuffer sb = new StringBuffer();
		Enumeration enu = v.elements();
		while (enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			for (int i = 0; i < params.size(); i++) {
				Param param = (Param) params.get(i);
				Object objTemp = null;
				try {
					// Dates reach format as Dates, so that it writes them in the layout's pattern.
					// Other values go in the string form that BeanUtils.getProperty returns.
					objTemp = PropertyUtils.getProperty(obj, param.getName());
					if (!(objTemp instanceof java.util.Date)) {
						objTemp = BeanUtils.getProperty(obj, param.getName());
					}
					sb.append(DataFormatter.format(objTemp, param));
				} catch (Exception e) {
					throw new ConvertException(e.getMessage());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * A single object is wrapped so that it produces exactly one record.
	 */
	public java.lang.String JavatoBinary(java.lang.String bizId, java.lang.Object o) throws ConvertException {
		if (o instanceof java.util.Vector) {
			return this.JavastoBinary(bizId, (java.util.Vector) o);
		}
		java.util.Vector v = new java.util.Vector();
		v.addElement(o);
		return this.JavastoBinary(bizId, v);
	}

	/**
	 * Cuts pBinary into records, and each record into fields of each Param's length in list order.
	 * Each field is parsed with DataFormatter.parse and set on a new bean. Beans are created with
	 * newInstance directly, so no id property is set here.
	 */
	public java.util.Vector BinarytoJava(String bizid, String pBinary, Class cs) throws ConvertException {
		ArrayList params = FormatLoader.getParams(bizid);

		if (params == null) {
			throw new ConvertException("Formatter parameter doesn't exist!");
		}

		int splitLength = 0;
		for (int i = 0; i < params.size(); i++) {
			Param param = (Param) params.get(i);
			// For example, Params of lengths 10, 8 and 2 give splitLength 20. A 60-character input
			// then yields three records, while 59 characters or an empty string are rejected
			// below.
			splitLength += param.getLength();
		}
		// the binary must consist of one or more whole records
		if (splitLength == 0 || pBinary.length() == 0 || pBinary.length() % splitLength > 0) {
			throw new ConvertException("Binary error length: " + splitLength + ":" + pBinary.length());
		}

		Vector vBinary = new java.util.Vector();
		int pos = 0;
		// The length check guarantees at least one whole record, so this do-while never runs on an
		// empty string and every substring stays in range.
		do {
			vBinary.addElement(pBinary.substring(pos, pos + splitLength));
			pos += splitLength;
		} while (pos < pBinary.length());

		// vBinary only counts the records. Fields are read straight from pBinary through a running
		// pos that is reset here and carried across records, so with splitLength 20 the second
		// record starts at offset 20.
		pos = 0;
		Vector vBeans = new java.util.Vector();
		for (Enumeration e = vBinary.elements(); e.hasMoreElements();) {
			// The element itself is unused; only the number of iterations matters.
			e.nextElement();

			Object obj = null;
			try {
				obj = cs.newInstance();
			} catch (Exception e2) {
				throw new ConvertException(e2.getMessage());
			}
			for (int i = 0; i < params.size(); i++) {
				Param param = (Param) params.get(i);
				int length = param.getLength();
				String value = pBinary.substring(pos, pos + length);
				pos += length;
				try {
					BeanUtils.setProperty(obj, param.getName(), DataFormatter.parse(value, param));
				} catch (Exception ex1) {
					throw new ConvertException(ex1.getMessage());
				}
			}
			vBeans.addElement(obj);

		}
		return vBeans;
	}

	/**
	 * Parses the XML, looks up Params by the document's own id and writes each item as fixed-width
	 * fields. Values reach DataFormatter.format as the raw XML strings, so dates arrive as text,
	 * and a listed Param missing from the Group arrives as null.
	 */
	public String XMLtoBinary(java.lang.String pXml) throws ConvertException {
		Business biz = XMLtoJava(pXml);
		ArrayList params = FormatLoader.getParams(biz.getId());
		if (params == null) {
			throw new ConvertException("Formatter parameter " + biz.getId() + " doesn't exist!");
		}
		String value = null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < biz.getBusinessItemCount(); i++) {
			BusinessItem bi = biz.getBusinessItem(i);
			Group g = bi.getGroup();

			//Group ---> Hashtable
			Hashtable ht = new Hashtable();
			for (int j = 0; j < g.getGroupItemCount(); j++) {
				Data d = g.getGroupItem(j).getData();
				ht.put(d.getName(), d.getValue());
			}
			for (int j = 0; j < params.size(); j++) {
				Param param = (Param) params.get(j);
				value = (String) ht.get(param.getName());
				try {
					sb.append(DataFormatter.format(value, param));
				} catch (Exception e) {
					throw new ConvertException(e.getMessage());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Splits records exactly as BinarytoJava does. It then builds a Business with id bizid and no
	 * comment, holding one Group per record with a Data per Param in list order, and marshals it.
	 */
	public String BinarytoXML(String bizid, String pBinary) throws ConvertException {
		ArrayList params = FormatLoader.getParams(bizid);

		if (params == null) {
			throw new ConvertException("Formatter parameter doesn't exist!");
		}

		int splitLength = 0;
		for (int i = 0; i < params.size(); i++) {
			Param param = (Param) params.get(i);
			splitLength += param.getLength();
		}
		// the binary must consist of one or more whole records
		if (splitLength == 0 || pBinary.length() == 0 || pBinary.length() % splitLength > 0) {
			throw new ConvertException("Binary error length: " + splitLength + ":" + pBinary.length());
		}

		Vector vBinary = new java.util.Vector();
		int pos = 0;
		do {
			vBinary.addElement(pBinary.substring(pos, pos + splitLength));
			pos += splitLength;
		} while (pos < pBinary.length());

		Business biz = new Business();
		biz.setId(bizid);

		pos = 0;
		for (Enumeration e = vBinary.elements(); e.hasMoreElements();) {
			e.nextElement();

			Group g = new Group();

			for (int i = 0; i < params.size(); i++) {
				Data d = new Data();

				Param param = (Param) params.get(i);
				int length = param.getLength();
				// pos keeps running across records here too, so each record's fields follow on
				// from the previous record's.
				String value = pBinary.substring(pos, pos + length);
				pos += length;

				d.setName(param.getName());
				try {
					// Values are written in the same form as JavatoXML writes them.
					d.setValue(DataFormatter.toString(DataFormatter.parse(value, param), param));
				} catch (Exception ex) {
					throw new ConvertException(ex.getMessage());
				}

				GroupItem gi = new GroupItem();
				gi.setData(d);
				g.addGroupItem(gi);
			}
			BusinessItem bi = new BusinessItem();
			bi.setGroup(g);

			biz.addBusinessItem(bi);
		}
		return BusinesstoXML(biz);
	}

	/**
	 * Marshals into memory and returns the text; any marshalling error becomes a ConvertException
	 * with only the cause's message.
	 */
	private java.lang.String BusinesstoXML(com.lorsanex.util.xml.data.Business biz) throws ConvertException {
		StringWriter sw = new StringWriter();
		try {
			biz.marshal(sw);
		} catch (Exception e) {
			throw new ConvertException(e.getMessage());
		}
		return sw.toString();
	}

}
