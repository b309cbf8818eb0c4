/*
 * Collects the parameters of one request into this map, keyed by parameter name, storing a
 * parameter with one value as a String and one with several values as a String[]. Every value goes
 * through the Transfer filter before it is stored, and the servlet path also runs Decoder's filter
 * first. The servlet constructor also sorts the user-agent header into browser and OS codes, while
 * the multipart Request constructor fixes the agent to "web" and keeps the defaults. getPara and
 * getArrayString then read back the two value shapes.
 */
package poss.client.common;

import com.jspsmart.upload.Request;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import poss.client.api.Decoder;
import poss.client.api.Transfer;

/**
 * Because this extends HashMap, callers can also put values directly; a value that is neither
 * String nor String[] makes getPara and getArrayString throw.
 */
public class ParaMap extends HashMap<String, Object> implements Serializable {
	/** 
	* 返回http请求的浏览器类型为web浏览器 
	*/
	public static final int BROWSER_TYPE_WEB = 1;
	/** 
	* 返回http请求的浏览器类型为微信客户端 
	*/
	public static final int BROWSER_TYPE_WEIXIN = 2;
	/** 
	* 返回http请求的浏览器类型为Android客户端 
	*/
	public static final int BROWSER_TYPE_ANDROID = 3;
	/** 
	* 返回http请求的浏览器类型为IOS客户端 
	*/
	public static final int BROWSER_TYPE_IOS = 4;
	/** 
	* 返回http请求的浏览器类型为wp客户端 
	*/
	public static final int BROWSER_TYPE_WP = 5;
	
	/** 
	* 返回http请求的操作系统类型为Windows系统 
	*/
	public static final int OS_TYPE_WIN = 1;
	/** 
	* 返回http请求的操作系统类型为Linux服务器系统 
	*/
	public static final int OS_TYPE_LINUX = 2;
	/** 
	* 返回http请求的操作系统类型为Android客户端 
	*/
	public static final int OS_TYPE_ANDROID = 3;
	/** 
	* 返回http请求的操作系统类型为IOS客户端 
	*/
	public static final int OS_TYPE_IOS = 4;
	/** 
	* 返回http请求的操作系统类型为wp客户端 
	*/
	public static final int OS_TYPE_WP = 5;
	/** 
	* 返回http请求的操作系统类型为mac系统 
	*/
	public static final int OS_TYPE_MAC = 6;
	
	//http请求的浏览器类型
	private int BROWSER_TYPE = BROWSER_TYPE_WEB;
	//http请求的操作系统类型
	private int OS_TYPE = OS_TYPE_WIN;
	//User-Agent
	private String useragent = "";

	/**
	 * 
	* 构造函数，直接输入请求对象构造请求参数集
	* 
	 * @param request HttpServletRequest
	 */
	public ParaMap(HttpServletRequest request) {

		//得到所有参数名
		Enumeration<String> pEnumeration = request.getParameterNames();
		//得到用户浏览器信息
		useragent = request.getHeader("user-agent");
		// A missing or blank header keeps the WEB/WIN defaults, and a missing header leaves
		// useragent null for getUserAgent. Lowercasing makes the substring checks below
		// case-insensitive.
		if(useragent!=null && useragent.trim().length()!=0){
			useragent = useragent.toLowerCase();
			// Android is tested before iPhone, so an agent containing both words is classified as
			// Android.
			if(useragent.indexOf("android")>=0){
				BROWSER_TYPE = BROWSER_TYPE_ANDROID;
				OS_TYPE = OS_TYPE_ANDROID;
			}else{
				if(useragent.indexOf("iphone")>=0){
					BROWSER_TYPE = BROWSER_TYPE_IOS;
					OS_TYPE = OS_TYPE_IOS;
				}
			}
			// This check runs apart from the OS checks and only overrides the browser code; an
			// Android WeChat agent ends with browser 2 and OS 3.
			if(useragent.indexOf("micromessenger")>=0){
				BROWSER_TYPE = BROWSER_TYPE_WEIXIN;
			}
		}
		
		while (pEnumeration.hasMoreElements()) {
			//参数名
			String name = pEnumeration.nextElement();
			//参数值
			String[] values = request.getParameterValues(name);

			// A single value is read again through getParameter, and null is stored as "".
			if (values.length == 1) {
				String value = request.getParameter(name);
				if (value == null) {
					value = "";
				}
				//系统级过滤
				value = Decoder.getInstance().BTS(value);
				//用户级过滤
				value = Transfer.BTS(value);
				//注入参数集
				this.put(name, value);
			} else {
				// Several values stay an array in request order; each null element becomes ""
				// before filtering.
				String[] value = new String[values.length];
				for (int i = 0; i < values.length; i++) {
					String tString = values[i];
					if (tString == null) {
						tString = "";
					}
					//系统级过滤
					tString = Decoder.getInstance().BTS(tString);
					//用户级过滤
					tString = Transfer.BTS(tString);
					value[i] = tString;
				}
				//注入参数集
				this.put(name, value);
			}

		}

	}

