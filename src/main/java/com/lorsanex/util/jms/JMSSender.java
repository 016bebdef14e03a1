/*
 * Sends a text message to a JMS queue or topic chosen by an id, either one-way or blocking for a
 * reply. Each call asks a new JMSCache for the bean with that id, casts its factory and
 * destination to the queue or topic types, opens a connection and a non-transacted
 * auto-acknowledge session, sends, and then closes session and connection in finally. Nothing is
 * kept between calls except what JMSCache holds statically.
 */
package com.lorsanex.util.jms;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueRequestor;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicRequestor;
import javax.jms.TopicSession;
import javax.naming.NamingException;

public class JMSSender 
{
	/**
	 * Selects the jmsproperty.xml entry; fixed for the life of the sender.
	 */
	private String id;
	
	public JMSSender()
	{
		// The no-argument sender uses the entry whose id is Default.
		this("Default");
	}
	
	public JMSSender(String id)
	{
		this.id = id;
	}
	
	/**
	 * The id's entry must hold a TopicConnectionFactory and a Topic, or the casts below throw
	 * ClassCastException.
	 */
	public void topicSend(String message) throws NamingException, JMSException
	{
		TopicConnection tc = null;
		TopicSession ts = null;
		try
		{
			JMSCache cache = new JMSCache();
			JMSBean bean = cache.getProperty(id);
			TopicConnectionFactory tcf = (TopicConnectionFactory)bean.getConnection_factory();
			Topic topic = (Topic)bean.getDestination();
			
			tc = tcf.createTopicConnection();	
			tc.start();
			ts = tc.createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
			TopicPublisher tp = ts.createPublisher(topic);
			TextMessage textmsg = ts.createTextMessage();
			textmsg.setText(message);
			tp.publish(textmsg);
		}
		catch(JMSException ex)
		{
			throw ex;
		}finally
		{
			// The session is closed before its connection, and each close swallows its own error,
			// so a failing close neither replaces the exception from the try block nor skips the
			// other close.
			if(ts != null)
			{
				try
				{
					ts.close();
				}
				catch(Exception ex){}
			}
			if(tc != null)
			{
				try
				{
					tc.close();
				}
				catch(Exception ex){}
			}
		}
	}
	
	/**
	 * The id's entry must hold a QueueConnectionFactory and a Queue, or the casts below throw
	 * ClassCastException.
	 */
	public void queueSend(String message) throws NamingException, JMSException
	{
		QueueConnection qc = null;
		QueueSession qs = null;
		try
		{
			JMSCache cache = new JMSCache();
			JMSBean bean = cache.getProperty(id);
			QueueConnectionFactory qcf = (QueueConnectionFactory)bean.getConnection_factory();
			Queue queue = (Queue)bean.getDestination();
			
			qc = qcf.createQueueConnection();	
			qc.start();
			qs = qc.createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
			QueueSender sender = qs.createSender(queue);
			TextMessage textmsg = qs.createTextMessage();
			textmsg.setText(message);
			sender.send(textmsg);
		}
		catch(JMSException ex)
		{
			throw ex;
		}finally
		{
			if(qs != null)
			{
				try
				{
					qs.close();
				}
				catch(Exception ex){}
			}
			if(qc != null)
			{
				try
				{
					qc.close();
				}
				catch(Exception ex){}
			}
		}
	}
	
	/**
	 * Publishes the message through a TopicRequestor and returns the text of the first reply.
	 */
	public String topicSendAndReceive(String message) throws NamingException, JMSException
	{
		TopicConnection tc = null;
		TopicSession ts = null;
		try
		{
			JMSCache cache = new JMSCache();
			JMSBean bean = cache.getProperty(id);
			TopicConnectionFactory tcf = (TopicConnectionFactory)bean.getConnection_factory();
			Topic topic = (Topic)bean.getDestination();
			
			tc = tcf.createTopicConnection();	
			// Started before the request because the reply arrives on a temporary topic and a
			// stopped connection delivers nothing.
			tc.start();
			ts = tc.createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
			TopicRequestor requestor = new TopicRequestor(ts,topic);
			TextMessage textmsg = ts.createTextMessage();		
			textmsg.setText(message);
			// request() blocks with no timeout until a reply arrives; the reply must be a
			// TextMessage or this cast fails.
			TextMessage reply = (TextMessage) requestor.request(textmsg);
			
			return ( reply.getText() );
		}
		catch(JMSException ex)
		{
			throw ex;
		}finally
		{
			if(ts != null)
			{
				try
				{
					ts.close();
				}
				catch(Exception ex){}
			}
			if(tc != null)
			{
				try
				{
					tc.close();
				}
				catch(Exception ex){}
			}
		}
	}
	
	/**
	 * Queue counterpart of topicSendAndReceive: sends through a QueueRequestor and returns the
	 * reply's text.
	 */
	public String queueSendAndReceive(String message) throws NamingException, JMSException
	{
		QueueConnection qc = null;
		QueueSession qs = null;
		try
		{
			JMSCache cache = new JMSCache();
			JMSBean bean = cache.getProperty(id);
			QueueConnectionFactory qcf = (QueueConnectionFactory)bean.getConnection_factory();
			Queue queue = (Queue)bean.getDestination();
			
			qc = qcf.createQueueConnection();	
			qc.start();
			qs = qc.createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
			QueueRequestor requestor = new QueueRequestor(qs,queue);
			TextMessage textmsg = qs.createTextMessage();		
			textmsg.setText(message);
			// Blocks with no timeout on a temporary reply queue, which the started connection lets
			// through.
			TextMessage reply = (TextMessage) requestor.request(textmsg);
			
			return ( reply.getText() );
		}
		catch(JMSException ex)
		{
			throw ex;
		}finally
		{
			if(qs != null)
			{
				try
				{
					qs.close();
				}
				catch(Exception ex){}
			}
			if(qc != null)
			{
				try
				{
					qc.close();
				}
				catch(Exception ex){}
			}
		}
	}
}
