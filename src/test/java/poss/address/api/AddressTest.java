/*
 * JUnit tests of address lookups against the portal that PortalFixture starts once: levels 0 to 2
 * from the local file, deeper levels, IP ranges and name searches through the portal, and the add,
 * update, query and delete requests of POSSAddressSP. The tests share the portal's data.
 * addressPackersReachThePortal expects exactly one child under CN:13:1 after its first add and
 * none after its deletes, so it needs CN:13:1 to start without children.
 */
package poss.address.api;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import poss.PortalFixture;
import poss.address.CAddress;
import poss.address.POSSAddress;
import poss.client.fun.BaseFun;
import poss.xml.XMLElement;
import poss.xml.adapter.NotFoundException;

public class AddressTest {
	@BeforeAll
	static void portal() throws Exception {
		PortalFixture.start();
	}

	/**
	 * Maps addresses to their codes so that a list's order can be compared with List.of.
	 */
	private static List<String> codes(List<CAddress> list) {
		List<String> result = new ArrayList<String>();
		for (CAddress address : list)
			result.add(address.getCode());
		return result;
	}

	@Test
	void testAddressMainPrintsEveryLookup() throws Throwable {
		// capture merges standard output and standard error, so the printed records and the
		// NotFoundException text for an IP outside every range all land in one string.
		String out = PortalFixture.capture(() -> TestAddress.main(new String[0]));
		assertTrue(out.contains("address_id=CN,country_code=CN,local_name=China,en_name=China,cn_name=中国,station=0,continent=Asia"), out);
		assertTrue(out.contains("address_id=CN:13,country_code=CN"));
		assertTrue(out.contains("address_id=CN:15:3,country_code=CN,local_name=Wuhai"));
		assertTrue(out.contains("address_id=SouthAmerica,country_code=,local_name=SouthAmerica,en_name=SouthAmerica,cn_name=南美洲,station=-1"));
		assertTrue(out.contains("address_id=SG,country_code=SG,local_name=Singapore,en_name=Singapore,cn_name=新加坡,station=0,continent=Asia,postcode=null"));
		assertTrue(out.contains("address_id=CN:15,country_code=CN"));
		assertTrue(out.contains("address_id=CN:13:2,country_code=CN,local_name=Tangshan"));
		assertTrue(out.contains("address_id=AU:NSW:1,country_code=AU,local_name=Sydney"));
		assertTrue(out.contains("NotFoundException: Not Found address of ip=203.0.113.47"));
	}

	@Test
	void cAddressTakesItsLevelFromTheIdAndThrowsWhereThereIsNone() throws Throwable {
		// Lowercase "cn" still resolves: no colon gives level 0, a local lookup.
		assertEquals(0, new CAddress("cn").getStation());
		assertEquals(1, new CAddress("CN:15").getStation());
		assertEquals(2, new CAddress("CN:15:3").getStation());
		// Three colons give level 3, so this record comes through the portal.
		CAddress district = new CAddress("CN:15:3:2");
		assertEquals(3, district.getStation());
		assertTrue(district.toString().contains("cn_name=乌达区"));
		// A missing record makes the constructor throw rather than return an empty address, both
		// for the local file and for the portal.
		assertThrows(NotFoundException.class, () -> new CAddress("CN:99"));
		assertThrows(NotFoundException.class, () -> new CAddress("CN:15:3:9"));
	}

	@Test
	void possAddressListsAndTheIpTable() throws Throwable {
		List<CAddress> continents = POSSAddress.getContinent();
		assertEquals(7, continents.size());
		// Index 0 and index 1 of the continent list have different countries, so the order of
		// LocalAddress.CONTINENTS matters here.
		assertEquals(List.of("CN", "SG"), codes(POSSAddress.getCountryListFromContinent(continents.get(0))));
		assertEquals(List.of("DE"), codes(POSSAddress.getCountryListFromContinent(continents.get(1))));
		assertEquals(List.of("CN:15:1", "CN:15:2", "CN:15:3"),
				codes(POSSAddress.getCityListFromProvince(POSSAddress.getProvinceListFromCounty(new CAddress("CN")).get(1))));
		// ipToLong gives 10*256^3 + 1*256^2 + 2*256 + 3 = 167838211, which lies in a range mapped
		// to CN:13.
		assertEquals("CN:13", POSSAddress.getAddressFromIP("10.1.2.3").getCode());
		assertThrows(NotFoundException.class, () -> POSSAddress.getAddressFromIP("192.168.1.0"));
	}

	@Test
	void localAddressByIdAtEachLevel() throws Throwable {
		LocalAddress local = LocalAddress.getInstance();
		// The argument is lowercase but the code returned is "US", so the result carries the
		// file's spelling.
		assertEquals("US", local.getLocalAddressFromID("us", 0).getCode());
		assertTrue(local.getLocalAddressFromID("us:ca", 1).toString().contains("en_name=California"));
		assertTrue(local.getLocalAddressFromID("AU:NSW:1", 2).toString().contains("cn_name=悉尼"));
		// Unlike the CAddress constructor, a missing code here returns null instead of throwing.
		assertNull(local.getLocalAddressFromID("US:TX", 1));
		assertNull(local.getLocalAddressFromID("XX", 0));
	}

