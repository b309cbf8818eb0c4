/*
 * Keeps per-user page state: fields that redirects to error.jsp, success.jsp and result.jsp carry,
 * parameter maps tagged with the page station that stored them, the client IP, the operator with a
 * privilege set, and system code lists rendered as HTML fields. The request and result getters
 * compare the station tag, so a caller gets data back only under the station it was stored with.
 * Code lists are built by SysCode on first use and cached in SysCodeMap until resetSysCode swaps
 * in an empty map.
 */
package poss.client.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import poss.client.common.Debug;
import poss.client.common.ParaMap;
import poss.util.Lan;
import poss.xml.adapter.ElementData;

public class BaseBean {
	private String contextPath = "";

	public void defineContextPath(String path) {
		contextPath = path;
	}

	public String getContextPath() {
		return contextPath;
	}

	/**
	 * These public fields are written just before each redirect so the target page can read them,
	 * and null arguments are stored as empty strings.
	 */
	public String page_Station = "";

	public String error_Reason = "";

	public String back_Station = "";

	public String operate_Sum = "";

	/**
	 * An exception from the redirect is logged and swallowed, so the caller gets no sign of
	 * failure.
	 */
	public void sendRedirectToErrorPage(HttpServletResponse response,
			String p_Station, String e_Reason, String b_Station) {
		try {
			page_Station = (p_Station == null) ? "" : p_Station;
			error_Reason = (e_Reason == null) ? "" : e_Reason;
			back_Station = (b_Station == null) ? "" : b_Station;
			response.sendRedirect("error.jsp");
		} catch (Exception ex) {
			Debug.getInstance().outDebug(
					"Error:sendRedirectToErrorPage:" + ex.getMessage());
		}
	}

	public void sendRedirectToSuccessPage(HttpServletResponse response,
			String p_Station, String b_Station) {
		try {
			page_Station = (p_Station == null) ? "" : p_Station;
			back_Station = (b_Station == null) ? "" : b_Station;
			response.sendRedirect("success.jsp");
		} catch (Exception ex) {
			Debug.getInstance().outDebug(
					"Error:sendRedirectToSuccessPage:" + ex.getMessage());
		}
	}

	/**
	 * Picks the page from the reply: no child elements, or a first child without a sum attribute,
	 * goes to success.jsp, and otherwise result.jsp. Unlike the other two redirects, a failure
	 * here, including a null result, is logged and rethrown as a RuntimeException carrying only
	 * the message.
	 */
	public void sendRedirectToResultPage(HttpServletResponse response,
			String p_Station, String b_Station, ElementData result) {
		try {
			if (result.getElementDatas().size() == 0) {
				page_Station = (p_Station == null) ? "" : p_Station;
				back_Station = (b_Station == null) ? "" : b_Station;
				response.sendRedirect("success.jsp");
				return;
			}
			// operate_Sum is overwritten even on the success path, where it becomes null.
			operate_Sum = result.getElementDatas().get(0).getAttributeValue("sum");
			if (operate_Sum == null) {
				page_Station = (p_Station == null) ? "" : p_Station;
				back_Station = (b_Station == null) ? "" : b_Station;
				response.sendRedirect("success.jsp");
				return;
			}
			page_Station = (p_Station == null) ? "" : p_Station;
			back_Station = (b_Station == null) ? "" : b_Station;
			response.sendRedirect("result.jsp");
			return;
		} catch (Exception ex) {
			Debug.getInstance().outDebug(
					"Error:sendRedirectToResultPage:" + ex.getMessage());
			throw new RuntimeException(ex.getMessage());
		}
	}

	private ParaMap requestPara = null;

	private String requestStation = "";

	/**
	 * Only one request map is held, so a later call replaces both the map and its station.
	 */
	public void setRequestPara(ParaMap r_Para, String r_Station) {
		requestPara = r_Para;
		requestStation = r_Station;
	}

