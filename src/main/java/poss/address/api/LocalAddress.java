/*
 * Serves a country, state and city tree read once from worldcity.xml into a lazily created
 * singleton. CountryRegion elements hold State elements, which hold City elements. An address ID
 * joins codes with ":": level 0 is the country code, level 1 is country:state and level 2 is
 * country:state:city. getLocalAddressFromID walks down the tree by the parts of an ID.
 * getListAddressFromLocal lists one level's children and hands levels 2 and above to
 * DatabaseAddress. getCountryListFromContinent filters countries by their Continent attribute.
 * makeToSQL checks the file's structure while printing an INSERT for every node, and
 * makeToLocalXML writes the loaded tree back out.
 */
package poss.address.api;

import java.util.ArrayList;
import java.util.List;

import poss.address.CAddress;
import poss.util.Path;
import poss.xml.XMLBuilder;
import poss.xml.XMLElement;
import poss.xml.XMLObject;
import poss.xml.XMLOutputter;
import poss.xml.adapter.NotFoundException;

/**
 * 本地地址树查询
 *
 */
public class LocalAddress {
	
	
	/**
	 * The directory is Path.getPath() followed by Config and Lan, joined with the platform's file
	 * separator.
	 */
	private String filePath=Path.getPath()+"Config"+System.getProperty("file.separator")+"Lan"+System.getProperty("file.separator");
	/**
	 * Loaded once by the constructor and read by every query method; it is never reloaded.
	 */
	XMLObject addressXML;
	
	private static LocalAddress instance;
	
	private LocalAddress() throws Throwable{
		String path=filePath+"worldcity.xml";
		addressXML =XMLBuilder.getXMLByFile(path);
	}
	/**
	 * The instance is created on the first call. If loading the file throws, instance stays null
	 * and the next call tries again.
	 */
	public static LocalAddress getInstance() throws Throwable{
		if(instance==null){
			instance= new LocalAddress();
		}
		return instance;
	}
	/**
	 * The seven continents, each as its English name and its Chinese name.
	 */
	public static final String[][] CONTINENTS={{"Asia","亚洲"},{"Europe","欧洲"},{"Australia","大洋州"},
			{"Antarctica","南极洲"},{"Africa","非洲"},{"NorthAmerica","北美洲"},{"SouthAmerica","南美洲"}};

