package poss.address;

import poss.address.api.DatabaseAddress;
import poss.address.api.LocalAddress;
import poss.xml.adapter.NotFoundException;

/**
 * One address. Its code joins the codes of its levels with ":" ("CN", "CN:15", "CN:15:3"), and
 * its station is its level: 0 a country, 1 a province, 2 a city, 3 and on below; a continent has
 * a negative station.
 */
public class CAddress
{
	private String address_id;
	private String country_code;
	private String local_name;
	private String en_name;
	private String cn_name;
	private int station;
	private String continent;
	private String postcode;
	private String city_zone;

	/**
	 * Loads the address with this code: levels 0 to 2 from the local world city file, deeper ones
	 * through the portal. NotFoundException when there is none.
	 */
	public CAddress(String address_id) throws Throwable
	{
		int level = address_id.split(":").length - 1;
		CAddress found = (level <= 2)
				? LocalAddress.getInstance().getLocalAddressFromID(address_id, level)
				: DatabaseAddress.getDataBaseAddressFromID(address_id, level);
		if (found == null)
		{
			throw new NotFoundException("Not Found address_id=" + address_id);
		}
		this.address_id = found.address_id;
		this.country_code = found.country_code;
		this.local_name = found.local_name;
		this.en_name = found.en_name;
		this.cn_name = found.cn_name;
		this.station = found.station;
		this.continent = found.continent;
		this.postcode = found.postcode;
		this.city_zone = found.city_zone;
	}

	public CAddress(String address_id, String country_code, String local_name, String en_name,
			String cn_name, int station, String continent, String postcode, String city_zone)
	{
		this.address_id = address_id;
		this.country_code = country_code;
		this.local_name = local_name;
		this.en_name = en_name;
		this.cn_name = cn_name;
		this.station = station;
		this.continent = continent;
		this.postcode = postcode;
		this.city_zone = city_zone;
	}

	public String getCode()
	{
		return address_id;
	}

	public int getStation()
	{
		return station;
	}

	@Override
	public String toString()
	{
		return "address_id=" + address_id
				+ ",country_code=" + country_code
				+ ",local_name=" + local_name
				+ ",en_name=" + en_name
				+ ",cn_name=" + cn_name
				+ ",station=" + station
				+ ",continent=" + continent
				+ ",postcode=" + postcode
				+ ",city_zone=" + city_zone;
	}
}
