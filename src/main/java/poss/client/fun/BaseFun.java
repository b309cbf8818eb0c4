/*
 * Static helpers for a web client: string encoding, HTML line-break conversion, cookie and
 * request-parameter access, pagination markup, text truncation by pixel width, and calls to a
 * remote service. A service call goes through SIT.getInstance().invokeService. The reply is then
 * either parsed into an XMLObject with XMLBuilder, or decoded with XML2Data, checked on its
 * resultinfo element and reduced to its resultdata element. Failures surface as
 * POSSClientException with code 404 when the call fails, 405 when the reply is empty and 406 when
 * the reply cannot be read. Page-size and SSL helpers read shared settings from the ClientConfig
 * singleton, and the class itself holds no fields.
 */
package poss.client.fun;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import poss.client.api.ClientConfig;
import poss.client.api.Pagination;
import poss.client.api.SIT;
import poss.client.api.Transfer;
import poss.client.common.Debug;
import poss.client.common.POSSClientException;
import poss.xml.XMLBuilder;
import poss.xml.XMLObject;
import poss.xml.adapter.ElementData;
import poss.xml.adapter.XML2Data;

/**
 * 基础服务函数库，静态类
 * 
 */
public class BaseFun
{
	public static int strToInt(String pString)
	{
		// Integer.valueOf throws NumberFormatException on null or non-numeric text, and getThePage
		// relies on that to fall back to page 1.
		return Integer.valueOf(pString).intValue();
	}

