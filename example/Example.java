/*
 * Runs the library end to end against the layout and JMS endpoints it finds on the class path. Two
 * orders in XML go through all six conversions between XML, beans and fixed-length records, and
 * each result is printed. It then starts an in-process ActiveMQ broker and checks that one-way
 * queue and topic sends reach consumers opened here. Request-reply sends are answered by listeners
 * that reply on each request's JMSReplyTo. Every JMSSender call runs inside the try block, while
 * the connection that keeps the broker alive is open.
 */
import com.lorsanex.util.jms.JMSSender;
import com.lorsanex.util.xml.Converter;
import com.lorsanex.util.xml.ConverterFactory;

import java.util.Date;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Plays a caller of the library and the JMS host: converts two orders between XML, beans and
 * fixed-length records with the layout in Interfaces.xml, then sends to the endpoints of
 * jmsproperty.xml on ActiveMQ's in-process broker.
 */
public class Example
{
	/**
	 * Bean the converter is handed as the target class; its property names match the Data names
	 * name, count, price and day in the XML.
	 */
	public static class Order
	{
		private String name;
		private int count;
		private double price;
		private Date day;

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

		public String toString()
		{
			return "Order[" + name + ", " + count + ", " + price + ", " + day + "]";
		}
	}

	public static void main(String[] args) throws Exception
	{
		String xml = "<Business id=\"Order\" comment=\"two orders\">"
				+ "<Group><Data name=\"name\" value=\"pen\"/><Data name=\"count\" value=\"3\"/>"
				+ "<Data name=\"price\" value=\"1.25\"/><Data name=\"day\" value=\"20261217\"/></Group>"
				+ "<Group><Data name=\"name\" value=\"notebook\"/><Data name=\"count\" value=\"12\"/>"
				+ "<Data name=\"price\" value=\"10.5\"/><Data name=\"day\" value=\"20270101\"/></Group>"
				+ "</Business>";
		Converter converter = ConverterFactory.createConverter();

		// Gives one Order per Group element, in document order.
		Vector orders = converter.XMLtoJava(xml, Order.class);
		System.out.println("XML -> beans: " + orders);
		System.out.println("beans -> XML: " + converter.JavatoXML("Order", "two orders", orders));
		String records = converter.JavatoBinary("Order", orders);
		System.out.println("beans -> records: [" + records + "]");
		System.out.println("records -> beans: " + converter.BinarytoJava("Order", records, Order.class));
		// No id is passed here; the layout is chosen by the id attribute of the Business element.
		records = converter.XMLtoBinary(xml);
		System.out.println("XML -> records: [" + records + "]");
		// Records carry no id, so the layout name must be given to split the string into fields
		// and name them.
		System.out.println("records -> XML: " + converter.BinarytoXML("Order", records));

		// The in-process broker lives while this connection is open.
		Connection connection = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false").createConnection();
		try
		{
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Destination queue = session.createQueue("example.queue");
			Destination topic = session.createTopic("example.topic");

			// Both consumers exist before the sends because a non-durable topic subscriber only
			// gets messages published after it is created.
			MessageConsumer consumer = session.createConsumer(queue);
			MessageConsumer subscriber = session.createConsumer(topic);
			new JMSSender().queueSend("order pen");
			new JMSSender("Topic").topicSend("order notebook");
			// Each receive waits at most five seconds for its message.
			System.out.println("queueSend delivered: " + ((TextMessage) consumer.receive(5000)).getText());
			System.out.println("topicSend delivered: " + ((TextMessage) subscriber.receive(5000)).getText());
			// Closing these first leaves the listeners below as the only consumers of the queue,
			// so no request is handed to a consumer that never answers.
			consumer.close();
			subscriber.close();

			// One responder answers the requests of both endpoints on their JMSReplyTo.
			Session responder = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// A producer with no destination names one on each send, here the JMSReplyTo of the
			// request being answered.
			MessageProducer replies = responder.createProducer(null);
			for(Destination destination : new Destination[] { queue, topic })
			{
				responder.createConsumer(destination).setMessageListener((Message message) ->
				{
					try
					{
						String request = ((TextMessage) message).getText();
						replies.send(message.getJMSReplyTo(), responder.createTextMessage("reply to " + request));
					}
					catch(JMSException ex)
					{
						ex.printStackTrace();
					}
				});
			}
			System.out.println("queueSendAndReceive returned: " + new JMSSender().queueSendAndReceive("price of pen"));
			System.out.println("topicSendAndReceive returned: " + new JMSSender("Topic").topicSendAndReceive("price of notebook"));
		}
		finally
		{
			connection.close();
		}
	}
}
