/*
 * Maps station keys to display names read once from the Route element of ClientConfig.xml into a
 * lazily created single instance. Keys are upper-cased both when stored and when looked up, so
 * matching ignores case. A later station with the same key replaces an earlier one, and
 * getRouteNote returns an empty string for an unknown key.
 */
package poss.client.api;

import java.util.HashMap;
import java.util.List;

import poss.util.Path;
import poss.xml.XMLBuilder;
import poss.xml.XMLElement;
import poss.xml.XMLObject;

public class RouteNote
{
	private HashMap<String,String> note = new HashMap<String,String>();
	
	private String path = Path.getPath()+"Config"+System.getProperty("file.separator")+"Client"+System.getProperty("file.separator")+"ClientConfig.xml";
	
	private static RouteNote instance = null;

	private RouteNote()
	{
		try
		{
			XMLObject xml = XMLBuilder.getXMLByFile(this.path);
			
			XMLElement root = xml.getRootElement();
			
			XMLElement Route = root.getChild("Route");
			
			List<XMLElement> routes = Route.getChildren("station");
			
			for (int i=0; i<routes.size(); i++)
			{
				XMLElement station = routes.get(i);
				
				note.put(station.getAttributeValue("key").toUpperCase(),station.getAttributeValue("name"));
			}
		} catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	public static RouteNote getInstance()
	{
		if (instance == null)
		{
			instance = new RouteNote();
		}
		
		return instance;
	}
	
	public String getRouteNote(String key)
	{
		String tValue = this.note.get(key.toUpperCase());
		
		if (tValue == null)
			return "";
		
		return tValue;
	}
}