	/**
	 * Stored under "A" and asked for "B" throws the checked Exception; t_Station must be non-null
	 * since equals is called on it.
	 */
	public ParaMap getRequestPara(String t_Station) throws Exception {
		if (t_Station.equals(requestStation)) {
			return requestPara;
		} else {
			throw new Exception("Error:从" + t_Station + "中得到数据失败！可能页面超时或非法访问！");
		}
	}

	private HashMap resultHashMap = null;

	private String resultStation = "";

	public void setResultHashMap(HashMap r_ResultHashMap,
			String s_ResultStation) {
		resultHashMap = r_ResultHashMap;
		resultStation = s_ResultStation;
	}

	/**
	 * Here equals is called on the stored station, so a null argument throws the checked Exception
	 * rather than a NullPointerException.
	 */
	public HashMap getResultHashMap(String r_ResultStation) throws Exception {
		if (resultStation.equals(r_ResultStation)) {
			return resultHashMap;
		} else {
			throw new Exception("Error:从" + r_ResultStation
					+ "中得到数据失败！可能页面超时或非法访问！");
		}
	}

	private HashMap conditionHashMap = null;

	/**
	 * Unlike the single request slot, keeps one parameter map per trimmed station name.
	 */
	public void setConditionPara(ParaMap c_Para, String c_Station) {
		if (conditionHashMap == null) {
			conditionHashMap = new HashMap();
		}

		// keep the cache small: a new station on a full map drops all entries
		if (conditionHashMap.get(c_Station) == null
				&& conditionHashMap.size() > 50) {
			conditionHashMap.clear();
		}

		// The blank check runs after the clear, so a blank station can still empty a full map
		// before it throws.
		if (c_Station == null || c_Station.trim().length() == 0) {
			throw new RuntimeException("条件参数位置为空！");
		}

		// The key is trimmed here but getConditionPara looks up the name as given, so " A" is
		// stored as "A" and found only by "A".
		conditionHashMap.put(c_Station.trim(), c_Para);
	}

	public ParaMap getConditionPara(String c_Station) {
		if (conditionHashMap == null || conditionHashMap.isEmpty()) {
			return null;
		}

		Object tObject = conditionHashMap.get(c_Station);

		if (tObject instanceof ParaMap) {
			return (ParaMap) tObject;
		} else {
			return null;
		}
	}
	
	private String IP = "";
	
	public void defineIP(HttpServletRequest request){
		String clientip = "";
		try {
			clientip = request.getRemoteAddr();
			if (clientip.equals("0:0:0:0:0:0:0:1")) {
				clientip = "127.0.0.1";
			}
		} catch (Exception ex) {
			clientip = "unknow";
		}
		IP = clientip;
	}
	
	public String getIP() {
		return IP;
	}

	private String op_id = "";

	private String op_name = "";
	
	private String op_provider_id = "";
	
	private String op_provider_name = "";

	private String op_hall_id = "";
	
	private String op_depy_id = "";

	private HashMap<String, String> privilegelist = new HashMap<String, String>();

	private String customer_id = "";

	private String customer_name = "";

	private String login_time = "";

	private boolean login_success = false;

	public boolean isLogin_success() {
		return login_success;
	}

