/*
 * Converts browser-submitted strings by re-encoding them: the text is turned into bytes with the
 * configured Origin charset, and those bytes are decoded as the Dest charset. Settings come from
 * the WebConfig/Decoder element of ClientConfig.xml and are read once, when the single lazy
 * instance is built. Every call logs its input and output through Debug. On any exception the
 * input is returned unchanged.
 */
package poss.client.api;

import poss.client.common.Debug;
import poss.util.Path;
import poss.xml.XMLBuilder;
import poss.xml.XMLElement;
import poss.xml.XMLObject;

/**
 * 
 * POSS编码转换接口类(浏览器到服务端)<br>
 * 系统内只有一个实例<br>
 * 将字符串从配置文件指定的原编码转换为目标编码
 * 
 */
public class Decoder
{
	private static Decoder instance = null;
	
	/**
	 * Defaults to true; if reading the configuration fails, bOrigin stays null and getBytes
	 * throws, so BTS falls into its catch and returns the input.
	 */
	private boolean bSwitch = true;
	
	private String bOrigin = null;
	
	private String bDest = null;
	
	private String path = Path.getPath()+"Config"+System.getProperty("file.separator")+"Client"+System.getProperty("file.separator")+"ClientConfig.xml";
	
	private Decoder()
	{
		try
		{
			XMLObject xml = XMLBuilder.getXMLByFile(this.path);
			
			XMLElement root = xml.getRootElement();
			
			XMLElement decoder = root.getChild("WebConfig").getChild("Decoder");
			
			this.bSwitch = decoder.getChild("Switch").getTextTrim().equalsIgnoreCase("true");
			
			this.bOrigin = decoder.getChild("Origin").getTextTrim();
			
			this.bDest = decoder.getChild("Dest").getTextTrim();
		} catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	public static Decoder getInstance()
	{
		if (instance == null)
		{
			instance = new Decoder();
		}
		
		return instance;
	}
	
	/**
	 * 返回解码后的字符串<br>
	 * 
	 * @param pString 要解码的字符串
	 * @return 解码后的字符串
	 */
	public String BTS(String pString)
	{
		Debug.getInstance().outDebug("Before Browse to Server Decode:"+pString);
		
		try
		{
			if (this.bSwitch)
			{
				String result = new String(pString.getBytes(this.bOrigin),this.bDest);
				
				Debug.getInstance().outDebug("After Browse to Server Decode("+
						this.bOrigin+" TO "+this.bDest+"):"+result);

				return result;
			} else
			{
				Debug.getInstance().outDebug("After Browse to Server Decode(No Switch Charset):"+pString);
				
				return pString;
			}
		} catch (Exception t)
		{
			Debug.getInstance().outDebug("Browse to Server Decode Failure,"+t.getClass().getName()+":"+t.getMessage());
			
			Debug.getInstance().outDebug("After Browse to Server Decode:"+pString);
			
			return pString;
		}
	}
}
