package poss.client.bean;

import poss.client.common.SPBase;
import poss.xml.XMLElement;
import poss.xml.XMLObject;

/**
 * Request builder for the "sasyscodeserv" business, the system codes that SysCode reads. The
 * attribute keys are the names of the portal's result rows.
 */
public class SysCodeSP extends SPBase {
	private static final String business = "sasyscodeserv";

	/**
	 * Sixteen positional strings, as SysCode passes them: the six security fields, the seven code
	 * fields (empty ones filter nothing), then the query type, page and size.
	 */
	public static final XMLObject packQuery(String pIP, String pRouteNote, String pOP, String pOPPIN,
			String pCustomer, String pCustomerPIN, String pSYS_CODE_ID, String pOSS_ID,
			String pSYS_CODE_TYPE, String pSYS_CODE_SUB, String pCN_NAME, String pEN_NAME,
			String pLOCAL_NAME, String pQueryType, String pPage, String pSize) {
		XMLElement information = getInformationAddPage(pQueryType, pPage, pSize);
		information.addAttribute("SYS_CODE_ID", format(pSYS_CODE_ID));
		information.addAttribute("OSS_ID", format(pOSS_ID));
		information.addAttribute("SYS_CODE_TYPE", format(pSYS_CODE_TYPE));
		information.addAttribute("SYS_CODE_SUB", format(pSYS_CODE_SUB));
		information.addAttribute("CN_NAME", format(pCN_NAME));
		information.addAttribute("EN_NAME", format(pEN_NAME));
		information.addAttribute("LOCAL_NAME", format(pLOCAL_NAME));

		return getXMLObject(pIP, pRouteNote, pOP, pOPPIN, pCustomer, pCustomerPIN,
				business, "query", information);
	}
}
