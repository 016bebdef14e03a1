/*
 * Mutable holder for one JMS endpoint's settings: the JNDI context factory class, provider URL,
 * optional credentials, and the JNDI names of a connection factory and a destination. JMSCache
 * fills the string fields from jmsproperty.xml, later stores the objects it looks up into the two
 * Object fields, and JMSSender casts those to queue or topic types.
 */
package com.lorsanex.util.jms;

public class JMSBean 
{
  /**
   * Key under which JMSCache stores this bean and by which a JMSSender selects it.
   */
  private String id;
  private String jndi_context_factory;
  private String url;
  /**
   * User and password are passed to JNDI only when both are non-null.
   */
  private String user;
  private String password;
  private String connection_factory_name;
  private String destination_name;
  /**
   * Null until JMSCache resolves connection_factory_name through JNDI; typed Object so a bean can
   * carry either a queue or a topic factory.
   */
  private Object connection_factory;
  /**
   * Null until resolved from destination_name, then reused by every later send.
   */
  private Object destination;
  
  
	public JMSBean()
	{
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getJndi_context_factory()
	{
		return jndi_context_factory;
	}

	public void setJndi_context_factory(String jndi_context_factory)
	{
		this.jndi_context_factory = jndi_context_factory;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getConnection_factory_name()
	{
		return connection_factory_name;
	}

	public void setConnection_factory_name(String connection_factory_name)
	{
		this.connection_factory_name = connection_factory_name;
	}

	public String getDestination_name()
	{
		return destination_name;
	}

	public void setDestination_name(String destination_name)
	{
		this.destination_name = destination_name;
	}

	public Object getConnection_factory()
	{
		return connection_factory;
	}

	public void setConnection_factory(Object connection_factory)
	{
		this.connection_factory = connection_factory;
	}

	public Object getDestination()
	{
		return destination;
	}

	public void setDestination(Object destination)
	{
		this.destination = destination;
	}

	
}