	/**
	 * 
	* 构造函数，直接输入请求对象构造请求参数集
	* 
	*@param request Request
	 */
	public ParaMap(Request request) {

		//得到所有参数名
		Enumeration pEnumeration = request.getParameterNames();
		// No header is available here, so the agent is fixed to "web" and both type codes keep
		// their defaults; only the Transfer filter is applied below.
		useragent = "web";
		
		while (pEnumeration.hasMoreElements()) {
			//参数名
			String name = (String) pEnumeration.nextElement();
			//参数值
			String[] values = request.getParameterValues(name);

			if (values.length == 1) {
				String value = request.getParameter(name);
				if (value == null) {
					value = "";
				}
				//用户级过滤
				value = Transfer.BTS(value);
				//注入参数集
				this.put(name, value);
			} else {
				String[] value = new String[values.length];
				for (int i = 0; i < values.length; i++) {
					String tString = values[i];
					if (tString == null) {
						tString = "";
					}
					//用户级过滤
					tString = Transfer.BTS(tString);
					value[i] = tString;
				}
				//注入参数集
				this.put(name, value);
			}

		}

	}

	/**
	 * 
	 * 描述：获取参数
	 *
	 *@param para  参数名
	 *@return 参数值
	 */
	public String getPara(String para) {
		//获得请求内容
		Object t = this.get(para);
		// An absent key returns "" rather than null, so absence and an empty value look alike
		// here; isExist tells them apart.
		if (t == null) {
			return "";
		}
		if (t instanceof String) {
			return (String) t;
		}
		// Repeated fields are stored as arrays and are rejected here; callers must use
		// getArrayString for them.
		if (t instanceof String[]) {
			throw new RuntimeException(
				"参数(" + para +")值为字符串数组，您可能设置了重复字段，或可使用getArrayString()取值！");
		}

		throw new RuntimeException(
			"参数值为 " + t.getClass().getName() + " 类型，不属于参数值指定的类型！");
	}

	/**
	 * 
	 * 描述：获取字符串数组
	 *
	 *@param key  数组名
	 *@return 字符串数组
	 */
	public String[] getArrayString(String key) {
		if (key == null || key.length() == 0) {
			throw new RuntimeException("得到参数值数组的参数名称为空！");
		}
		//判断参数集合数量是否为0
		if (this.size() == 0) {
			// An empty map gives the same empty array as a missing key below.
			return new String[0];
		}
		Object tObject = get(key);
		if (tObject == null) {
			return new String[0];
		}
		if (tObject instanceof String) {
			// A single stored value is wrapped in an array, e.g. "a" gives {"a"}.
			return new String[] { (String) tObject };
		}
		if (tObject instanceof String[]) {
			// This is the same array held in the map, so changing its elements changes this map's
			// content.
			return (String[]) tObject;
		}
		throw new RuntimeException(
			"参数(" + key +")值为" 
				+ tObject.getClass().getName()
				+ "类型，不属于参数值指定的类型！");
	}

	/**
	 * 
	 * 描述：判断该参数是否存在
	 *
	 *@param key  参数名
	 *@return 布尔值
	 */
	public boolean isExist(String key) {
		if (key == null || key.length() == 0) {
			throw new RuntimeException("判断参数存在的参数名称为空！");
		}
		// A key whose value is "" still counts as present.
		Object t = get(key);
		if (t == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 
	 * 描述：判断参数是否为空
	 *
	 *@param key 参数名
	 * @param errormessage 异常消息
	 * @throws Throwable 参数值为空时
	 */
	public void isNull(String key, String errormessage) throws Throwable{
		if (key == null || key.length() == 0) {
			throw new RuntimeException("判断参数值为空的参数名称为空！");
		}
		Object t = get(key);
		// Absence and a value equal to "" both raise a checked Throwable with the caller's
		// message; a whitespace-only string or a String[] passes.
		if (t == null) {
			throw new Throwable(errormessage);
		}
		if(t.equals("")){
			throw new Throwable(errormessage);
		}
	}
	
	/**
	 * 获取浏览器类型
	 * @return 
	 */
	public int getBrowserType(){
		return BROWSER_TYPE;
	}
	
	/**
	 * 获取操作系统类型
	 * @return 
	 */
	public int getOSType(){
		return OS_TYPE;
	}
	
	/**
	 * 获取User-Agent
	 * @return 
	 */
	public String getUserAgent(){
		return useragent;
	}
	
	/**
	 * 序列化对象ID
	 */
	private static final long serialVersionUID = 1L;
}
