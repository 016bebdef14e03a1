/*
 * Contract for converting between XML text, Java objects and a binary string form, most methods
 * keyed by a business id. Implementations come from ConverterFactory, and JMSCache calls the
 * Reader overload with false to read jmsproperty.xml into JMSBean objects.
 */
package com.lorsanex.util.xml;

import com.lorsanex.util.xml.data.Business;

import java.io.Reader;
import java.util.Vector;

public interface Converter 
{
	/**
	 * Unlike the other XMLtoJava overloads, returns one Business rather than a Vector.
	 */
	public Business XMLtoJava(String xmlText) throws ConvertException;
	
	public Vector XMLtoJava(String xmlText, Class clazz) throws ConvertException;
	
	public Vector XMLtoJava(String xmlText, Class clazz, boolean ifUsingInterfaceXml) throws ConvertException;
	
	public Vector XMLtoJava(Reader reader, Class clazz) throws ConvertException;
	
	/**
	 * Yields a Vector whose elements JMSCache casts to the given class.
	 */
	public Vector XMLtoJava(Reader reader, Class clazz, boolean ifUsingInterfaceXml) throws ConvertException;
	
	public String JavatoXML(String bizId, Object object) throws ConvertException;
	
	public String JavatoXML(String bizId, Object object, boolean ifUsingInterfaceXml) throws ConvertException;
	
	public String JavatoXML(String bizId, String bizComment, Object object) throws ConvertException;
	
	public String JavatoXML(String bizId, String bizComment, Object object, boolean ifUsingInterfaceXml) throws ConvertException;
	
	public String JavatoBinary(String bizId, Object object) throws ConvertException;
	
	/**
	 * Needs the business id as well as the binary text, where XMLtoBinary needs only XML.
	 */
	public Vector BinarytoJava(String bizId, String binary,Class clazz) throws ConvertException;
	
	public String XMLtoBinary(String xmlText) throws ConvertException;
	
	public String BinarytoXML(String bizId,String binary) throws ConvertException;
	
}
