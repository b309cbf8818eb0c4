/*
 * Assembles the XML request envelope: a clientrequest root holding a security element (caller IP,
 * route, operator and customer credentials, a fresh UUID and a timestamp), a service element
 * naming business and function, and a requestinfo element wrapping one or more information bodies.
 * Subclasses build the bodies with the getInformation variants, then pass them to one of the
 * getXMLObject overloads. Each envelope built gets a new UUID, which is also printed with the time
 * to standard output.
 */
package poss.client.common;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.UUID;

import poss.client.api.RouteNote;
import poss.util.DATE;
import poss.util.Lan;
import poss.xml.XMLElement;
import poss.xml.XMLObject;
import poss.xml.adapter.Data2XML;
import poss.xml.adapter.ElementData;

/**
 * 
 * 描述： 组装服务器端请求字符串
 * 
 */
public abstract class SPBase {

	/**
	 * Written as the version attribute of every security element.
	 */
	private static String version = "2.0";

	/**
	 * Turns null into "" so that optional attributes are written as empty instead of null.
	 */
	protected static String format (String para) {
		if (para == null) {
			return "";
		}
		return para;
	}

	/**
	 * Any parse failure, such as null or "12a", becomes a RuntimeException without the original
	 * exception attached as its cause.
	 */
	protected static int StringToInt (String pString) {
		try {
			return Integer.valueOf(pString);
		}catch(Throwable ex) {
			throw new RuntimeException("组装SP异常：字符串转");
		}
	}
	
	private static XMLElement getSecurity (
		String pIP,
		String pRouteNote,
		String pOP,
		String pOPPIN,
		String pCustomer,
		String pCustomerPIN) {

		// A blank IP is replaced by the local host address, or by "unknow" if that lookup fails.
		if (pIP == null || pIP.trim().length() == 0) {
			try{
				pIP = InetAddress.getLocalHost().getHostAddress();
			}
			catch(Exception ex){
				pIP = "unknow";
			}
		}
		String uuid = UUID.randomUUID().toString();
		String nowtime = DATE.getLocaleString();
		System.out.println("$$("+ nowtime +"):SP UUID:" +uuid);
		XMLElement security = new XMLElement("security");
		security.addAttribute("version", version);
		security.addAttribute("language", Lan.getInstance().getLanShort());
		security.addAttribute("uuid", uuid);
		security.addAttribute("ip", pIP.trim());
		security.addAttribute("date", nowtime);
		security.addAttribute("route", format(pRouteNote));
		// The routenote attribute is looked up through RouteNote using the trimmed route code.
		security.addAttribute(
			"routenote", 
			RouteNote.getInstance().getRouteNote(pRouteNote.trim()));
		security.addAttribute("op", format(pOP));
		security.addAttribute("oppin", format(pOPPIN));
		security.addAttribute("customer", format(pCustomer));
		security.addAttribute("customerpin", format(pCustomerPIN));
		
		return security;
	}

	private static XMLElement getService (String business, String function) {
		// Business and function are both required and are written trimmed and lowercased, e.g. "
		// Query " becomes "query".
		if (business == null || business.trim().length() == 0) {
			throw new RuntimeException("组装SP异常：没有发现business属性的值。");
		}
		if (function == null || function.trim().length() == 0) {
			throw new RuntimeException("组装SP异常：没有发现function属性的值。");
		}
		XMLElement service = new XMLElement("service");
		service.addAttribute("business", business.trim().toLowerCase());
		service.addAttribute("function", function.trim().toLowerCase());
		
		return service;
	}
	
	private static XMLElement getRoot () {
		return new XMLElement("clientrequest");
	}

	private static XMLElement getRequestInfo () {
		return new XMLElement("requestinfo");
	}

	//usual 
	protected static XMLElement getInformation () {
		return new XMLElement("information");
	}
	
	//query
	protected static XMLElement getInformationAddPage (
		String query_type,
		String page,
		String size) {
		// Paging values are kept as the caller's strings, with null written as "".
		XMLElement information = new XMLElement("information");
		information.addAttribute("query_type", format(query_type));
		information.addAttribute("page", format(page));
		information.addAttribute("size", format(size));
		return information;
	}	

	protected static XMLElement getInformation (ElementData pElementData) {
		// The name check ignores case; the element is then converted by Data2XML using the current
		// language charset.
		if(!pElementData.getName().equalsIgnoreCase("information")) {
			throw new RuntimeException("组装SP异常：没有发现information元素。");
		}
		return Data2XML.buildElement(
			pElementData, 
			Lan.getInstance().getLanCharset());
	}

	/** 获取构建完成的 XMLObject（单条记录）
	 * @param pIP			IP
	 * @param pRouteNote	通道代码
	 * @param pOP			操作员工号
	 * @param pOPPIN		操作员密码
	 * @param pCustomer		商户代码
	 * @param pCustomerPIN	商户密码
	 * @param pBusiness		业务代码
	 * @param pFunction		功能代码
	 * @param pInformation	信息体对象
	 * @return				XMLObject
	 */
	protected static XMLObject getXMLObject (
		String pIP,
		String pRouteNote,
		String pOP,
		String pOPPIN,
		String pCustomer,
		String pCustomerPIN,
		String pBusiness,
		String pFunction,
		XMLElement pInformation) {
		// The body is checked before any part of the envelope is built, so a bad name fails early.
		if(!pInformation.getName().equalsIgnoreCase("information")) {
			throw new RuntimeException("组装SP异常：没有发现information元素。");
		}
		// Children are added in a fixed order: security, then service, then requestinfo.
		XMLElement root = getRoot();
		root.addChild(
			getSecurity(
				pIP,
				pRouteNote,
				pOP,
				pOPPIN,
				pCustomer,
				pCustomerPIN));
		root.addChild(getService(pBusiness,	pFunction));
		XMLElement requestinfo = getRequestInfo();
		requestinfo.addChild(pInformation);
		root.addChild(requestinfo);
		//生成XML对象,并返回
		return new XMLObject(root);
	}

	/** 获取构建完成的 XMLObject（多条记录）
	 * @param pIP			IP
	 * @param pRouteNote	通道代码
	 * @param pOP			操作员工号
	 * @param pOPPIN		操作员密码
	 * @param pCustomer		商户代码
	 * @param pCustomerPIN	商户密码
	 * @param pBusiness		业务代码
	 * @param pFunction		功能代码
	 * @param pInfoList		信息体列表 ArrayList对象
	 * @return				XMLObject
	 */
	protected static XMLObject getXMLObject (
		String pIP,
		String pRouteNote,
		String pOP,
		String pOPPIN,
		String pCustomer,
		String pCustomerPIN,
		String pBusiness,
		String pFunction,
		ArrayList<XMLElement> pInfoList) {
		//根元素
		XMLElement root = getRoot();
		root.addChild(
			getSecurity(
				pIP,
				pRouteNote,
				pOP,
				pOPPIN,
				pCustomer,
				pCustomerPIN));
		root.addChild(getService(pBusiness,	pFunction));
		XMLElement requestinfo = getRequestInfo();
		// Each element is checked as it is added, so a bad entry throws and no envelope is
		// returned; an empty list yields an empty requestinfo.
		for(int i=0; i<pInfoList.size(); i++) {
			XMLElement pInformation = pInfoList.get(i);
			if(!pInformation.getName().equalsIgnoreCase("information")) {
				throw new RuntimeException("组装SP异常：没有发现information元素。");
			}
			requestinfo.addChild(pInformation);
		}
		root.addChild(requestinfo);
		//生成XML对象,并返回
		return new XMLObject(root);
	}

}
