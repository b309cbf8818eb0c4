/*
 * Looks up address records through the remote address service. Each method builds a "query"
 * request with POSSAddressSP.packQuery, gets the result element from BaseFun.getResultDataElement,
 * converts special characters with BaseFun.codingTransSpecialChar, and then maps the attributes of
 * every "row" element onto a CAddress. Lookups are by exact ID and level, by ID prefix one level
 * down, or by English or local name. Every method returns null rather than an empty list when no
 * row comes back, so callers must check for null.
 */
package poss.address.api;

import java.util.ArrayList;
import java.util.List;

import poss.address.CAddress;
import poss.client.fun.BaseFun;
import poss.xml.XMLObject;
import poss.xml.adapter.ElementData;

public class DatabaseAddress {
	/**
	 * 根据地址ID得到其属性
	 * @param address_id
	 * @param station
	 * @return
	 * @throws Throwable
	 */
	public static CAddress getDataBaseAddressFromID(String address_id,int station) throws Throwable {

		// The ID goes in the address_id slot and the level in the level slot, as query type
		// "Single" with page and size both "1"; every other field is an empty string.
		XMLObject req = POSSAddressSP.packQuery("127.0.0.1", "DatabaseAddress", "POSS", "POSS", "", "", address_id, "", "", "", "",
				String.valueOf(station), "", "", "", "Single","1","1");

		ElementData resultInfo = BaseFun.getResultDataElement(req);
		resultInfo = BaseFun.codingTransSpecialChar(resultInfo);
		List<ElementData> resultList = resultInfo.getElementDatas("row");

		// An empty result gives null, not an exception.
		if (resultList.size() == 0)
			return null;
		// Only the first row is used, and its level is taken from the caller's station rather than
		// from the row.
		ElementData row = resultList.get(0);
		return new CAddress(
				row.getAttributeValue("address_id"),
				row.getAttributeValue("country_code"),
				row.getAttributeValue("local_name"),
				row.getAttributeValue("en_name"),
				row.getAttributeValue("cn_name"),
				station,
				row.getAttributeValue("continet"),
				row.getAttributeValue("postcode"),
				row.getAttributeValue("city_zone"));
	}
	/**
	 * 已知地址查下一级地址
	 * @param addr
	 * @return
	 * @throws Throwable 
	 */
	public static List<CAddress> getLowerLevelListFromDB(CAddress addr) throws Throwable{
		
		// The parent's ID followed by "%" (the wildcard the en_name doc allows), together with the
		// parent's station plus one, asks for direct children only; for example a level-1 parent
		// "CN:11" sends "CN:11%" and level 2.
		XMLObject req = POSSAddressSP.packQuery("127.0.0.1", "DatabaseAddress", "POSS", "POSS", "", "", addr.getCode()+"%", "", "", "", "",
				String.valueOf(addr.getStation()+1), "", "", "", "List","1","1");
		
		ElementData resultInfo = BaseFun.getResultDataElement(req);
		resultInfo = BaseFun.codingTransSpecialChar(resultInfo);
		List<ElementData> resultList = resultInfo.getElementDatas("row");
		
		// Null here, not an empty list.
		if (resultList.size() == 0)
			return null;
		
		List<CAddress> result=new ArrayList<CAddress>();
		for(ElementData row:resultList){
			
			// Every child gets the parent's station plus one as its level, whatever the row's own
			// level says.
			result.add(new CAddress(
			row.getAttributeValue("address_id"),
			row.getAttributeValue("country_code"),
			row.getAttributeValue("local_name"),
			row.getAttributeValue("en_name"),
			row.getAttributeValue("cn_name"),
			addr.getStation()+1, 
			row.getAttributeValue("continet"), 
			row.getAttributeValue("postcode"),
			row.getAttributeValue("city_zone")));
		}
		return result;
		
	}
	
	/**
	 * 根据英文地名检索地址列表
	 * @param en_name 英文地名 不能为null 不能为空 不能为 % 或 * 可以模糊加%
	 * @return List<CAddress>  地址属性列表
	 * @throws Throwable 
	 */
	public static List<CAddress> getAddressListFromENName(String en_name) throws Throwable{
		
		// Rejects null, blank, or a trimmed value of just "%" or "*", all with
		// NullPointerException. The untrimmed value is what gets sent.
		if (en_name==null||en_name.trim().length()==0||en_name.trim().equals("%")||en_name.trim().equals("*"))
			throw new NullPointerException("en_name can't NULL!");
		
		XMLObject req = POSSAddressSP.packQuery("127.0.0.1", "DatabaseAddress", "POSS", "POSS", "", "", "", "", "", en_name, "",
				"", "", "", "", "List","1","1");

		ElementData resultInfo = BaseFun.getResultDataElement(req);
		resultInfo = BaseFun.codingTransSpecialChar(resultInfo);
		List<ElementData> resultList = resultInfo.getElementDatas("row");
		
		if (resultList.size() == 0)
			return null;
		
		List<CAddress> result=new ArrayList<CAddress>();
		for(ElementData row:resultList){
			
			// Unlike the ID lookups, the level comes from the row's "level" attribute; a missing
			// or non-numeric value makes Integer.valueOf throw NumberFormatException and aborts
			// the whole list.
			result.add(new CAddress(
			row.getAttributeValue("address_id"),
			row.getAttributeValue("country_code"),
			row.getAttributeValue("local_name"),
			row.getAttributeValue("en_name"),
			row.getAttributeValue("cn_name"),
			Integer.valueOf(row.getAttributeValue("level")).intValue(), 
			row.getAttributeValue("continet"), 
			row.getAttributeValue("postcode"),
			row.getAttributeValue("city_zone")));
		}
		return result;
		
	}
	
	/**
	 * 根据本地地名检索地址列表
	 * @param local_name
	 * @return List<CAddress> 地址属性列表
	 * @throws Throwable 
	 */
	public static List<CAddress> getAddressListFromLocalName(String local_name) throws Throwable{
		
		// The same input guard as the English-name search.
		if (local_name==null||local_name.trim().length()==0||local_name.trim().equals("%")||local_name.trim().equals("*"))
			throw new NullPointerException("en_name can't NULL!");
		
		// The name goes in the local_name slot, so only that field is matched.
		XMLObject req = POSSAddressSP.packQuery("127.0.0.1", "DatabaseAddress", "POSS", "POSS", "", "", "", "", local_name, "", "",
				"", "", "", "", "List","1","1");

		ElementData resultInfo = BaseFun.getResultDataElement(req);
		resultInfo = BaseFun.codingTransSpecialChar(resultInfo);
		List<ElementData> resultList = resultInfo.getElementDatas("row");
		
		if (resultList.size() == 0)
			return null;
		
		List<CAddress> result=new ArrayList<CAddress>();
		for(ElementData row:resultList){
			
			// Rows map just as in the English-name search, with the level parsed from the row.
			result.add(new CAddress(
			row.getAttributeValue("address_id"),
			row.getAttributeValue("country_code"),
			row.getAttributeValue("local_name"),
			row.getAttributeValue("en_name"),
			row.getAttributeValue("cn_name"),
			Integer.valueOf(row.getAttributeValue("level")).intValue(), 
			row.getAttributeValue("continet"), 
			row.getAttributeValue("postcode"),
			row.getAttributeValue("city_zone")));
		}
		return result;
		
	}
}
