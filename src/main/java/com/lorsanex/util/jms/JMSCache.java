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
	private static Hashtable cache;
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
		
		// A failed load throws nothing and leaves cache null. Callers then get null, just as they
		// do for an unknown id.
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
	
	private void loadProperty()
	{
		InputStream is = null;
		try
		{
			is = (jmsSenderClass == null ? ( jmsSenderClass = classForName("com.lorsanex.util.jms.JMSSender") ) : jmsSenderClass).getClassLoader().getResourceAsStream("jmsproperty.xml");
			
			Converter converter = ConverterFactory.createConverter();
			Vector vector = converter.XMLtoJava(new InputStreamReader(is),
					(jmsBeanClass == null ? (jmsBeanClass = classForName("com.lorsanex.util.jms.JMSBean") ) : jmsBeanClass), false);
			
			cache = new Hashtable();
			
			Enumeration enu = vector.elements();
			while(enu.hasMoreElements())
			{
				JMSBean bean = (JMSBean)enu.nextElement();
				cache.put(bean.getId(),bean);
			}
			
		}
		catch(Exception ex)
		{
			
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
	 * Builds a new InitialContext from the bean's URL and factory class on every lookup.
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
		return ctx.lookup(jndi);
		
	}
	
	// cached class objects, resolved lazily by name
    static Class jmsSenderClass;
    static Class jmsBeanClass;

    /**
     * Turns a missing class into an Error, so callers need not handle a checked exception.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
