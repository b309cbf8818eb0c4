/*
 * Loads client web settings once from ClientConfig.xml, under the Config/Client directory of the
 * application path, into a lazily created single instance. The constructor reads the optional
 * SystemName, the SSL Use flag and Port, and PageRecords. If any step throws, the stack trace is
 * printed and each field keeps either the value read so far or its default (8443, false, 10, empty
 * name).
 */
package poss.client.api;

import poss.util.Path;
import poss.xml.XMLBuilder;
import poss.xml.XMLElement;
import poss.xml.XMLObject;

public class ClientConfig
{
	private XMLObject configFile = null;
	
	private int SSLPort = 8443;
	
	private boolean useSSL = false;
	
	private int perPageRecords = 10;
	
	private String SystemName = "";
	
	private String path = Path.getPath()+"Config"+System.getProperty("file.separator")+"Client"+System.getProperty("file.separator")+"ClientConfig.xml";
	
	private static ClientConfig instance = null;
	
	private ClientConfig()
	{
		try
		{
			configFile = XMLBuilder.getXMLByFile(path);
			
			XMLElement root = configFile.getRootElement();
			
			XMLElement xSystemName = root.getChild("SystemName");
			
			if (xSystemName!=null)
				this.SystemName = xSystemName.getTextTrim();
			
			XMLElement WebConfig = root.getChild("WebConfig");
			
			XMLElement SSL = WebConfig.getChild("SSL");
			
			String use = SSL.getChild("Use").getTextTrim();
			
			if (use.equalsIgnoreCase("true"))
				this.useSSL = true;
			else 
				this.useSSL = false;
			
			String port = SSL.getChild("Port").getTextTrim();
			
			// Integer.valueOf throws on non-numeric text; the catch absorbs it, so this port and
			// the page size keep their defaults.
			this.SSLPort = Integer.valueOf(port);
			
			String PageRecords = WebConfig.getChild("PageRecords").getTextTrim();
			
			this.perPageRecords = Integer.valueOf(PageRecords);
			
		} catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	public static ClientConfig getInstance()
	{
		if (instance == null)
		{
			instance = new ClientConfig();
		}
		
		return instance;
	}
	
	public int getSSLPort()
	{
		return this.SSLPort;
	}
	
	public boolean isUseSSL()
	{
		return this.useSSL;
	}
	
	public int getPerPageRecords()
	{
		return this.perPageRecords;
	}
	
	public XMLObject getConfigFile()
	{
		// configFile stays null only when reading the file failed in the constructor, so callers
		// get an exception instead of a null document.
		if (configFile == null)
			throw new RuntimeException("配置文件的XML对象为空!");
		
		return configFile;
	}
}
