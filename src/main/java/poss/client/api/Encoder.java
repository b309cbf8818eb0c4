/*
 * URL-encodes outgoing strings with the charset named in the WebConfig/Encoder element of
 * ClientConfig.xml, read once when the lazily created single instance is built. STS applies
 * URLEncoder.encode when Switch is true and otherwise returns the input. It logs before and after
 * through Debug. Any exception, such as an unknown charset name, returns the input unchanged.
 */
package poss.client.api;

import java.net.URLEncoder;

import poss.client.common.Debug;
import poss.util.Path;
import poss.xml.XMLBuilder;
import poss.xml.XMLElement;
import poss.xml.XMLObject;

/**
 * 
 * POSS编码转换接口类(服务端到其他)<br>
 * 系统内只有一个实例<br>
 * 按配置文件指定的编码对字符串进行URL编码
 * 
 */
public class Encoder
{
	private static Encoder instance = null;
	
	private boolean iSwitch = true;
	
	private String iDest = null;
	
	private String path = Path.getPath()+"Config"+System.getProperty("file.separator")+"Client"+System.getProperty("file.separator")+"ClientConfig.xml";
	
	private Encoder()
	{
		try
		{
			XMLObject xml = XMLBuilder.getXMLByFile(this.path);
			
			XMLElement root = xml.getRootElement();
			
			XMLElement encoder = root.getChild("WebConfig").getChild("Encoder");
			
			this.iSwitch = encoder.getChild("Switch").getTextTrim().equalsIgnoreCase("true");
			
			this.iDest = encoder.getChild("Dest").getTextTrim();
		} catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	public static Encoder getInstance()
	{
		if (instance == null)
		{
			instance = new Encoder();
		}
		
		return instance;
	}
	
	/**
	 * 返回编码后的字符串<br>
	 * 
	 * @param pString 要编码的字符串
	 * @return 编码后的字符串
	 */
	public String STS(String pString)
	{
		Debug.getInstance().outDebug("Before URL Decode:"+pString);
		
		try
		{
			if (this.iSwitch)
			{
				// For example, with Dest set to UTF-8 the text "a b" becomes "a+b", because
				// URLEncoder encodes spaces as plus signs.
				String result = URLEncoder.encode(pString,this.iDest);
				
				Debug.getInstance().outDebug("After URL Decode:"+result);

				return result;
			} else
			{
				Debug.getInstance().outDebug("After URL Decode:"+pString);
				
				return pString;
			}
		} catch (Exception t)
		{
			Debug.getInstance().outDebug("URL Decode Failure,"+t.getClass().getName()+":"+
					t.getMessage());
			
			Debug.getInstance().outDebug("After URL decode:"+pString);
			
			return pString;
		}
	}
}
