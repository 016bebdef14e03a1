/*
 * Exercises each conversion of Converter on two orders in two ways. With a layout, values are cut,
 * padded and scaled by field. With the flag false and an id that has no layout, the converter
 * works by reflection alone. ORDERS and RECORDS hold the same two orders as XML and as records, so
 * several tests compare a conversion's output with the other constant directly. Helpers build the
 * expected beans and read values out of the Business tree by item and data index.
 */
package com.lorsanex.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorsanex.util.xml.data.Business;
import com.lorsanex.util.xml.data.Data;
import com.lorsanex.util.xml.data.Param;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/**
 * The converter's jobs through ConverterFactory, against the "Order" layout of the test
 * Interfaces.xml: name String 6, count int 4, price double 7 with decimal 2, day Date 8.
 */
public class ConverterTest
{
	private static final String ORDERS = "<Business id=\"Order\">"
			+ "<Group><Data name=\"name\" value=\"pen\"/><Data name=\"count\" value=\"3\"/>"
			+ "<Data name=\"price\" value=\"1.25\"/><Data name=\"day\" value=\"20261217\"/></Group>"
			+ "<Group><Data name=\"name\" value=\"notebook\"/><Data name=\"count\" value=\"12\"/>"
			+ "<Data name=\"price\" value=\"10.5\"/><Data name=\"day\" value=\"20270101\"/></Group>"
			+ "</Business>";

	/**
	 * Each record is 6+4+7+8 = 25 characters. The name is space-padded or cut to 6 (pen plus three
	 * spaces, notebo), count is zero-padded to 4 (0003, 0012), and price is multiplied by 100 and
	 * zero-padded to 7 (1.25 gives 0000125, 10.5 gives 0001050). The eight-digit day comes last,
	 * so two orders give 50.
	 */
	private static final String RECORDS = "pen   0003000012520261217notebo0012000105020270101";

	private final Converter converter = ConverterFactory.createConverter();

	/**
	 * Holds no Date: without a layout a Date has no length, and JavatoXML cannot write it.
	 */
	public static class Item
	{
		private String name;
		private int count;

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public int getCount()
		{
			return count;
		}

		public void setCount(int count)
		{
			this.count = count;
		}
	}

	/**
	 * Name and count come from the superclass, so the converter also finds inherited properties.
	 */
	public static class Order extends Item
	{
		private double price;
		private Date day;

		public double getPrice()
		{
			return price;
		}

		public void setPrice(double price)
		{
			this.price = price;
		}

		public Date getDay()
		{
			return day;
		}

		public void setDay(Date day)
		{
			this.day = day;
		}
	}

	private static Order order(String name, int count, double price, String day) throws Exception
	{
		Order order = new Order();
		order.setName(name);
		order.setCount(count);
		order.setPrice(price);
		order.setDay(new SimpleDateFormat("yyyyMMdd").parse(day));
		return order;
	}

	private static Vector orders() throws Exception
	{
		Vector v = new Vector();
		v.add(order("pen", 3, 1.25, "20261217"));
		v.add(order("notebook", 12, 10.5, "20270101"));
		return v;
	}

	/**
	 * The day is compared as formatted text, so only its date part counts; price allows a 1e-9
	 * tolerance for double rounding.
	 */
	private static void assertOrder(Object bean, String name, int count, double price, String day)
	{
		Order order = (Order) bean;
		assertEquals(name, order.getName());
		assertEquals(count, order.getCount());
		assertEquals(price, order.getPrice(), 1e-9);
		assertEquals(day, new SimpleDateFormat("yyyyMMdd").format(order.getDay()));
	}

	/**
	 * Item is the Group's position in the document and data is the Data's position within it,
	 * which follows the layout: 0 name, 1 count, 2 price, 3 day.
	 */
	private static String value(Business biz, int item, int data)
	{
		return biz.getBusinessItem(item).getGroup().getGroupItem(data).getData().getValue();
	}

	@Test
	public void xmlToBusiness() throws Exception
	{
		// With no class the result is the parsed Business tree, untouched by any layout, so the
		// second name stays uncut.
		Business biz = converter.XMLtoJava(ORDERS);
		assertEquals("Order", biz.getId());
		assertEquals(2, biz.getBusinessItemCount());
		Data data = biz.getBusinessItem(1).getGroup().getGroupItem(0).getData();
		assertEquals("name", data.getName());
		assertEquals("notebook", data.getValue());
	}

	@Test
	public void xmlToJavaWithLayoutCutsToFieldLengths() throws Exception
	{
		Vector v = converter.XMLtoJava(ORDERS, Order.class);
		assertEquals(2, v.size());
		assertOrder(v.get(0), "pen", 3, 1.25, "20261217");
		assertOrder(v.get(1), "notebo", 12, 10.5, "20270101");
	}

