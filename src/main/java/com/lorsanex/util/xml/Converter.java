package com.lorsanex.util.xml;

import com.lorsanex.util.xml.data.Business;

import java.io.Reader;
import java.util.Vector;

/**
 * Converts between XML text, Java objects and a binary form. Instances come from ConverterFactory.
 */
public interface Converter 
{
	public Business XMLtoJava(String xmlText) throws ConvertException;
	
	/**
	 * Each element of the returned Vector is expected to be an instance of clazz. JMSCache casts
	 * every element to the class it passes in.
	 */
	public Vector XMLtoJava(String xmlText, Class clazz) throws ConvertException;
	
	public Vector XMLtoJava(String xmlText, Class clazz, boolean array) throws ConvertException;
	
	public Vector XMLtoJava(Reader reader, Class clazz) throws ConvertException;
	
	public Vector XMLtoJava(Reader reader, Class clazz, boolean array) throws ConvertException;
	
	public String JavatoXML(String xmlNSPrefix, Object object) throws ConvertException;
	
	public String JavatoXML(String xmlNSPrefix, Object object, boolean array) throws ConvertException;
	
	public String JavatoXML(String xmlNSPrefix, String xmlName, Object object) throws ConvertException;
	
	public String JavatoXML(String xmlNSPrefix, String xmlName, Object object, boolean array) throws ConvertException;
	
	public String JavatoBinary(String businessID, Object object) throws ConvertException;
	
	public Vector BinarytoJava(String ID, String businessID,Class clazz) throws ConvertException;
	
	public String XMLtoBinary(String xmlText) throws ConvertException;
	
	public String BinarytoXML(String linkID,String fileFormat) throws ConvertException;
	
}