	/**
	 * 不使用url的encode 强制encode成utf-8
	 */
	public static String toUtf8String(String s)
	{
		// Chars 0-127 are copied unescaped; every other char becomes %XX per UTF-8 byte, e.g.
		// U+4E2D gives %E4%B8%AD. Throws on null s.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c >= 0 && c <= 127)
			{
				sb.append(c);
			} else
			{
				byte[] b;
				try
				{
					b = Character.toString(c).getBytes("utf-8");
				} catch (Exception ex)
				{
					// If encoding fails, the char is dropped from the output rather than stopping
					// the whole conversion.
					b = new byte[0];
				}
				for (int j = 0; j < b.length; j++)
				{
					// Java bytes are signed, so adding 256 maps, for example, -28 to 228, which
					// prints as E4. Every byte of a multi-byte UTF-8 sequence is at least 0x80, so
					// each one always yields two hex digits.
					int k = b[j];
					if (k < 0)
					{
						k += 256;
					}
					sb.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 获得文件（path）的最后更新时间
	 */
	public static String getFileTime(String path)
	{
		File file = new File(path);
		// A missing path returns the literal "unknow" instead of a date, so callers must test for
		// that string. The time is formatted in the JVM's default time zone.
		if (file.exists())
		{
			long time = file.lastModified();
			Date date = new Date(time);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return format.format(date);
		} else
		{
			return "unknow";
		}
	}

	/**
	 * 获取各个href的链接格式
	 */
	public static String getLink(String path, String contextPath)
	{
		String tString = path;
		// Only paths starting with '/' get the context path in front, so "/a.jsp" with "/app"
		// gives "/app/a.jsp". Any other path passes through unchanged, and null or empty gives "".
		if (path != null && path.length() > 0)
		{
			if (path.charAt(0) == '/')
			{
				tString = contextPath + path;
			}
		} else
		{
			tString = "";
		}
		return tString;
	}

	/**
	 * 执行一个标准xml文档，并解析返回XMLObject类型的执行结果
	 */
	public static XMLObject getResultXMLObject(XMLObject requestXML) throws POSSClientException
	{
		String result = null;
		try
		{
			// Any Throwable from the call, errors included, is wrapped as code 404 carrying the
			// cause's message.
			result = SIT.getInstance().invokeService(requestXML);
		} catch (Throwable ex)
		{
			throw new POSSClientException("404", "连接服务器失败：" + ex.getMessage());
		}
		if (result == null || result.trim().length() == 0)
		{
			throw new POSSClientException("405", "服务器返回数据为空！");
		}

		XMLObject resultXML = null;
		try
		{
			// The reply text is always parsed as UTF-8, and only parsing is done here: the
			// resultinfo status is not checked.
			resultXML = XMLBuilder.getXMLByString(result, "UTF-8");
		} catch (Throwable ex)
		{
			throw new POSSClientException("406", "服务器返回结果非POSS服务协议格式：" + ex.getMessage());
		}
		return resultXML;
	}

	/**
	 * 执行一个标准xml文档代表的请求，并返回resultdata相对应的ElementData类型 转换功能： XML数据文档经过转化获得ElementData类型
	 * 如果resultinfo的result不为success，则抛出异常
	 */
	public static ElementData getResultDataElement(XMLObject requestXML, String strURL)
			throws POSSClientException
	{
		ElementData resultData = null;
		String result = null;
		try
		{
			// Same steps as the one-argument overload below, except that the request is sent to
			// strURL and a failed call is not printed.
			result = SIT.getInstance().invokeService(requestXML, strURL);
		} catch (Throwable ex)
		{
			throw new POSSClientException("404", "连接服务器失败：" + ex.getMessage());
		}
		if (result == null || result.trim().length() == 0)
		{
			throw new POSSClientException("405", "服务器返回数据为空！");
		}

		ElementData rList = null;
		String opresult = null;
		String error_code = null;
		String error_reason = null;
		String version = "2.0";
		String language = "CN";
		String error_type = "";
		String business = "";
		String function = "";

		try
		{
			rList = XML2Data.decodeXMLObject(result);
			// resultinfo is looked up again for each attribute. If it is absent, or if decoding
			// throws, the reply is reported as 406 rather than as a server error.
			opresult = rList.getElementData("resultinfo").getAttributeValue("result");
			error_code = rList.getElementData("resultinfo").getAttributeValue("error_code");
			error_reason = rList.getElementData("resultinfo").getAttributeValue("error_reason");
			version = rList.getElementData("resultinfo").getAttributeValue("version");
			language = rList.getElementData("resultinfo").getAttributeValue("language");
			error_type = rList.getElementData("resultinfo").getAttributeValue("error_type");
			business = rList.getElementData("resultinfo").getAttributeValue("business");
			function = rList.getElementData("resultinfo").getAttributeValue("function");
		} catch (Throwable ex)
		{
			throw new POSSClientException("406", "服务器返回结果非POSS服务协议格式：" + ex.getMessage());
		}
		// The comparison ignores case, so "SUCCESS" passes. A null result attribute fails the
		// check and raises an exception built from the server's own error fields.
		if (!"success".equalsIgnoreCase(opresult))
		{
			throw new POSSClientException(version, language, error_code, error_reason, error_type, business,
					function);
		}
		try
		{
			// A success reply without a resultdata element returns null instead of throwing, so
			// callers must handle null.
			resultData = rList.getElementData("resultdata");
		} catch (Throwable ex)
		{
			resultData = null;
		}
		return resultData;
	}

	/**
	 * 执行一个标准xml文档代表的请求，并返回resultdata相对应的ElementData类型 转换功能： XML数据文档经过转化获得ElementData类型
	 * 如果resultinfo的result不为success，则抛出异常
	 */
	public static ElementData getResultDataElement(XMLObject requestXML) throws POSSClientException
	{
		ElementData resultData = null;
		String result = null;
		try
		{
			result = SIT.getInstance().invokeService(requestXML);
		} catch (Throwable ex)
		{
			// Unlike the URL overload, this one prints the stack trace before wrapping the failure
			// as 404.
			ex.printStackTrace();
			throw new POSSClientException("404", "连接服务器失败：" + ex.getMessage());
		}
		if (result == null || result.trim().length() == 0)
		{
			throw new POSSClientException("405", "服务器返回数据为空！");
		}

		ElementData rList = null;
		String opresult = null;
		String error_code = null;
		String error_reason = null;
		String version = "2.0";
		String language = "CN";
		String error_type = "";
		String business = "";
		String function = "";

		try
		{
			rList = XML2Data.decodeXMLObject(result);
			opresult = rList.getElementData("resultinfo").getAttributeValue("result");
			error_code = rList.getElementData("resultinfo").getAttributeValue("error_code");
			error_reason = rList.getElementData("resultinfo").getAttributeValue("error_reason");
			version = rList.getElementData("resultinfo").getAttributeValue("version");
			language = rList.getElementData("resultinfo").getAttributeValue("language");
			error_type = rList.getElementData("resultinfo").getAttributeValue("error_type");
			business = rList.getElementData("resultinfo").getAttributeValue("business");
			function = rList.getElementData("resultinfo").getAttributeValue("function");
		} catch (Throwable ex)
		{
			throw new POSSClientException("406", "服务器返回结果非POSS服务协议格式：" + ex.getMessage());
		}
		if (!"success".equalsIgnoreCase(opresult))
		{
			throw new POSSClientException(version, language, error_code, error_reason, error_type, business,
					function);
		}
		try
		{
			resultData = rList.getElementData("resultdata");
		} catch (Throwable ex)
		{
			resultData = null;
		}
		return resultData;
	}

	/**
	 * 转换字符串的编码类型
	 * 
	 * @param startCharset 原来的编码
	 * @param endCharset 结果编码
	 */
	public static String transCharset(String pString, String startCharset, String endCharset)
			throws Throwable
	{
		// Encodes with startCharset and decodes the same bytes with endCharset, which can repair
		// text that was read with the wrong charset. An unknown charset name throws.
		return new String(pString.getBytes(startCharset), endCharset);
	}

	/**
	 * 在自动编码请求的时候对特殊字符进行转换
	 * 
	 * @param special
	 * @return ElementData
	 * @throws Throwable
	 */
	public static ElementData codingTransSpecialChar(ElementData special) throws Throwable
	{
		 if(special==null){
              return null;
       }
		// Builds a new tree with the same element name. Each attribute value is passed through
		// Transfer.STB and child elements are processed recursively in order, while the input tree
		// is only read.
		ElementData resultElement = new ElementData(special.getName());
		for (int i = 0; i < special.getAttributes().size(); i++)
		{
			String tName = special.getAttributes().get(i).getName();
			String tValue = special.getAttributes().get(i).getValue();
			tValue = Transfer.STB(tValue);
			resultElement.addAttribute(tName, tValue);
		}
		for (int i = 0; i < special.getElementDatas().size(); i++)
		{
			resultElement.addElementData(codingTransSpecialChar(special.getElementDatas().get(i)));
		}
		return resultElement;
	}
	/**
	 * 在自动编码请求的时候对特殊字符进行转换
	 * 
	 * @param special
	 * @return String
	 * @throws Throwable
	 */
	public static String codingTransSpecialChar(String special) throws Throwable
	{
		if(special==null){
			return null;
        }
		return Transfer.STB(special);
		 
	}
   
	/**
	 * 在自动编码请求的时候对特殊字符进行转换
	 * @param special
	 * @return HashMap<Object,String>
	 * @throws Throwable
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<Object, String> codingTransSpecialChar(HashMap<Object, String> special) throws Throwable{
		if(special==null){
			return null;
        }
		// The clone is shallow, so the caller's map keeps its values. Keys are taken into an array
		// first, and only non-null String values are replaced.
		HashMap<Object, String> result = (HashMap<Object, String>) special.clone();
		Object[] keys = result.keySet().toArray();
		for (int i = 0; i < keys.length; i++)
		{
			Object temp = result.get(keys[i]);
			if (temp instanceof String)
				result.put(keys[i], Transfer.STB((String) temp));
		}
		return result;
	}

	/**
	 * 获取指定Cookie值
	 * 
	 * @param request
	 *            请求
	 * @param cookiesName
	 *            指定cookies名称
	 * @return 返回cookiesName名对应的值
	 * @throws Throwable
	 */
	public static String getCookieValue(HttpServletRequest request, String cookiesName)
			throws Throwable
	{
		String cookiesValue = null;
		// getCookies gives null when the request carries no cookies. The first cookie whose name
		// matches exactly, case included, wins.
		Cookie[] cookies = request.getCookies();
		if (cookies == null || cookies.length == 0)
			return cookiesValue;
		for (int i = 0; i < cookies.length; i++)
		{
			Cookie c = cookies[i];
			if (c.getName().equals(cookiesName))
			{
				cookiesValue = c.getValue();
				return cookiesValue;
			}
		}
		return cookiesValue;
	}

	/**
	 * 设置cookies
	 * 
	 * @param response
	 *            响应
	 * @param cookiesName
	 *            指定cookies的名称
	 * @param cookiesValue
	 *            值
	 * @throws Throwable
	 */
	public static void setCookieValue(HttpServletResponse response, String cookiesName,
			String cookiesValue) throws Throwable
	{
		// The max age is in seconds; a positive value makes the browser keep the cookie beyond the
		// session. No path or domain is set, so the container's defaults apply.
		final int MAXAGE = 7905600;
		Cookie c = new Cookie(cookiesName, cookiesValue);
		c.setMaxAge(MAXAGE);
		response.addCookie(c);
	}

	/**
	 * 判断EMail的格式
	 * 
	 * @param email
	 * @return 合法true ，非法false
	 */
	public static boolean isEmailStyle(String email)
	{
		if (email == null || email.length() <= 3)
			return false;
		if (email.endsWith("@") || email.startsWith("@"))
			return false;
		if (email.indexOf("@") <= 0)
			return false;

		return true;
	}

	/**
	 * 获取请求中分页显示的当前页，_cpage参数不存在、不是int型或小于1时返回"1"
	 * 
	 * @param request
	 * @return 当前页
	 */
	public static String getThePage(HttpServletRequest request)
	{
		try
		{
			// A missing parameter, a non-number or a value below 1 all end in the catch. For
			// example, "_cpage=0" and "_cpage=abc" both give "1".
			int temp = strToInt(request.getParameter("_cpage"));
			if (temp < 1)
				throw new Exception();
			return String.valueOf(temp);
		} catch (Throwable ex)
		{
			return "1";
		}
	}

	/**
	 * 获得分页表格： <br>
	 * 需要提供标准的ElementData和对应的URL, 不必提供页码参数，返回标准的页码表格html代码。
	 * query_type不为Pages时返回空字符串。
	 * 
	 * @param resultDataElement
	 * @param fileName
	 *            String
	 * @return String
	 */
	public static String getPageTable(ElementData resultDataElement, String fileName)
	{
		// Null arguments and a missing query_type both throw. A query_type other than Pages (any
		// case) means non-paged data, and an empty string is returned.
		if (resultDataElement == null || fileName == null)
			
			throw new RuntimeException("Error:WEB客户端得到分页表格的参数为空！");

		ElementData result = null;
		String thePage = "";
		String allPages = "";
		String perPage = "";
		String totalRecord = "";
		if (resultDataElement.getAttribute("query_type") != null)
		{
			if (resultDataElement.getAttributeValue("query_type").equalsIgnoreCase("Pages"))
				result = resultDataElement;
			else
			    return "";
		}else{
			throw new RuntimeException("非标准的结果数据！");
		}
		thePage = result.getAttributeValue("page");
		allPages = result.getAttributeValue("pages");
		perPage = result.getAttributeValue("pagesize");
		totalRecord = result.getAttributeValue("total");
		Pagination page = new Pagination();

		try
		{
			// If setPagePara fails, the error is only logged and getPageTable still renders with
			// whatever state page has.
			page.setPagePara(100, "/ui/common_images/buttons/",thePage, allPages, perPage, totalRecord);
		} catch (Exception ex)
		{
			Debug.getInstance().outDebug("Error:分页参数设置失败：" + ex.getMessage());
		}
		return page.getPageTable(fileName);
	}

	/**
	 * 返回每页纪录数的值，当列数不大于1时，返回文件配置值，如果大于1则返回文件配置值乘以列数的值
	 * 
	 * @param column
	 *            列数
	 * @return 每页纪录数
	 */
	public static String getPerPageRecords(int column)
	{
		// With a configured value of 10, column 3 gives "30", while 0 or negative columns count as
		// 1.
		if (column <= 1)
		{
			return String.valueOf(ClientConfig.getInstance().getPerPageRecords());
		} else
		{
			return String.valueOf(ClientConfig.getInstance().getPerPageRecords() * column);
		}
	}

	/**
	 * 是否使用了SSL
	 * 
	 * @return
	 */
	public static boolean isUseSSL()
	{
		return ClientConfig.getInstance().isUseSSL();
	}

	/**
	 * 获得SSL的端口
	 * 
	 * @return
	 */
	public static int getSSLPort()
	{
		return ClientConfig.getInstance().getSSLPort();
	}

	/**
	 * 根据String原字符串和显示的长度，获取(...)之前长度的string 主要用于页面显示的截取字符串长度标签
	 * 
	 * @param pString
	 *            原字符串
	 * @param length
	 *            显示的长度
	 * @param font
	 *            字体
	 * @return 在原字符串长度大于显示长度时，截取的字符串(...)前面的字段；否在，原字符串
	 *          
	 */	
	public static String  getTableString(String pString, int length, Font font)
	{
		if (length <=0 || font == null)
			
			throw new RuntimeException("显示长度小于1或字体不能为空！");
		if (pString == null || pString.length() == 0)
			
			return "";
		// The image only supplies a Graphics for font metrics; all widths compared below are in
		// pixels.
		BufferedImage image = new BufferedImage(font.getSize(), length, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		FontMetrics fm = g.getFontMetrics(font);
		int len = fm.stringWidth(pString);	
		if (length >= len)
		
			return pString;
		// sublen is the room left for text after reserving the width of "...". If the ellipsis
		// alone fills length, the result is "".
		int sublen = length - fm.stringWidth("...");
		int cut;
		if (sublen <= 0)
			return "";
		else{
			// First guess at the cut index, assuming even char widths. Example: 40 chars 400px
			// wide with length 100 gives cut = 10.
			cut =  (pString.length() * length) / len;
			// A first guess of 0 means even one char overflows, so only "..." is returned.
			if (cut <= 0)
			    return "...";	
			String substring = pString.substring(0,cut-1);			
			// If the first cut-1 chars fit, the scan moves forward to the first i where sublen
			// lies between the widths of i and i+1 chars. Otherwise it moves backward from cut.
			// Either way the result is a prefix plus "...".
			if(fm.stringWidth(substring) <= sublen){
				for (int i = cut-1; i <pString.length() ; i++) {
					int width = fm.stringWidth(pString.substring(0, i));
					int longerWidth = fm.stringWidth(pString.substring(0, i+1));
					if (sublen <= longerWidth && sublen >= width) {
						return pString.substring(0, i)+"...";
					}
				}
				return "1、这里不应该返回东西！";
			}else{
				for (int i = cut; i >=0; i--) {
					int width = fm.stringWidth(pString.substring(0, i));
					int shorterWidth = fm.stringWidth(pString.substring(0, i - 1));
					if (sublen <= width && sublen >= shorterWidth) {
						return pString.substring(0, i - 1) + "...";
					}
				}
				return "2、这里不应该返回东西！";
			}					
		}				
	}
	
	/**
	 * 根据String原字符串和显示的长度，获取(...)之前长度的string 主要用于页面显示的截取字符串长度标签
	 * 
	 * @param pString
	 *            原字符串
	 * @param length
	 *            显示的长度
	 * @param fontsize
	 *            字体大小
	 * @return 在原字符串长度大于显示长度时，截取的字符串(...)前面的字段；否在，原字符串
	 * 
	 */
	public static String  getTableString(String pString, int length, int fontsize)
	{
		// Uses a plain Serif font at the given point size, so results depend on the fonts
		// available to the JVM.
		Font font = new Font("Serif",Font.PLAIN,fontsize);
		return getTableString(pString,length,font);
	}
	
	/**
	 * 对于手动编写JSP页面的时候,需要对需要对字符中的回车换行进行转换.
	 * 
	 * @param pString
	 *            : 输入的字符
	 * @return 转换后的字符串
	 */
	public static String SwitchEnter(String pString)
	{
		if (pString == null || pString.length() == 0)
			return pString;
		// A sentinel char is appended so block[i+1] always exists. The loop stops before the
		// sentinel, so it never appears in the output.
		pString = pString + "-";
		StringBuffer sb = new StringBuffer();
		char[] block = pString.toCharArray();
		for (int i = 0; i < block.length - 1; i++)
		{
			// "\r\n" and "\n\r" each become one <br> and skip the paired char, a lone "\n" becomes
			// <br>, and a lone "\r" is kept. For example, "a\r\nb" gives "a<br>b".
			if (block[i] == '\r' && block[i + 1] == '\n')
			{
				sb.append("<br>");
				i++;
			} else if (block[i] == '\n' && block[i + 1] == '\r')
			{
				sb.append("<br>");
				i++;
			} else if (block[i] == '\n' && block[i + 1] != '\r')
			{
				sb.append("<br>");
			} else
			{
				sb.append(block[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 将字符中的回车换行转换为&lt;br&gt;，空格转换为&amp;nbsp;
	 */
	public static String SwitchEnterWithSpace(String pString)
	{
		if (pString == null || pString.length() == 0)
			return pString;
		// Same sentinel and line-break rules as SwitchEnter, with each space also turned into
		// &nbsp;.
		pString = pString + "-";
		StringBuffer sb = new StringBuffer();
		char[] block = pString.toCharArray();
		for (int i = 0; i < block.length - 1; i++)
		{
			if (block[i] == '\r' && block[i + 1] == '\n')
			{
				sb.append("<br>");
				i++;
			} else if (block[i] == '\n' && block[i + 1] == '\r')
			{
				sb.append("<br>");
				i++;
			} else if (block[i] == '\n' && block[i + 1] != '\r')
			{
				sb.append("<br>");
			} else if (block[i] == ' ')
			{
				// Each space becomes its own &nbsp;, so runs of spaces keep their width in HTML.
				sb.append("&nbsp;");
			} else
			{
				sb.append(block[i]);
			}
		}
		return sb.toString();
	}
	
	/**
	 * ping ip 地址
	 * @param ip
	 * @return
	 */
	public static boolean isPingSuccess(String ip){
		try {
			boolean status = false;  
	        int timeOut = 3000;
	        InetAddress add = InetAddress.getByName(ip);				
			// isReachable may use ICMP or a TCP echo probe depending on privileges. A first try of
			// 3000 ms is retried with 10000 ms, so a dead host blocks for about 13 seconds.
			status = add.isReachable(timeOut);
			if(status== false){
				status = add.isReachable(10000);
			}	   		   
			return status;
		} catch (UnknownHostException e) {
			// An unresolvable name or an I/O error is printed and reported as false.
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
