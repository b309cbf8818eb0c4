/*
 * Loads the sub codes of one system code type through a query sent by BaseFun and renders them as
 * HTML: select lists for add, query and update forms, or a label for one value. The constructor
 * fills sublist once; the render methods only read it and fall back to a text input when no row
 * was read. All renderers choose labels the same way: "EN" gives EN_NAME, "CN" gives CN_NAME, and
 * any other language gives LOCAL_NAME, or EN_NAME when LOCAL_NAME is empty.
 */
package poss.client.bean;

import java.util.ArrayList;
import java.util.List;

import poss.client.common.Debug;
import poss.client.common.POSSClientException;
import poss.client.fun.BaseFun;
import poss.xml.XMLObject;
import poss.xml.adapter.ElementData;

class SysCode {
	private String OSS_ID = "";

	private String SYS_CODE_TYPE = "";

	private List<subCode> sublist = new ArrayList<subCode>();

	/** True once the query has answered; a failed load is not kept by BaseBean. */
	boolean loaded = false;

	SysCode(String ossID, String sysCodeType) {
		if (ossID == null || sysCodeType == null || ossID.trim().length() == 0
				|| sysCodeType.trim().length() == 0) {
			Debug.getInstance().outThrowable("SysCode", new RuntimeException());
			throw new RuntimeException("Null");
		}

		OSS_ID = ossID;
		// The type is upper-cased for the query and lower-cased for field names, so "sql_type"
		// queries SQL_TYPE and names the field sql_type.
		SYS_CODE_TYPE = sysCodeType.toUpperCase();

		XMLObject req = SysCodeSP.packQuery("127.0.0.1", "SysCode", "", "", "",
				"", "", OSS_ID, SYS_CODE_TYPE, "", "", "", "", "List", "1",
				"10");

		try {
			ElementData result = BaseFun.getResultDataElement(req);
			result = BaseFun.codingTransSpecialChar(result);
			List<ElementData> rows = result.getElementDatas("row");
			subCode sc;
			// Rows are copied in reply order, which becomes the option order.
			for (ElementData row : rows) {
				sc = new subCode(row.getAttributeValue("SYS_CODE_ID"), row
						.getAttributeValue("SYS_CODE_SUB"), row
						.getAttributeValue("CN_NAME"), row
						.getAttributeValue("EN_NAME"), row
						.getAttributeValue("LOCAL_NAME"), row
						.getAttributeValue("NOTE"), row
						.getAttributeValue("REMARK"));
				sublist.add(sc);
			}
			// Reached only when every row was added; on any exception the trace is printed, loaded
			// stays false, and rows added before the failure remain in sublist.
			loaded = true;
		} catch (POSSClientException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	String getSelectListForAdd(String pLAN) {
		// With no rows, a text input named after the type is returned, so the form still submits a
		// value under that name.
		if(sublist.size() == 0){
			Debug.getInstance().outDebug("Warnning: you select a null system code.!!!!!!!!!!");
			System.err.println("Warnning: you select a null system code.!!!!!!!!!!");
			return "<input type=\"text\" name=\""+SYS_CODE_TYPE.toLowerCase()+"\" size=\"40\">";
		}else{
			StringBuffer sb = new StringBuffer();
			sb.append("<select size=\"1\" name=\"");
			sb.append(SYS_CODE_TYPE.toLowerCase());
			sb.append("\">\r\n");
			// The leading empty option lets the form submit no choice.
			sb.append("<option value=\"\"></option>\r\n");
			try {
				for (int i = 0; i < sublist.size(); i++) {
					sb.append("<option ");
					sb.append("value=\"");
					sb.append(sublist.get(i).SYS_CODE_SUB);
					sb.append("\">");
					
					if(pLAN.equalsIgnoreCase("EN")){
						sb.append(sublist.get(i).EN_NAME);
					}else if(pLAN.equalsIgnoreCase("CN")){
						sb.append(sublist.get(i).CN_NAME);
					}else{
						if(sublist.get(i).LOCAL_NAME.length()==0){
							sb.append(sublist.get(i).EN_NAME);
						}else{
							sb.append(sublist.get(i).LOCAL_NAME);
						}						
					}

					sb.append("</option>\r\n");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			sb.append("</select>\r\n");
			return sb.toString();
		}
	}

	String getSelectListForQuery(String fieldValue, String pLAN) {
		if(sublist.size() == 0){
			Debug.getInstance().outDebug("Warnning: you select a null system code.!!!!!!!!!!");
			System.err.println("Warnning: you select a null system code.!!!!!!!!!!");
			// A null fieldValue becomes an empty value attribute through escapeAttribute.
			return "<input type=\"text\" name=\""+SYS_CODE_TYPE.toLowerCase()+"\" value=\""+escapeAttribute(fieldValue)+"\" size=\"40\">";
		}else{
			StringBuffer sb = new StringBuffer();
			sb.append("<select size=\"1\" name=\"");
			sb.append(SYS_CODE_TYPE.toLowerCase());
			sb.append("\">\r\n");
			sb.append("<option value=\"\"></option>\r\n");
			try {
				for (int i = 0; i < sublist.size(); i++) {
					sb.append("<option ");
					// fieldValue must be non-null here since equals is called on it; "INSERT"
					// marks the option whose sub code is INSERT as selected.
					if(fieldValue.equals(sublist.get(i).SYS_CODE_SUB)){
						sb.append(" selected ");
					}
					sb.append("value=\"");
					sb.append(sublist.get(i).SYS_CODE_SUB);
					sb.append("\">");
					
					if(pLAN.equalsIgnoreCase("EN")){
						sb.append(sublist.get(i).EN_NAME);
					}else if(pLAN.equalsIgnoreCase("CN")){
						sb.append(sublist.get(i).CN_NAME);
					}else{
						if(sublist.get(i).LOCAL_NAME.length()==0){
							sb.append(sublist.get(i).EN_NAME);
						}else{
							sb.append(sublist.get(i).LOCAL_NAME);
						}						
					}

					sb.append("</option>\r\n");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			sb.append("</select>\r\n");
			return sb.toString();
		}
	}

	String getSelectListForUpdate(String fieldValue, String pLAN) {
		if(sublist.size() == 0){
			Debug.getInstance().outDebug("Warnning: you select a null system code.!!!!!!!!!!");
			System.err.println("Warnning: you select a null system code.!!!!!!!!!!");
			return "<input type=\"text\" name=\"new_"+SYS_CODE_TYPE.toLowerCase()+"\" value=\""+escapeAttribute(fieldValue)+"\" size=\"40\">";
		}else{
			
			StringBuffer sb = new StringBuffer();
			// The update form prefixes new_, so type SQL_TYPE gives name="new_sql_type".
			sb.append("<select size=\"1\" name=\"new_");
			sb.append(SYS_CODE_TYPE.toLowerCase());
			sb.append("\">\r\n");
			sb.append("<option value=\"\"></option>\r\n");
			try {
				for (int i = 0; i < sublist.size(); i++) {
					sb.append("<option ");
					if(fieldValue.equals(sublist.get(i).SYS_CODE_SUB)){
						sb.append(" selected ");
					}
					sb.append("value=\"");
					sb.append(sublist.get(i).SYS_CODE_SUB);
					sb.append("\">");
					
					if(pLAN.equalsIgnoreCase("EN")){
						sb.append(sublist.get(i).EN_NAME);
					}else if(pLAN.equalsIgnoreCase("CN")){
						sb.append(sublist.get(i).CN_NAME);
					}else{
						if(sublist.get(i).LOCAL_NAME.length()==0){
							sb.append(sublist.get(i).EN_NAME);
						}else{
							sb.append(sublist.get(i).LOCAL_NAME);
						}						
					}

					sb.append("</option>\r\n");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			sb.append("</select>\r\n");
			return sb.toString();
		}
	}

	/**
	 * Null gives "". For example, a"b becomes a&quot;b.
	 */
	private static String escapeAttribute(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(value.length());
		// Each character is handled once, so already escaped text is escaped again: &amp; becomes
		// &amp;amp;.
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Returns fieldValue unchanged when no sub code matches; the first match wins.
	 */
	String getSubName(String fieldValue, String pLAN) {
		String result = fieldValue;
		for(subCode sc : sublist) {
			if(sc.SYS_CODE_SUB.equals(fieldValue)){
				if(pLAN.equalsIgnoreCase("EN")){
					result = sc.EN_NAME;
				}else if(pLAN.equalsIgnoreCase("CN")){
					result = sc.CN_NAME;
				}else{
					if(sc.LOCAL_NAME.length()==0){
						result = sc.EN_NAME;
					}else{
						result = sc.LOCAL_NAME;
					}						
				}
				break;
			}			
		}
		return result;
	}

	/**
	 * Runs a live lookup of type SQL_TYPE under BSS and prints each rendering in CN, with INSERT
	 * as the current value.
	 */
	public static void main(String[] args) throws Throwable {
		SysCode sc = new SysCode("BSS", "SQL_TYPE");
		System.out.println(sc.getSelectListForAdd("CN"));
		System.out.println(sc.getSelectListForQuery("INSERT","CN"));
		System.out.println(sc.getSelectListForUpdate("INSERT","CN"));
		System.out.println(sc.getSubName("INSERT","CN"));
	}

}
