/*
 * Builds request packets through the SPBase helpers, and from main prints one value read from the
 * client configuration. Both packQueryCanDel overloads pass the literal business name "business"
 * and function name "function" to getXMLObject. One builds a paged information element; the other
 * forwards a list the caller has built.
 */
package poss.client.test;

import java.util.ArrayList;

import poss.client.api.ClientConfig;
import poss.client.common.SPBase;
import poss.xml.XMLElement;
import poss.xml.XMLObject;

public class TestSP extends SPBase
{
  /**
   * The single information element comes from getInformationAddPage with query_type, page and
   * size, and no further attributes are added to it.
   */
  public static XMLObject packQueryCanDel(String pIP, String pRouteNote, String pOP,
                                      String pOPPIN, String pCustomer,
                                      String pCustomerPIN,
                                      String query_type,
                                      String page,
                                      String size)
  {
    XMLElement information = getInformationAddPage(query_type,page,size);
    return getXMLObject(pIP, pRouteNote, pOP, pOPPIN,
                        pCustomer, pCustomerPIN,
                        "business", "function", information);
  }


  public static XMLObject packQueryCanDel(String pIP, String pRouteNote,
                                      String pOP,
                                      String pOPPIN, String pCustomer,
                                      String pCustomerPIN,
                                      ArrayList<XMLElement> infoList)
  {
    return getXMLObject(pIP, pRouteNote, pOP, pOPPIN,
                        pCustomer, pCustomerPIN,
                        "business", "function", infoList);
  }

  public static void main(String[] args) throws Throwable
  {
    XMLObject configfile = ClientConfig.getInstance().getConfigFile();
    // Reads the ImageServer element nested under IPTVIOSConfig beneath the configuration root,
    // then prints its text.
    XMLElement imageserver = configfile.getRootElement()
        .getChild("IPTVIOSConfig")
        .getChild("ImageServer");

    System.out.println(imageserver.getText());
  }

}
