/*
 * Builds request packets for the saweatherserv business through SPBase.getXMLObject, one builder
 * per function name: add, del, query, update and syncWeatherInfo. Single-record builders fill one
 * information element with attributes, passing each value through format. List variants forward
 * elements the caller has already built. DatabaseWeather passes the packQuery result to
 * BaseFun.getResultDataElement to read rows.
 */
package poss.weather.api;

import java.util.ArrayList;

import poss.client.common.SPBase;
import poss.xml.XMLElement;
import poss.xml.XMLObject;

/**
 * 天气组件
 */
public final class POSSWeatherSP extends SPBase
{
  /**
   * Business name given to every packet built here.
   */
  private final static String business = "saweatherserv";

  /**
   * 同步添加
   */
  public static final XMLObject packAddList(
      String pIP, String pRouteNote, String pOP, String pOPPIN,
      String pCustomer, String pCustomerPIN,
      ArrayList<XMLElement> pInfoList)
  {
    // No format call is made here on the list elements; they reach getXMLObject exactly as the
    // caller built them.
    return getXMLObject(
        pIP, pRouteNote, pOP, pOPPIN,
        pCustomer, pCustomerPIN,
        business,
        "add",
        pInfoList);
  }

  /**
   * 同步添加
   */
  public static final XMLObject packAddSingle(
      String pIP, String pRouteNote, String pOP, String pOPPIN,
      String pCustomer, String pCustomerPIN,
      String pADDRESS_ID, String pWEATHER_DATE, String pWEATHER_DETAIL, String pLOW_TEMP,
      String pHIGH_TEMP, String pNOW_TEMPERATURE, String pTHE_WIND, String pWIND_SPEED,
      String pHUMIDITY, String pWEATHER_STATUS, String pWEEK_DATE)
  {
    // The add packet has no weather_id attribute; the record is described only by address_id and
    // the data fields.
    XMLElement information = getInformation();
    information.addAttribute("address_id", format(pADDRESS_ID));
    information.addAttribute("weather_date", format(pWEATHER_DATE));
    information.addAttribute("weather_detail", format(pWEATHER_DETAIL));
    information.addAttribute("low_temp", format(pLOW_TEMP));
    information.addAttribute("high_temp", format(pHIGH_TEMP));
    information.addAttribute("now_temperature", format(pNOW_TEMPERATURE));
    information.addAttribute("the_wind", format(pTHE_WIND));
    information.addAttribute("wind_speed", format(pWIND_SPEED));
    information.addAttribute("humidity", format(pHUMIDITY));
    information.addAttribute("weather_status", format(pWEATHER_STATUS));
    information.addAttribute("week_date", format(pWEEK_DATE));
    // Shares the add function name with packAddList, so a single add and a list add differ only in
    // their information payload.
    return getXMLObject(
        pIP, pRouteNote, pOP, pOPPIN,
        pCustomer, pCustomerPIN,
        business,
        "add",
        information);
  }

  /**
   * 同步删除
   */
  public static final XMLObject packDelList(
      String pIP, String pRouteNote, String pOP, String pOPPIN,
      String pCustomer, String pCustomerPIN,
      ArrayList<XMLElement> pInfoList)
  {
    return getXMLObject(
        pIP, pRouteNote, pOP, pOPPIN,
        pCustomer, pCustomerPIN,
        business,
        "del",
        pInfoList);
  }

  /**
   * 同步删除
   */
  public static final XMLObject packDelSingle(
      String pIP, String pRouteNote, String pOP, String pOPPIN,
      String pCustomer, String pCustomerPIN,
      String pWEATHER_ID, String pADDRESS_ID, String pWEATHER_DATE)
  {
    // The delete packet carries only these three identifying attributes, each passed through
    // format.
    XMLElement information = getInformation();
    information.addAttribute("weather_id", format(pWEATHER_ID));
    information.addAttribute("address_id", format(pADDRESS_ID));
    information.addAttribute("weather_date", format(pWEATHER_DATE));
    return getXMLObject(
        pIP, pRouteNote, pOP, pOPPIN,
        pCustomer, pCustomerPIN,
        business,
        "del",
        information);
  }

