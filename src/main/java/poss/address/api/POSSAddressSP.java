/*
 * Builds request XMLObjects for the address service named by business; nothing here sends them.
 * Each single-record method fills an information element from SPBase (getInformationAddPage for
 * queries, which also carries type, page and size) with format-ed attributes. getXMLObject then
 * wraps it with the caller, route, operator and customer credentials and an action name. The list
 * variants pass caller-built elements through unchanged. The attribute names, including
 * "continet", are the same ones DatabaseAddress reads from result rows.
 */
package poss.address.api;

import java.util.ArrayList;

import poss.client.common.SPBase;
import poss.xml.XMLElement;
import poss.xml.XMLObject;

public class POSSAddressSP extends SPBase {
	/**
	 * The service name sent with every request from this class.
	 */
	private static final String business = "saaddressserv";

	/**
	 * Sends the caller's elements as-is under action "addList", so each must already carry the
	 * attributes that packAddSingle would set.
	 */
	public static final XMLObject packAddList(String pIP, String pRouteNote, String pOP, String pOPPIN, String pCustomer,
			String pCustomerPIN, ArrayList<XMLElement> pInfoList) {
		return getXMLObject(pIP, pRouteNote, pOP, pOPPIN, pCustomer, pCustomerPIN,
				business, "addList", pInfoList);
	}

	public static final XMLObject packAddSingle(String pIP, String pRouteNote, String pOP, String pOPPIN,
			String pCustomer, String pCustomerPIN, String pADDRESS_ID, String pCOUNTRY_CODE, String pLOCAL_NAME,
			String pEN_NAME, String pCN_NAME, String pLEVEL, String pCONTINET, String pPOSTCODE, String pCITYZONE) {

		// Every value passes through format before it is set; the action is "add".
		XMLElement information = getInformation();
		information.addAttribute("address_id", format(pADDRESS_ID));
		information.addAttribute("country_code", format(pCOUNTRY_CODE));
		information.addAttribute("local_name", format(pLOCAL_NAME));
		information.addAttribute("en_name", format(pEN_NAME));
		information.addAttribute("cn_name", format(pCN_NAME));
		information.addAttribute("level", format(pLEVEL));
		information.addAttribute("continet", format(pCONTINET));
		information.addAttribute("postcode", format(pPOSTCODE));
		information.addAttribute("city_zone", format(pCITYZONE));

		return getXMLObject(pIP, pRouteNote, pOP, pOPPIN, pCustomer, pCustomerPIN,
				business, "add", information);
	}

	/**
	 * Uses action "del", the same as packDelSingle, with the caller's elements instead of one ID.
	 */
	public static final XMLObject packDelList(String pIP, String pRouteNote, String pOP, String pOPPIN,
			String pCustomer, String pCustomerPIN, ArrayList<XMLElement> pInfoList) {
		return getXMLObject(pIP, pRouteNote, pOP, pOPPIN, pCustomer, pCustomerPIN,
				business, "del", pInfoList);
	}

	public static final XMLObject packDelSingle(String pIP, String pRouteNote, String pOP, String pOPPIN,
			String pCustomer, String pCustomerPIN, String pADDRESS_ID) {
		XMLElement information = getInformation();
		information.addAttribute("address_id", format(pADDRESS_ID));
		return getXMLObject(pIP, pRouteNote, pOP, pOPPIN, pCustomer, pCustomerPIN,
				business, "del", information);
	}

	/**
	 * DatabaseAddress leaves unused fields as empty strings and passes "Single" or "List" as
	 * pQueryType with page and size "1".
	 */
	public static final XMLObject packQuery(String pIP, String pRouteNote, String pOP, String pOPPIN,
			String pCustomer, String pCustomerPIN, String pADDRESS_ID, String pCOUNTRY_CODE, String pLOCAL_NAME,
			String pEN_NAME, String pCN_NAME, String pLEVEL, String pCONTINET, String pPOSTCODE, String pCITYZONE, String pQueryType, String pPage, String pSize) {
		XMLElement information = getInformationAddPage(pQueryType, pPage, pSize);
		information.addAttribute("address_id", format(pADDRESS_ID));
		information.addAttribute("country_code", format(pCOUNTRY_CODE));
		information.addAttribute("local_name", format(pLOCAL_NAME));
		information.addAttribute("en_name", format(pEN_NAME));
		information.addAttribute("cn_name", format(pCN_NAME));
		information.addAttribute("level", format(pLEVEL));
		information.addAttribute("continet", format(pCONTINET));
		information.addAttribute("postcode", format(pPOSTCODE));
		information.addAttribute("city_zone", format(pCITYZONE));

		return getXMLObject(pIP, pRouteNote, pOP, pOPPIN, pCustomer, pCustomerPIN,
				business, "query", information);
	}

	/**
	 * Queries by the enable attribute alone under action "queryEnableAddrList", paged like
	 * packQuery.
	 */
	public static final XMLObject packQueryEnable(String pIP, String pRouteNote, String pOP, String pOPPIN,
			String pCustomer, String pCustomerPIN, String pEnable, String pQueryType, String pPage, String pSize) {
		XMLElement information = getInformationAddPage(pQueryType, pPage, pSize);
		information.addAttribute("enable", format(pEnable));

		return getXMLObject(pIP, pRouteNote, pOP, pOPPIN, pCustomer, pCustomerPIN,
				business, "queryEnableAddrList", information);
	}

	/**
	 * Keyed by address_id; the replacement values go under "new_"-prefixed names so they are kept
	 * apart from the key.
	 */
	public static final XMLObject packUpdate(String pIP, String pRouteNote, String pOP, String pOPPIN,
			String pCustomer, String pCustomerPIN, String pADDRESS_ID, String pNewCOUNTRY_CODE, String pNewLOCAL_NAME,
			String pNewEN_NAME, String pNewCN_NAME, String pNewLEVEL, String pNewCONTINET, String pNewPOSTCODE,
			String pNewCITYZONE) {
		XMLElement information = getInformation();
		information.addAttribute("address_id", format(pADDRESS_ID));
		information.addAttribute("new_country_code", format(pNewCOUNTRY_CODE));
		information.addAttribute("new_local_name", format(pNewLOCAL_NAME));
		information.addAttribute("new_en_name", format(pNewEN_NAME));
		information.addAttribute("new_cn_name", format(pNewCN_NAME));
		information.addAttribute("new_level", format(pNewLEVEL));
		information.addAttribute("new_continet", format(pNewCONTINET));
		information.addAttribute("new_postcode", format(pNewPOSTCODE));
		information.addAttribute("new_city_zone", format(pNewCITYZONE));

		return getXMLObject(pIP, pRouteNote, pOP, pOPPIN, pCustomer, pCustomerPIN,
				business, "update", information);
	}
}