	@Test
	public void xmlToJavaByReflection() throws Exception
	{
		// False skips the layout, so the NoLayout id is accepted and the name keeps all eight
		// letters.
		Vector v = converter.XMLtoJava(ORDERS.replace("\"Order\"", "\"NoLayout\""), Order.class, false);
		assertOrder(v.get(0), "pen", 3, 1.25, "20261217");
		assertOrder(v.get(1), "notebook", 12, 10.5, "20270101");
		try
		{
			// Each Data name must be a property of the class; count renamed to size is rejected.
			converter.XMLtoJava(ORDERS.replace("\"Order\"", "\"NoLayout\"").replace("\"count\"", "\"size\""), Order.class, false);
			fail("a field that is no property");
		}
		catch(ConvertException expected)
		{
		}
	}

	@Test
	public void javaToXmlWithLayoutAndComment() throws Exception
	{
		// XML values follow the layout's decimal count but not its zero padding: count stays 3 and
		// 10.5 becomes 10.50.
		Business biz = converter.XMLtoJava(converter.JavatoXML("Order", "two orders", orders()));
		assertEquals("Order", biz.getId());
		assertEquals("two orders", biz.getComment());
		assertEquals(2, biz.getBusinessItemCount());
		assertEquals("pen", value(biz, 0, 0));
		assertEquals("3", value(biz, 0, 1));
		assertEquals("1.25", value(biz, 0, 2));
		assertEquals("20261217", value(biz, 0, 3));
		assertEquals("notebo", value(biz, 1, 0));
		assertEquals("10.50", value(biz, 1, 2));
	}

	@Test
	public void javaToXmlByReflection() throws Exception
	{
		Item item = new Item();
		item.setName("pen");
		item.setCount(3);
		String xml = converter.JavatoXML("NoLayout", item, false);
		Vector v = converter.XMLtoJava(xml, Item.class, false);
		assertEquals(1, v.size());
		assertEquals("pen", ((Item) v.get(0)).getName());
		assertEquals(3, ((Item) v.get(0)).getCount());
	}

	@Test
	public void javaToBinary() throws Exception
	{
		assertEquals(RECORDS, converter.JavatoBinary("Order", orders()));
	}

	@Test
	public void binaryToJava() throws Exception
	{
		Vector v = converter.BinarytoJava("Order", RECORDS, Order.class);
		assertEquals(2, v.size());
		assertOrder(v.get(0), "pen", 3, 1.25, "20261217");
		assertOrder(v.get(1), "notebo", 12, 10.5, "20270101");
	}

	@Test
	public void xmlToBinary() throws Exception
	{
		assertEquals(RECORDS, converter.XMLtoBinary(ORDERS));
	}

	@Test
	public void binaryToXmlReadsBackWithTheLayout() throws Exception
	{
		// The records carry no id, so Order is passed in; the XML written uses it as its id, which
		// lets XMLtoBinary find the layout again and give back the same records.
		String xml = converter.BinarytoXML("Order", RECORDS);
		Business biz = converter.XMLtoJava(xml);
		assertEquals("Order", biz.getId());
		assertEquals("20261217", value(biz, 0, 3));
		assertEquals("10.50", value(biz, 1, 2));
		assertEquals(RECORDS, converter.XMLtoBinary(xml));
	}

	@Test
	public void missingLayoutIsAnErrorWhereOneIsRequired() throws Exception
	{
		// Every conversion that needs field lengths fails with ConvertException when the id has no
		// layout.
		String xml = ORDERS.replace("\"Order\"", "\"NoLayout\"");
		try
		{
			converter.XMLtoJava(xml, Order.class);
			fail("XMLtoJava");
		}
		catch(ConvertException expected)
		{
		}
		try
		{
			converter.JavatoXML("NoLayout", orders());
			fail("JavatoXML");
		}
		catch(ConvertException expected)
		{
		}
		try
		{
			converter.JavatoBinary("NoLayout", orders());
			fail("JavatoBinary");
		}
		catch(ConvertException expected)
		{
		}
		try
		{
			converter.XMLtoBinary(xml);
			fail("XMLtoBinary");
		}
		catch(ConvertException expected)
		{
		}
	}

	@Test
	public void binaryMustBeWholeRecords() throws Exception
	{
		// Dropping one character leaves 49, not a multiple of the 25-character record, and the
		// message starts with that record length.
		String cut = RECORDS.substring(1);
		try
		{
			converter.BinarytoJava("Order", cut, Order.class);
			fail("BinarytoJava");
		}
		catch(ConvertException expected)
		{
			assertTrue(expected.getMessage().startsWith("Binary error length: 25:"));
		}
		try
		{
			converter.BinarytoXML("Order", cut);
			fail("BinarytoXML");
		}
		catch(ConvertException expected)
		{
		}
	}

	@Test
	public void formatLoaderTrimsIds()
	{
		// Spaces around the id are trimmed, the Params come back in layout order, and an unknown
		// id gives null.
		ArrayList params = FormatLoader.getParams("  Order ");
		assertEquals(4, params.size());
		assertEquals("day", ((Param) params.get(3)).getName());
		assertEquals(2, ((Param) params.get(2)).getDecimal());
		assertNull(FormatLoader.getParams("NoLayout"));
	}
}