  /**
   * 同步查询
   */
  public static final XMLObject packQuery(
      String pIP, String pRouteNote, String pOP, String pOPPIN,
      String pCustomer, String pCustomerPIN,
      String pWEATHER_ID, String pADDRESS_ID, String pWEATHER_DATE, String pLOW_TEMP, String pHIGH_TEMP,
      String pNOW_TEMPERATURE, String pTHE_WIND, String pWIND_SPEED, String pHUMIDITY, String pWEATHER_STATUS,
      String pWEEK_DATE, String pQueryType, String pPage, String pSize)
  {
    // Unlike the other single-record builders, this takes its element from getInformationAddPage,
    // so it also carries query type, page and size; DatabaseWeather passes Single, 1 and 1. The
    // query packet has no weather_detail attribute, so it cannot filter on that field.
    XMLElement information = getInformationAddPage(pQueryType, pPage, pSize);
    information.addAttribute("weather_id", format(pWEATHER_ID));
    information.addAttribute("address_id", format(pADDRESS_ID));
    information.addAttribute("weather_date", format(pWEATHER_DATE));
    information.addAttribute("low_temp", format(pLOW_TEMP));
    information.addAttribute("high_temp", format(pHIGH_TEMP));
    information.addAttribute("now_temperature", format(pNOW_TEMPERATURE));
    information.addAttribute("the_wind", format(pTHE_WIND));
    information.addAttribute("wind_speed", format(pWIND_SPEED));
    information.addAttribute("humidity", format(pHUMIDITY));
    information.addAttribute("weather_status", format(pWEATHER_STATUS));
    information.addAttribute("week_date", format(pWEEK_DATE));
    return getXMLObject(
        pIP, pRouteNote, pOP, pOPPIN,
        pCustomer, pCustomerPIN,
        business,
        "query",
        information);
  }

  /**
   * 同步更新
   */
  public static final XMLObject packUpdate(
      String pIP, String pRouteNote, String pOP, String pOPPIN,
      String pCustomer, String pCustomerPIN,
      String pWEATHER_ID, String pADDRESS_ID, String pWEATHER_DATE, String pNewWEATHER_DATE,
      String pNewWEATHER_DETAIL, String pNewLOW_TEMP, String pNewHIGH_TEMP, String pNewNOW_TEMPERATURE,
      String pNewTHE_WIND, String pNewWIND_SPEED, String pNewHUMIDITY, String pNewWEATHER_STATUS, String pNewWEEK_DATE)
  {
    // The first three attributes identify the record and keep their plain names. Every replacement
    // value goes under a new_ prefixed name; for example, pNewLOW_TEMP is sent as new_low_temp.
    // weather_id and address_id have no new_ counterpart.
    XMLElement information = getInformation();
    information.addAttribute("weather_id", format(pWEATHER_ID));
    information.addAttribute("address_id", format(pADDRESS_ID));
    information.addAttribute("weather_date", format(pWEATHER_DATE));
    information.addAttribute("new_weather_date", format(pNewWEATHER_DATE));
    information.addAttribute("new_weather_detail", format(pNewWEATHER_DETAIL));
    information.addAttribute("new_low_temp", format(pNewLOW_TEMP));
    information.addAttribute("new_high_temp", format(pNewHIGH_TEMP));
    information.addAttribute("new_now_temperature", format(pNewNOW_TEMPERATURE));
    information.addAttribute("new_the_wind", format(pNewTHE_WIND));
    information.addAttribute("new_wind_speed", format(pNewWIND_SPEED));
    information.addAttribute("new_humidity", format(pNewHUMIDITY));
    information.addAttribute("new_weather_status", format(pNewWEATHER_STATUS));
    information.addAttribute("new_week_date", format(pNewWEEK_DATE));
    return getXMLObject(
        pIP, pRouteNote, pOP, pOPPIN,
        pCustomer, pCustomerPIN,
        business,
        "update",
        information);
  }

  /**
   * 同步天气信息
   */
  public static final XMLObject packSyncWeather(
      String pIP, String pRouteNote, String pOP, String pOPPIN,
      String pCustomer, String pCustomerPIN,
      String pADDRESS_ID)
  {
    // Carries only address_id, sent under the syncWeatherInfo function name.
    XMLElement information = getInformation();
    information.addAttribute("address_id", format(pADDRESS_ID));
    return getXMLObject(
        pIP, pRouteNote, pOP, pOPPIN,
        pCustomer, pCustomerPIN,
        business,
        "syncWeatherInfo",
        information);
  }

}