	/**
	 * Walks every country, state and city in file order and throws on the first element with a
	 * wrong name or a missing required attribute. A country's Continent must equal one of the
	 * English names in CONTINENTS exactly, case included.
	 */
	void makeToSQL() throws Exception{
		String[][] continentNameList=CONTINENTS;
		
		XMLElement root=addressXML.getRootElement();
		StringBuffer sb=new StringBuffer();
		List<XMLElement> Countrys=root.getChildren();
		for(int i=0;i<Countrys.size();i++){
			XMLElement country=Countrys.get(i);
			if(!country.getName().equals("CountryRegion"))
				throw new Exception("NO CountryRegion:"+country.getName());
			if(country.getAttributeValue("Name")==null)
				throw new Exception("NO Name:"+country.getName());
			if(country.getAttributeValue("Code")==null)
				throw new Exception("NO Code:"+country.getName());
			if(country.getAttributeValue("Ename")==null)
				throw new Exception("NO Ename:"+country.getName());
			if(country.getAttributeValue("Continent")==null)
				throw new Exception("NO Continent:"+country.getName());
			String continent=country.getAttributeValue("Continent");
			boolean exist=false;
			for(int j=0;j<continentNameList.length;j++){
				if(continent.equals(continentNameList[j][0])){
					exist=true;
					break;
				}
			}
			if(!exist){
				throw new NotFoundException("Continent dont exist:"+continent);
			}
			
			// A country row uses its Code as both ID and country code, its Ename twice, then its
			// Name, level 0 and its continent.
			String countrysql="INSERT INTO `POSS_T_ADDRESS` VALUES ('"+
			country.getAttributeValue("Code")+"', '"+
			country.getAttributeValue("Code")+"', '"+
			country.getAttributeValue("Ename")+"', '"+
			country.getAttributeValue("Ename")+"', '"+
			country.getAttributeValue("Name")+"', 0, '"+
			country.getAttributeValue("Continent")+"');\r";
			System.out.print(countrysql);
			sb.append(countrysql);
			
			List<XMLElement> States=country.getChildren();
			for(int j=0;j<States.size();j++){
				XMLElement state=States.get(j);
				// A child with no attributes stands for a country without states: its level-1 row
				// reuses the country code as the state code, so country "SG" gives "SG:SG" with
				// the country's names.
				if(state.getAttributes().size()==0){
					String statesql="INSERT INTO `POSS_T_ADDRESS` VALUES ('"+
					country.getAttributeValue("Code")+":"+
					country.getAttributeValue("Code")+"', '"+
					country.getAttributeValue("Code")+"', '"+
					country.getAttributeValue("Ename")+"', '"+
					country.getAttributeValue("Ename")+"', '"+
					country.getAttributeValue("Name")+"', 1, '"+
					country.getAttributeValue("Continent")+"');\r";
					System.out.print(statesql);
					sb.append(statesql);
				}
				else{
					// Any other child must be a State with Name, Code and Ename.
					if(!state.getName().equals("State"))
						throw new Exception("NO State:"+state.getName());
					if(state.getAttributeValue("Name")==null)
						throw new Exception("NO Ename:"+state.getName());
					if(state.getAttributeValue("Code")==null)
						throw new Exception("NO Code:"+state.getName());
					if(state.getAttributeValue("Ename")==null)
						throw new Exception("NO Ename:"+state.getName());
					
					String statesql="INSERT INTO `POSS_T_ADDRESS` VALUES ('"+
					country.getAttributeValue("Code")+":"+
					state.getAttributeValue("Code")+"', '"+
					country.getAttributeValue("Code")+"', '"+
					state.getAttributeValue("Ename")+"', '"+
					state.getAttributeValue("Ename")+"', '"+
					state.getAttributeValue("Name")+"', 1, '"+
					country.getAttributeValue("Continent")+"');\r";
					System.out.print(statesql);
					sb.append(statesql);
				}
				
				// Cities are read from the child in both cases, and each must be a City with Name,
				// Code and Ename.
				List<XMLElement> Citys=state.getChildren();
				for(int z=0;z<Citys.size();z++){
					XMLElement city=Citys.get(z);
					if(!city.getName().equals("City"))
						throw new Exception("NO City:"+city.getName());
					if(city.getAttributeValue("Name")==null)
						throw new Exception("NO Ename:"+city.getName());
					if(city.getAttributeValue("Code")==null)
						throw new Exception("NO Code:"+city.getName());
					if(city.getAttributeValue("Ename")==null)
						throw new Exception("NO Ename:"+city.getName());
					// For an attributeless child the middle part of the city ID is again the
					// country code, for example "SG:SG:01"; otherwise it is the state's code.
					if(state.getAttributes().size()==0){
						String citysql="INSERT INTO `POSS_T_ADDRESS` VALUES ('"+
						country.getAttributeValue("Code")+":"+
						country.getAttributeValue("Code")+":"+
						city.getAttributeValue("Code")+"', '"+
						country.getAttributeValue("Code")+"', '"+
						city.getAttributeValue("Ename")+"', '"+
						city.getAttributeValue("Ename")+"', '"+
						city.getAttributeValue("Name")+"', 2, '"+
						country.getAttributeValue("Continent")+"');\r\n";
						
						System.out.print(citysql);
						sb.append(citysql);
					}
					else{
						String citysql="INSERT INTO `POSS_T_ADDRESS` VALUES ('"+
						country.getAttributeValue("Code")+":"+
						state.getAttributeValue("Code")+":"+
						city.getAttributeValue("Code")+"', '"+
						country.getAttributeValue("Code")+"', '"+
						city.getAttributeValue("Ename")+"', '"+
						city.getAttributeValue("Ename")+"', '"+
						city.getAttributeValue("Name")+"', 2, '"+
						country.getAttributeValue("Continent")+"');\r\n";
						
						System.out.print(citysql);
						sb.append(citysql);
					}
				}
			}
		}
	}
	
