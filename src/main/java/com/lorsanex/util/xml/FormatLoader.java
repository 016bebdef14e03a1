/*
 * Reads Interfaces.xml from the classpath once into a static table that maps each trimmed
 * interface id to its Param entries in file order, and answers lookups by business id. The load
 * uses double-checked locking on a volatile field, and a missing file or failed parse leaves the
 * table null, so each later call tries the load again and returns null.
 */
package com.lorsanex.util.xml;

import com.lorsanex.util.xml.data.Interface;
import com.lorsanex.util.xml.data.Interfaces;
import com.lorsanex.util.xml.data.Param;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class FormatLoader 
{
	/**
	 * Volatile so that callers which skip the lock see the table only once it is fully built.
	 */
	private static volatile Hashtable params = null;
  	private static Object LOCK = new Object();

	public FormatLoader()
	{
	}
	
	public static ArrayList getParams(String bizId)
	{
		if(params == null)
		{
			synchronized(LOCK)
			{
				if(params == null)
				{
					loadParams();
				}
			}
		}
		// Reached after a failed or missing load; an unknown id also yields null, from the get
		// below.
		if(params == null)
		{
			return null;
		}
       
		// Keys are trimmed on both store and lookup, so " A1 " and "A1" find the same list; a null
		// bizId throws NullPointerException.
		return (ArrayList) params.get(getParamKey(bizId));
	}
	
	private static void loadParams()
	{
		InputStream is = null;
		try
		{
			is = FormatLoader.class.getClassLoader().getResourceAsStream("Interfaces.xml");
			if(is == null)
			{
				// A missing file is only logged, so params stays null.
				System.out.println("Interfaces.xml doesn't existed");
				return;
			}
			Interfaces interfaces = Interfaces.unmarshal(new InputStreamReader(is));
			// The table is published only when full, so callers that skip the lock never see it part-filled.
			Hashtable table = new Hashtable();
			for(int i = 0; i < interfaces.getInterfacesItemCount(); i++)
			{
				Interface inter = interfaces.getInterfacesItem(i).getInterface();
				ArrayList arraylist = new ArrayList();
				for(int j = 0; j < inter.getInterfaceItemCount(); j++)
				{
					Param param = inter.getInterfaceItem(j).getParam();
					// Inserting at index j keeps the list in file order.
					arraylist.add(j, param);
				}

				table.put(getParamKey(inter.getId()), arraylist);
			}
			params = table;

		}
		catch(Exception ex)
		{
			// Resets the table even if a partial parse failed, so the next getParams retries.
			params = null;
			System.out.println(ex);
		}
		finally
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
	
	private static String getParamKey(String bizId)
	{
		return bizId.trim();
	}
}