	@Test
	void localChildrenFromTheFileThenThroughThePortal() throws Throwable {
		LocalAddress local = LocalAddress.getInstance();
		List<CAddress> states = local.getListAddressFromLocal(new CAddress("CN"));
		assertEquals(List.of("CN:13", "CN:15"), codes(states));
		assertEquals(1, states.get(0).getStation());
		List<CAddress> cities = local.getListAddressFromLocal(states.get(1));
		assertEquals("CN:15:3", cities.get(2).getCode());
		assertEquals(2, cities.get(2).getStation());
		// The children of a level-2 city come through the portal and have station 3.
		List<CAddress> districts = local.getListAddressFromLocal(cities.get(2));
		assertEquals(List.of("CN:15:3:1", "CN:15:3:2"), codes(districts));
		assertEquals(3, districts.get(0).getStation());
		// An address with no children gives null, while an unknown country or a continent gives an
		// empty list, so callers must handle both.
		assertNull(local.getListAddressFromLocal(districts.get(0)));
		assertTrue(local.getListAddressFromLocal(new CAddress("XX", "", "", "", "", 0, "", "", "")).isEmpty());
		assertTrue(local.getListAddressFromLocal(POSSAddress.getContinent().get(0)).isEmpty());
	}

	@Test
	void makeToSQLWritesEveryCountry() throws Throwable {
		String out = PortalFixture.capture(() -> LocalAddress.getInstance().makeToSQL());
		// Singapore appears as the province SG:SG and the city SG:SG:1 as well as the country SG.
		for (String row : new String[] { "('CN', 'CN', 'China'", "('CN:15:3', 'CN', 'Wuhai'", "('SG:SG', 'SG', 'Singapore'",
				"('SG:SG:1', 'SG'", "('US', 'US'", "('AU:NSW:1', 'AU'", "('DE:BE:1', 'DE', 'Berlin'" })
			assertTrue(out.contains(row), row);
	}

	@Test
	void databaseAddressLookups() throws Throwable {
		assertTrue(DatabaseAddress.getDataBaseAddressFromID("CN:15:3:1", 3).toString().contains("cn_name=海勃湾区"));
		// The level passed must match the colon count of the code; a mismatch gives null.
		assertNull(DatabaseAddress.getDataBaseAddressFromID("CN:15:3:1", 2));
		assertEquals(List.of("CN:13", "CN:15"), codes(DatabaseAddress.getLowerLevelListFromDB(new CAddress("CN"))));
		List<CAddress> byName = DatabaseAddress.getAddressListFromENName("s%");
		// The lowercase "s%" matches Singapore and Sydney, so the match ignores case.
		assertEquals(List.of("SG", "CN:13:1", "AU:NSW:1"), codes(byName));
		assertEquals(2, byName.get(1).getStation());
		assertEquals(List.of("CN:15:3", "CN:15:3:2"), codes(DatabaseAddress.getAddressListFromLocalName("Wu%")));
		assertNull(DatabaseAddress.getAddressListFromENName("Zz%"));
		for (String name : new String[] { null, " ", "%", "*" }) {
			// Null, a blank, a bare "%" and "*" each throw NullPointerException in both lookups.
			assertThrows(NullPointerException.class, () -> DatabaseAddress.getAddressListFromENName(name));
			assertThrows(NullPointerException.class, () -> DatabaseAddress.getAddressListFromLocalName(name));
		}
	}

	@Test
	void addressPackersReachThePortal() throws Throwable {
		BaseFun.getResultDataElement(POSSAddressSP.packAddSingle("", "DatabaseAddress", "", "", "", "", "CN:13:1:1", "CN",
				"Changan", "Changan", "长安区", "3", "Asia", "050000", "0311"));
		assertEquals(1, DatabaseAddress.getLowerLevelListFromDB(new CAddress("CN:13:1")).size());

		ArrayList<XMLElement> list = new ArrayList<XMLElement>();
		for (String id : new String[] { "CN:13:1:2", "CN:13:1:3" }) {
			XMLElement info = new XMLElement("information");
			info.addAttribute("address_id", id);
			info.addAttribute("level", "3");
			info.addAttribute("enable", "0");
			list.add(info);
		}
		// The result row's sum attribute reports how many records the list request added.
		assertEquals("2", BaseFun.getResultDataElement(POSSAddressSP.packAddList("", "DatabaseAddress", "", "", "", "", list))
				.getElementDatas("row").get(0).getAttributeValue("sum"));
		assertEquals(3, DatabaseAddress.getLowerLevelListFromDB(new CAddress("CN:13:1")).size());

		BaseFun.getResultDataElement(POSSAddressSP.packUpdate("", "DatabaseAddress", "", "", "", "", "CN:13:1:1", "", "",
				"Chang'an", "", "", "", "", ""));
		CAddress updated = DatabaseAddress.getDataBaseAddressFromID("CN:13:1:1", 3);
		// Empty fields in the update left cn_name as it was, and the apostrophe comes back as the
		// entity &apos;.
		assertTrue(updated.toString().contains("en_name=Chang&apos;an,cn_name=长安区"), updated.toString());

		// total counts records with enable 0 across all of the portal's data, four at this point.
		assertEquals("4", BaseFun.getResultDataElement(POSSAddressSP.packQueryEnable("", "DatabaseAddress", "", "", "", "", "0", "List", "1", "10"))
				.getAttributeValue("total"));

		BaseFun.getResultDataElement(POSSAddressSP.packDelSingle("", "DatabaseAddress", "", "", "", "", "CN:13:1:1"));
		BaseFun.getResultDataElement(POSSAddressSP.packDelList("", "DatabaseAddress", "", "", "", "", list));
		// Once all three records are deleted, CN:13:1 has no children and the lookup returns null.
		assertNull(DatabaseAddress.getLowerLevelListFromDB(new CAddress("CN:13:1")));
	}
}