	/**
	 * Only true stamps login_time with the current local time; false keeps the earlier stamp.
	 */
	public void setLogin_success(boolean login_success) {
		this.login_success = login_success;
		if (login_success) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			login_time = format.format(new Date());
		}
	}

	/**
	 * Clears the flag and privileges, but operator, provider and customer fields keep their values
	 * until set again.
	 */
	public void setLogout() {
		login_success = false;
		privilegelist = new HashMap<String, String>();
	}

	public String getLogin_time() {
		return login_time;
	}

	public String getOp() {
		return op_id;
	}

	/**
	 * Null or empty input is ignored, so the previous operator stays.
	 */
	public void setOp(String op) {
		if (op == null || op.length() == 0)
			return;
		op_id = op;
	}

	public String getOp_name() {
		return op_name;
	}

	public void setOp_name(String op_name) {
		if (op_name == null || op_name.length() == 0)
			return;
		this.op_name = op_name;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	
	public void setProviderID(String id){
		op_provider_id = id;
	}
	
	/**
	 * A null or blank provider name reads as the default platform name.
	 */
	public String getProviderName() {
		if(op_provider_name == null || op_provider_name.trim().length()==0){
			return "POSS软件平台";
		}else{
			return op_provider_name;
		}
	}
	
	public void setProviderName(String name){
		op_provider_name = name;
	}
	
	public String getProviderID() {
		return op_provider_id;
	}
	
	public String getOp_depy_id() {
		return op_depy_id;
	}

	public void setOp_depy_id(String op_depy_id) {
		this.op_depy_id = op_depy_id;
	}

	public String getOp_hall_id() {
		return op_hall_id;
	}

	public void setOp_hall_id(String op_hall_id) {
		this.op_hall_id = op_hall_id;
	}

	public void setPrivilege(String privilege_id, String privilege_name) {
		privilegelist.put(privilege_id, privilege_name);
	}

	/**
	 * Operator "root" passes every check; others pass when the id was added with setPrivilege, but
	 * an entry stored with a null name reads as absent because get returns null.
	 */
	public boolean checkPrivilege(String privilege_id) {
		if (op_id.equals("root"))
			return true;

		String temp = privilegelist.get(privilege_id);

		if (temp == null)
			return false;
		else
			return true;
	}

	/**
	 * Keyed by the type exactly as passed, so "sql_type" and "SQL_TYPE" load and cache separately
	 * even though SysCode upper-cases the type.
	 */
	private HashMap<String, SysCode> SysCodeMap = new HashMap<String, SysCode>();

	private String OSS_ID = "BSS";

	public void setOSSID(String ossid) {
		OSS_ID = ossid;
	}

	public String getOSSID() {
		return OSS_ID;
	}

	public void resetSysCode() {
		SysCodeMap = new HashMap<String, SysCode>();
	}

	/**
	 * The cached codes of the type, loaded on first use; a load that failed is not kept, so the
	 * next call tries again.
	 */
	private SysCode getSysCode(String pOSSID, String pSysCodeType) {
		if (pOSSID == null || pOSSID.trim().length() == 0) {
			pOSSID = getOSSID();
		}
		// The key ignores the OSS id, so a type cached under one id is returned for every other
		// id.
		SysCode sc = SysCodeMap.get(pSysCodeType);
		if (sc == null) {
			// A blank type makes the constructor throw a RuntimeException, which reaches the
			// caller and caches nothing.
			sc = new SysCode(pOSSID, pSysCodeType);
			if (sc.loaded)
				SysCodeMap.put(pSysCodeType, sc);
		}
		return sc;
	}

	/**
	 * Each renderer reads the language from Lan at call time, so a cached list renders in whatever
	 * language is current.
	 */
	public String getSelectListForAdd(String pOSSID, String pSysCodeType) {
		return getSysCode(pOSSID, pSysCodeType).getSelectListForAdd( Lan.getInstance().getLanShort() );
	}

	public String getSelectListForQuery(String pOSSID, String pSysCodeType,
			String fieldValue) {
		return getSysCode(pOSSID, pSysCodeType).getSelectListForQuery(fieldValue,  Lan.getInstance().getLanShort() );
	}

	public String getSelectListForUpdate(String pOSSID, String pSysCodeType,
			String fieldValue) {
		return getSysCode(pOSSID, pSysCodeType).getSelectListForUpdate(fieldValue,  Lan.getInstance().getLanShort() );
	}

	public String getSubName(String pOSSID, String pSysCodeType,
			String fieldValue) {
		return getSysCode(pOSSID, pSysCodeType).getSubName(fieldValue, Lan.getInstance().getLanShort() );
	}
}
