/*
 * Checks JMSSender and JMSCache against a fresh in-memory broker for each test. The default
 * endpoint must resolve to test.queue and the "Topic" endpoint to test.topic. One-way sends are
 * read back on the test's own session, and request-reply sends are answered by a listener on a
 * separate session. The last test reloads JMSCache without the test configuration to see how it
 * fails.
 */
package com.lorsanex.util.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Sends through the endpoints of the test jmsproperty.xml to ActiveMQ's in-process broker, which
 * lives while the test's own connection is open.
 */
public class JMSSenderTest
{
	private Connection connection;
	private Session session;

	/**
	 * The broker ends with this connection, so each test starts from an empty broker and sees no
	 * messages left by another.
	 */
	@Before
	public void open() throws JMSException
	{
		connection = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false").createConnection();
		connection.start();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	@After
	public void close() throws JMSException
	{
		connection.close();
	}

	/**
	 * Waits at most five seconds for the next message.
	 */
	private static String text(MessageConsumer consumer) throws JMSException
	{
		return ((TextMessage) consumer.receive(5000)).getText();
	}

	/**
	 * Answers each request on its JMSReplyTo, from a session of its own.
	 */
	private void respond(Destination destination) throws JMSException
	{
		Session responder = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// With no destination, each send names its own: the JMSReplyTo the requester set.
		MessageProducer replies = responder.createProducer(null);
		responder.createConsumer(destination).setMessageListener(message ->
		{
			try
			{
				String request = ((TextMessage) message).getText();
				replies.send(message.getJMSReplyTo(), responder.createTextMessage("re: " + request));
			}
			catch(JMSException ex)
			{
				// A listener cannot throw checked exceptions; the request then gets no reply, and
				// the test's timeout ends it.
				throw new RuntimeException(ex);
			}
		});
	}

	@Test
	public void queueSend() throws Exception
	{
		MessageConsumer consumer = session.createConsumer(session.createQueue("test.queue"));
		JMSSender sender = new JMSSender();
		sender.queueSend("first");
		sender.queueSend("second");
		assertEquals("first", text(consumer));
		assertEquals("second", text(consumer));
	}

	@Test
	public void topicSend() throws Exception
	{
		// The subscriber must exist before publishing because a non-durable subscriber only gets
		// later messages; both then arrive in send order.
		MessageConsumer subscriber = session.createConsumer(session.createTopic("test.topic"));
		JMSSender sender = new JMSSender("Topic");
		sender.topicSend("first");
		sender.topicSend("second");
		assertEquals("first", text(subscriber));
		assertEquals("second", text(subscriber));
	}

	/**
	 * The timeout stops the test if no reply ever comes back.
	 */
	@Test(timeout = 20000)
	public void queueSendAndReceive() throws Exception
	{
		respond(session.createQueue("test.queue"));
		assertEquals("re: ping", new JMSSender().queueSendAndReceive("ping"));
	}

	@Test(timeout = 20000)
	public void topicSendAndReceive() throws Exception
	{
		respond(session.createTopic("test.topic"));
		assertEquals("re: ping", new JMSSender("Topic").topicSendAndReceive("ping"));
	}

	@Test
	public void unknownIdHasNoProperty() throws Exception
	{
		// An id absent from the configuration yields null rather than an exception.
		assertNull(new JMSCache().getProperty("Unknown"));
	}

	/**
	 * Loads JMSCache afresh from the class path without the test resources, where jmsproperty.xml
	 * is missing.
	 */
	@Test(expected = NamingException.class)
	public void missingConfigurationIsANamingException() throws Throwable
	{
		ArrayList<URL> urls = new ArrayList<>();
		for(String entry : System.getProperty("java.class.path").split(File.pathSeparator))
		{
			if(!entry.endsWith("test-classes"))
				urls.add(new File(entry).toURI().toURL());
		}
		// With the platform loader as parent, JMSCache and the library classes load again from
		// these URLs instead of the copies already loaded, which see the test resources.
		try(URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()))
		{
			Class<?> cache = loader.loadClass(JMSCache.class.getName());
			// The class from this loader differs from JMSCache here, so it can only be called by
			// reflection.
			cache.getMethod("getProperty", String.class).invoke(cache.getConstructor().newInstance(), "Default");
		}
		catch(InvocationTargetException ex)
		{
			// Reflection wraps whatever the constructor or getProperty threw; rethrowing the cause
			// lets the expected NamingException match.
			throw ex.getCause();
		}
	}
}
