/*
 * Exercises the address lookup API from a main method, printing each result to standard output. It
 * builds CAddress values from codes of one, two and three colon-separated parts. It then lists
 * continents, the countries of the first continent, the provinces of a country and the cities of a
 * province. It also prints addresses matched by an English-name query string and an address looked
 * up from an IP string. Any Throwable is caught and printed as a stack trace.
 */
package poss.address.api;

import java.util.Iterator;
import java.util.List;

import poss.address.CAddress;
import poss.address.POSSAddress;

public class TestAddress
{
	public static void main(String[] args)
	{
		try
		{
			CAddress tAdd = new CAddress("CN");
			
			System.out.println(tAdd);
			
			tAdd = new CAddress("CN:13");
			
			System.out.println(tAdd);
			
			tAdd = new CAddress("CN:15:3");
			
			System.out.println(tAdd);
			
			List<CAddress> list = POSSAddress.getContinent();
			
			Iterator<CAddress> iter = list.iterator();
			
			while (iter.hasNext())
			{
				System.out.println(iter.next().toString());
			}
			
			// list.get(0) needs the continent list to be non-empty; on an empty list the exception
			// lands in the catch below.
			list = POSSAddress.getCountryListFromContinent(list.get(0));
			
			iter = list.iterator();
			
			while (iter.hasNext())
			{
				System.out.println(iter.next().toString());
			}
			
			list = POSSAddress.getProvinceListFromCounty(new CAddress("CN"));
			
			iter = list.iterator();
			
			while (iter.hasNext())
			{
				System.out.println(iter.next().toString());
			}
			
			list = POSSAddress.getCityListFromProvince(new CAddress("CN:13"));
			
			iter = list.iterator();
			
			while (iter.hasNext())
			{
				System.out.println(iter.next().toString());
			}
			
			list = POSSAddress.getAddressByENName("S%");
			
			iter = list.iterator();
			
			while (iter.hasNext())
			{
				System.out.println(iter.next().toString());
			}
			
			System.out.println(POSSAddress.getAddressFromIP("192.168.0.2"));
			
			POSSAddress.getAddressFromIP("203.0.113.47");
			
		} catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
}