	void makeToLocalXML() throws Throwable{
		XMLOutputter.outputFile(addressXML, "d:\\a.xml", "UTF-8");
	}
	
	/**
	 * 根据 address_id,和address_id 的等级得到CAddress
	 * @param address_id
	 * @param station
	 * @return
	 * @throws Exception
	 */
	public CAddress getLocalAddressFromID(String address_id,int station) throws Exception{
		// ":" becomes a space before splitting, so "CN:11:1" becomes ["CN","11","1"]; a code that
		// itself contains a space would split there too.
		String id=address_id.replace(":", " ");
		String [] adds=id.split(" ");
		// The station picks the depth searched. Codes are compared ignoring case, and at level 0
		// the ID is upper-cased and used as both the ID and the country code.
		if(0==station){
		    List<XMLElement> Countrys=addressXML.getRootElement().getChildren("CountryRegion");
		    for(XMLElement CountryElement:Countrys){
		    	if(address_id.equalsIgnoreCase(CountryElement.getAttributeValue("Code"))){
		    		return new CAddress(
		    				address_id.toUpperCase(),
		    				address_id.toUpperCase(),
		    				CountryElement.getAttributeValue("Ename"),
		    				CountryElement.getAttributeValue("Ename"),
		    				CountryElement.getAttributeValue("Name"),
		    				station,
		    				CountryElement.getAttributeValue("Continent"),
		    				CountryElement.getAttributeValue("Postcode"),
		    				CountryElement.getAttributeValue("City_zone"));
		    	}
		    }
		}
		// Level 1 needs at least two ID parts; with only one, a matching country makes adds[1]
		// throw ArrayIndexOutOfBoundsException.
		if(1==station){
			
		    List<XMLElement> Countrys=addressXML.getRootElement().getChildren("CountryRegion");
		    for(XMLElement CountryElement:Countrys){
		    	if(adds[0].equalsIgnoreCase(CountryElement.getAttributeValue("Code"))){
		    		List<XMLElement> States=CountryElement.getChildren("State");
		    		for(XMLElement StateElement:States){
		    			if(adds[1].equalsIgnoreCase(StateElement.getAttributeValue("Code"))){
		    				return new CAddress(
		    						address_id.toUpperCase(),
		    						CountryElement.getAttributeValue("Code"),
		    						StateElement.getAttributeValue("Ename"),
		    						StateElement.getAttributeValue("Ename"),
		    						StateElement.getAttributeValue("Name"),
		    						station,
		    						CountryElement.getAttributeValue("Continent"),
		    						StateElement.getAttributeValue("Postcode"),
		    						StateElement.getAttributeValue("City_zone"));
		    			}
		    		}
		    	}
		    }
		}
		
		// Level 2 needs three parts and searches only children named State and City, so an
		// attributeless country child is never matched here.
		if(2==station){
			
		    List<XMLElement> Countrys=addressXML.getRootElement().getChildren("CountryRegion");
		    for(XMLElement CountryElement:Countrys){
		    	if(adds[0].equalsIgnoreCase(CountryElement.getAttributeValue("Code"))){
		    		List<XMLElement> States=CountryElement.getChildren("State");
		    		for(XMLElement StateElement:States){
		    			if(adds[1].equalsIgnoreCase(StateElement.getAttributeValue("Code"))){
		    				List<XMLElement> Citys=StateElement.getChildren("City");
		    		    	for(XMLElement CityElement:Citys){
		    		    		if(adds[2].equalsIgnoreCase(CityElement.getAttributeValue("Code"))){
		    		    			return new CAddress(
		    		    					address_id.toUpperCase(),
		    			    				CountryElement.getAttributeValue("Code"),
		    			    				CityElement.getAttributeValue("Ename"),
		    			    				CityElement.getAttributeValue("Ename"),
		    			    				CityElement.getAttributeValue("Name"),
		    			    				station,
		    			    				CountryElement.getAttributeValue("Continent"),
		    			    				CityElement.getAttributeValue("Postcode"),
		    			    				CityElement.getAttributeValue("City_zone"));
		    		    		}
		    		    	}
		    			}
		    		}
		    	}
		    }
		}
		// Reached when nothing matches or the station is not 0, 1 or 2.
		return null;
	}
		
	
	
