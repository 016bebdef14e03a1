package com.lorsanex.util.jms;

import com.lorsanex.util.xml.Converter;
import com.lorsanex.util.xml.ConverterFactory;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Process-wide table of JMSBean entries keyed by id. It is loaded once from jmsproperty.xml on the
 * class path.
 */
public class JMSCache 
{
	private static volatile Hashtable cache;
	private static Object LOCK = new Object();
	
	public JMSCache()
	{
	}
	
	public JMSBean getProperty(String id) throws NamingException
	{
		// The outer check skips the lock once the table is loaded. The inner check stops
		// concurrent first callers from loading it twice.
		if(cache == null)
		{
			synchronized(LOCK)
			{
				if( cache == null )
				{
					loadProperty();
				}
			}
		}
		
		// A failed load has thrown NamingException and left cache null, so the next call loads again.
		if( cache == null )
			return null;
		
		JMSBean bean = (JMSBean)cache.get(id);
		if( bean == null )
			return null;
		
		// JNDI lookups run on first use of each id, not at load time. The results are stored on
		// the shared bean so later calls reuse them.
		if(bean.getConnection_factory() == null || bean.getDestination() == null )
		{
			bean.setConnection_factory(lookup(bean,bean.getConnection_factory_name()));
			bean.setDestination(lookup(bean,bean.getDestination_name()));
			cache.put(bean.getId(),bean);
		}	
		
		return bean;
	}
	
	private void loadProperty() throws NamingException
	{
		InputStream is = null;
		try
		{
			is = JMSSender.class.getClassLoader().getResourceAsStream("jmsproperty.xml");
			
			Converter converter = ConverterFactory.createConverter();
			Vector vector = converter.XMLtoJava(new InputStreamReader(is), JMSBean.class, false);
			
			// The table is published only when full, so callers that skip the lock never see it part-filled.
			Hashtable table = new Hashtable();
			
			Enumeration enu = vector.elements();
			while(enu.hasMoreElements())
			{
				JMSBean bean = (JMSBean)enu.nextElement();
				table.put(bean.getId(),bean);
			}
			cache = table;
			
		}
		catch(Exception ex)
		{
			NamingException ne = new NamingException("Cannot load jmsproperty.xml: " + ex);
			ne.setRootCause(ex);
			throw ne;
		}finally
		{
			if(is != null)
			{
				try
				{
					is.close();
				}
				catch(Exception ex){}
			}
		}
	}
	
	/**
	 * Builds a new InitialContext from the bean's URL and factory class on every lookup, and closes it
	 * after.
	 */
	private Object lookup(JMSBean bean, String jndi) throws NamingException
	{
		Hashtable env = new Hashtable();
		env.put(Context.PROVIDER_URL,bean.getUrl());
		env.put(Context.INITIAL_CONTEXT_FACTORY,bean.getJndi_context_factory());
		String user = bean.getUser();
		String password = bean.getPassword();
		// Credentials are added only when both user and password are set.
		if(user != null && password != null)
		{
			env.put(Context.SECURITY_PRINCIPAL, user);
			env.put(Context.SECURITY_CREDENTIALS, password);
		}
		
		InitialContext ctx = new InitialContext(env);
		try
		{
			return ctx.lookup(jndi);
		}
		finally
		{
			ctx.close();
		}
		
	}
}
