package poss.address;

import java.util.ArrayList;
import java.util.List;

import poss.address.api.DatabaseAddress;
import poss.address.api.LocalAddress;
import poss.util.Path;
import poss.xml.XMLBuilder;
import poss.xml.XMLElement;
import poss.xml.XMLObject;
import poss.xml.adapter.NotFoundException;

/**
 * Address lookups: continents, the countries of a continent and the provinces and cities below
 * them, addresses by English name, and the address of an IPv4 address.
 */
public class POSSAddress
{
	private static XMLObject ipRanges;

	/**
	 * The seven continents, each as a CAddress whose code is its English name, station -1.
	 */
	public static List<CAddress> getContinent()
	{
		List<CAddress> result = new ArrayList<CAddress>();
		for (String[] continent : LocalAddress.CONTINENTS)
		{
			result.add(new CAddress(continent[0], "", continent[0], continent[0], continent[1], -1,
					continent[0], "", ""));
		}
		return result;
	}

	public static List<CAddress> getCountryListFromContinent(CAddress continent) throws Throwable
	{
		return LocalAddress.getInstance().getCountryListFromContinent(continent);
	}

	public static List<CAddress> getProvinceListFromCounty(CAddress country) throws Throwable
	{
		return LocalAddress.getInstance().getListAddressFromLocal(country);
	}

	public static List<CAddress> getCityListFromProvince(CAddress province) throws Throwable
	{
		return LocalAddress.getInstance().getListAddressFromLocal(province);
	}

	/**
	 * The pattern may end or start with "%"; null when nothing matches.
	 */
	public static List<CAddress> getAddressByENName(String en_name) throws Throwable
	{
		return DatabaseAddress.getAddressListFromENName(en_name);
	}

	/**
	 * Looks the address up in Config/Lan/IPRange.xml, whose Range elements give an inclusive
	 * IPv4 range (start, end) and the address code it lies in. NotFoundException when no range
	 * holds it. The file is read on the first call, as LocalAddress reads its own.
	 */
	public static CAddress getAddressFromIP(String ip) throws Throwable
	{
		if (ipRanges == null)
		{
			ipRanges = XMLBuilder.getXMLByFile(Path.getPath() + "Config"
					+ System.getProperty("file.separator") + "Lan"
					+ System.getProperty("file.separator") + "IPRange.xml");
		}
		long value = ipToLong(ip);
		for (XMLElement range : ipRanges.getRootElement().getChildren("Range"))
		{
			if (ipToLong(range.getAttributeValue("start")) <= value
					&& value <= ipToLong(range.getAttributeValue("end")))
			{
				return new CAddress(range.getAttributeValue("address_id"));
			}
		}
		throw new NotFoundException("Not Found address of ip=" + ip);
	}

	private static long ipToLong(String ip)
	{
		long value = 0;
		for (String part : ip.trim().split("\\."))
		{
			value = value * 256 + Integer.parseInt(part);
		}
		return value;
	}
}