	/**
	 * 取下一级地址
	 * @param addr
	 * @return
	 * @throws Throwable 
	 */
	public List<CAddress> getListAddressFromLocal(CAddress addr) throws Throwable{
		
		// Stays empty when the parent code is not found in the file.
		List<CAddress> result=new ArrayList<CAddress>();
		
		// Level 0 lists every State under the matching country, at level 1.
		if(addr.getStation()==0){
			List<XMLElement> Countrys=addressXML.getRootElement().getChildren("CountryRegion");
			for(XMLElement CountryElement:Countrys){
				if(addr.getCode().equalsIgnoreCase(CountryElement.getAttributeValue("Code"))){
					List<XMLElement> States=CountryElement.getChildren("State");
					for(XMLElement StateElement:States){
						// Each child carries its full ID, its country's code and its own joined
						// with ":".
						result.add(new CAddress(
			    				CountryElement.getAttributeValue("Code")+":"+StateElement.getAttributeValue("Code"),
			    				CountryElement.getAttributeValue("Code"),
			    				StateElement.getAttributeValue("Ename"),
			    				StateElement.getAttributeValue("Ename"),
			    				StateElement.getAttributeValue("Name"),
			    				1,
			    				CountryElement.getAttributeValue("Continent"),
			    				StateElement.getAttributeValue("Postcode"),
			    				StateElement.getAttributeValue("City_zone")));
					}
				}
			}
			return result;
		}
		else if(1==addr.getStation()){
			// The parent's ID is split into parts the same way as in getLocalAddressFromID.
			String address_id=addr.getCode();
			address_id=address_id.replace(":", " ");
			String [] adds=address_id.split(" ");
			
			List<XMLElement> Countrys=addressXML.getRootElement().getChildren("CountryRegion");
			for(XMLElement CountryElement:Countrys){
				if(adds[0].equalsIgnoreCase(CountryElement.getAttributeValue("Code"))){
					List<XMLElement> States=CountryElement.getChildren("State");
					for(XMLElement StateElement:States){
						if(adds[1].equalsIgnoreCase(StateElement.getAttributeValue("Code"))){
							List<XMLElement> Citys=StateElement.getChildren("City");
							for(XMLElement CityElement:Citys){
								// The city ID is rebuilt from the element codes as stored, so its
								// case can differ from the parent ID passed in.
								result.add(new CAddress(
					    		    			CountryElement.getAttributeValue("Code")+":"+StateElement.getAttributeValue("Code")+":"+CityElement.getAttributeValue("Code"),
				    		    				CountryElement.getAttributeValue("Code"),
				    		    				CityElement.getAttributeValue("Ename"),
				    		    				CityElement.getAttributeValue("Ename"),
				    		    				CityElement.getAttributeValue("Name"),
				    		    				2,
				    		    				CountryElement.getAttributeValue("Continent"),
				    		    				CityElement.getAttributeValue("Postcode"),
				    		    				CityElement.getAttributeValue("City_zone")));
							}
						}
					}
				}
			}
			return result;
		}
		else if(2<=addr.getStation()){
			return DatabaseAddress.getLowerLevelListFromDB(addr);
		}
		// Only a negative station reaches this point, giving an empty list.
		return result;
	}
	
	/**
	 * The countries of the file whose Continent is the continent's code, in file order.
	 */
	public List<CAddress> getCountryListFromContinent(CAddress continent) throws Exception{
		List<CAddress> result=new ArrayList<CAddress>();
		for(XMLElement CountryElement:addressXML.getRootElement().getChildren("CountryRegion")){
			// The continent is compared case-sensitively against each country's Continent
			// attribute.
			if(continent.getCode().equals(CountryElement.getAttributeValue("Continent"))){
				// Each country is looked up again by its code at level 0, which takes the first
				// country whose code matches ignoring case.
				result.add(getLocalAddressFromID(CountryElement.getAttributeValue("Code"),0));
			}
		}
		return result;
	}
}
