/*
 * Sends XML service requests from the client to one of two portal servers, a main one and a clone.
 * Their addresses, data key, encodings and encryption flags are read from ClientConfig.xml when
 * the class loads. All settings and the two in-flight counters are static, so every caller of the
 * shared instance sees the same state, including changes made by the URL setters. The balanced
 * invokeService picks a portal from load_rate and the current counters, raises that portal's
 * counter around the SITAgent call, and on any Throwable retries once on the other portal. The
 * URL-taking overload does no balancing and rethrows failures.
 */
package poss.client.api;

import poss.client.common.Debug;
import poss.net.SITAgent;
import poss.util.Path;
import poss.xml.XMLBuilder;
import poss.xml.XMLElement;
import poss.xml.XMLObject;
import poss.xml.XMLOutputter;

/**
 * SIT(Service Invoke Tools),
 * 客户端SDK的服务调用类,主要用来与poss进行交互
 */
public class SIT
{
    // a singleton
    private static SIT instance = null;

    /**
     * Set to true before the config is parsed, so it stays true even when loading fails part-way.
     */
    private static boolean isInit = false;

    private static String realURL = "";

    private static String cloneURL = "";

    /**
     * Number of requests currently in flight under the main portal's count, including those made
     * through the URL-taking overload; it changes only through the synchronized helpers below.
     */
    private static int realCount = 0;

    /**
     * Number of balanced requests currently in flight that started on the clone portal.
     */
    private static int cloneCount = 0;

    /**
     * Percentage taken from load_rate. At 100 or more, every balanced request goes to the main
     * portal first; lower values cap the main portal's share of in-flight requests. It stays 100
     * if the config cannot be read up to that element.
     */
    private static int realRate =100;

    private static String dataKey;

    private static String transmitcode;

    private static String contentcode;

    private static boolean encrypt;

    private static boolean decrypt;

    /**
     * Config/Client/ClientConfig.xml under Path.getPath(), joined with the platform file
     * separator.
     */
    private final static String path = Path.getPath() + "Config"
        + System.getProperty("file.separator") + "Client"
        + System.getProperty("file.separator") + "ClientConfig.xml";

    static
    {
        if (!isInit)
        {
            isInit = true;
            // Fields are assigned in order, so a failure part-way, such as a non-numeric load_rate
            // throwing NumberFormatException, leaves the earlier fields set and the later ones at
            // their defaults; the error is only printed and the class still loads.
            try
            {
                XMLObject xml = XMLBuilder.getXMLByFile(path);
                XMLElement root = xml.getRootElement();
                XMLElement conf = root.getChild("SITConfig");
                XMLElement portal = conf.getChild("PortalServer");
                XMLElement portalclone = conf.getChild("PortalClone");
                XMLElement encode = conf.getChild("Encode");
                XMLElement security = conf.getChild("Security");
                realURL = portal.getChild("Protocol").getTextTrim();
                realURL += "://";
                realURL += portal.getChild("Ip").getTextTrim();
                realURL += ":";
                realURL += portal.getChild("Port").getTextTrim();
                realURL += portal.getChild("Service").getTextTrim();

                dataKey = portal.getChild("DataKey").getTextTrim();

                realRate = Integer.valueOf(portal.getChild("load_rate").getTextTrim()).intValue();

                cloneURL = portalclone.getChild("Protocol").getTextTrim();
                cloneURL += "://";
                cloneURL += portalclone.getChild("Ip").getTextTrim();
                cloneURL += ":";
                cloneURL += portalclone.getChild("Port").getTextTrim();
                cloneURL += portalclone.getChild("Service").getTextTrim();

                transmitcode = encode.getChild("TransmitCode").getTextTrim();
                contentcode = encode.getChild("ContentCode").getTextTrim();
                // Any text other than true, in any letter case, leaves the flag false.
                encrypt = security.getChild("Encrypt").getTextTrim().equalsIgnoreCase("true");
                decrypt = security.getChild("Decrypt").getTextTrim().equalsIgnoreCase("true");

            }
            catch (Throwable ex)
            {
                ex.printStackTrace();
            }

        }
    }

    private SIT()
    {
    }

    /**
     * Creates the instance on the first call; the instance holds no state of its own, since
     * everything it uses is static.
     */
    public static SIT getInstance()
    {
        if (instance == null)
            instance = new SIT();
        return instance;
    }

    /**
     * Replaces the main portal address for every user of the class, and affects only calls made
     * after it.
     */
    public void setRealPortalURL(String strPortalURL)
    {
        realURL = strPortalURL;
    }

    public void setClonePortalURL(String strPortalURL)
    {
        cloneURL = strPortalURL;
    }

    /**
     * The counter helpers share the class lock, so each single read or update is atomic on its
     * own.
     */
    private synchronized static int getRealCount()
    {
        return realCount;
    }

    private synchronized static int getCloneCount()
    {
        return cloneCount;
    }

    private synchronized static void setRealCountAdd()
    {
        realCount++;
    }

    private synchronized static void setCloneCountAdd()
    {
        cloneCount++;
    }

    private synchronized static void setRealCountDec()
    {
        realCount--;
    }

    private synchronized static void setCloneCountDec()
    {
        cloneCount--;
    }

    /**
     * 使用默认地址进行服务调用,不一定是真实的服务提供机器IP地址
     * 返回String类型的执行结果
     */
    public String invokeService(XMLObject pRequest) throws Throwable
    {

        String result = null;

        // With realRate of 100 or more the counters are not consulted. The main portal is always
        // tried first and the clone only after a Throwable. If the clone call also fails, its
        // Throwable reaches the caller after the finally has decremented realCount.
        if (realRate >= 100)
        {
            try
            {
                // take RealServer
                setRealCountAdd();
                if (Debug.getInstance().getConfig().debug_is_out)
                {
                    Debug.getInstance().outDebug("$$ Request Info,From Client Send To Main Portal:\n");
                    Debug.getInstance().outDebug(XMLOutputter.outputString(pRequest, contentcode));
                }
                result = SITAgent.invokeService(pRequest, realURL, true, contentcode, transmitcode,
                    dataKey, encrypt, decrypt);
                if (Debug.getInstance().getConfig().debug_is_out)
                {
                    Debug.getInstance().outDebug("$$(poss.client.api.SIT)Result Info,From Client By Main Portal:\n");
                    Debug.getInstance().outDebug(result);
                }
            }
            catch (Throwable ex)
            {
                Debug.getInstance().outThrowable(
                    "(poss.client.api.SIT)主PortalServer访问失败,尝试使用克隆Portal！", ex);

                // retry CloneServer
                result = SITAgent.invokeService(pRequest, cloneURL, true, contentcode, transmitcode,
                    dataKey, encrypt, decrypt);
                if (Debug.getInstance().getConfig().debug_is_out)
                {
                    Debug.getInstance().outDebug("$$(poss.client.api.SIT)Result Info,From Client By Clone Portal:\n");
                    Debug.getInstance().outDebug(result);
                }
            }
            finally
            {
                setRealCountDec();
            }

            return result;
        }
        else
        {
            // compute the share of requests currently on the real server
            int clone = getCloneCount();
            int real = getRealCount();
            int t = 0;
            // When nothing is in flight, t stays 0; this avoids dividing by zero and sends the
            // request to the main portal. Integer division truncates: with real 2 and clone 1, t
            // is 200/3 = 66.
            if ((clone != 0) || (real != 0))
                t = 100 * real / (clone + real);
            // Example with realRate 70: real 2 and clone 1 give 66, so the main portal is used;
            // real 3 and clone 1 give 75, so the clone is used. A negative realRate sends every
            // balanced request to the clone first.
            if (t <= realRate)
            {
                // take RealServer
                setRealCountAdd();
                // The counter was raised just before this try, so the finally always undoes
                // exactly one increment, whether the main call, the fallback, or both fail.
                try
                {
                    if (Debug.getInstance().getConfig().debug_is_out)
                    {
                        Debug.getInstance().outDebug("$$(poss.client.api.SIT)Request Info,From Client Send To Main Portal(1):\n");
                        Debug.getInstance().outDebug(XMLOutputter.outputString(pRequest));
                    }
                    result = SITAgent.invokeService(pRequest, realURL, true, contentcode,
                        transmitcode, dataKey, encrypt, decrypt);
                    if (Debug.getInstance().getConfig().debug_is_out) {
                    	Debug.getInstance().outDebug("$$(poss.client.api.SIT)Result Info,From Client By Main Portal(1):\n");
                    	Debug.getInstance().outDebug(result);
                    }
                }
                catch (Throwable ex)
                {
                    Debug.getInstance().outThrowable("主PortalServer访问失败,尝试使用克隆Portal！",ex);
                    // retry CloneServer
                    result = SITAgent.invokeService(pRequest, cloneURL, true, contentcode,
                        transmitcode, dataKey, encrypt, decrypt);
                    if (Debug.getInstance().getConfig().debug_is_out) {
                    	Debug.getInstance().outDebug("$$(poss.client.api.SIT)Result Info,From Client By Clone Portal(2):\n");
                    	Debug.getInstance().outDebug(result);
                    }
                }
                finally
                {
                    setRealCountDec();
                }

                return result;
            }
            else
            {
                // take CloneServer
                setCloneCountAdd();
                // Mirrors the main-portal path. The request stays counted under cloneCount for the
                // whole call, including the fallback to the main portal.
                try
                {
                    if (Debug.getInstance().getConfig().debug_is_out)
                    {
                        Debug.getInstance().outDebug("$$(poss.client.api.SIT)Request Info,From Client Send To Clone Portal:\n");
                        Debug.getInstance().outDebug(XMLOutputter.outputString(pRequest));
                    }
                    result = SITAgent.invokeService(pRequest, cloneURL, true, contentcode,
                        transmitcode, dataKey, encrypt, decrypt);
                    if (Debug.getInstance().getConfig().debug_is_out)
                    {
                        Debug.getInstance().outDebug("$$(poss.client.api.SIT)Result Info,From Client By Clone Portal:\n");
                        Debug.getInstance().outDebug(result);
                    }
                }
                catch (Throwable ex)
                {
                    // A failed clone call falls back once to the main portal; a Throwable from
                    // that call goes to the caller.
                    Debug.getInstance().outThrowable(
                        "克隆PortalServer访问失败,尝试使用主Portal！", ex);
                    // retry realServer
                    result = SITAgent.invokeService(pRequest, realURL, true, contentcode,
                        transmitcode, dataKey, encrypt, decrypt);
                    if (Debug.getInstance().getConfig().debug_is_out)
                    {
                        Debug.getInstance().outDebug("$$(poss.client.api.SIT)Result Info,From Client By Main Portal(2):\n");
                        Debug.getInstance().outDebug(result);
                    }
                }
                finally
                {
                    setCloneCountDec();
                }

                return result;
            }
        }
    }

    /**
     * 指定服务地址,这个方法访问平台将不再进行负载均衡的处理
     * 返回String类型的执行结果
     */
    public String invokeService(XMLObject pRequest, String strURL) throws Throwable
    {
        String result = null;

        // Counted under realCount even though strURL may be any address, so these calls raise the
        // main portal's share seen by concurrent balanced calls.
        try
        {
            // take RealServer
            setRealCountAdd();
            if (Debug.getInstance().getConfig().debug_is_out)
            {
                Debug.getInstance().outDebug("$$ Request Info,From Client Send To:"+strURL);
                Debug.getInstance().outDebug(XMLOutputter.outputString(pRequest, contentcode));
            }
            result = SITAgent.invokeService(pRequest, strURL, true, contentcode, transmitcode,
                dataKey, encrypt, decrypt);
            if (Debug.getInstance().getConfig().debug_is_out)
            {
                Debug.getInstance().outDebug("$$(poss.client.api.SIT)Result Info,From Client By:"+strURL);
                Debug.getInstance().outDebug(result);
            }
        }
        catch (Throwable ex)
        {
        	// The error is logged and handed on to the caller.
        	Debug.getInstance().outThrowable("Fail to connct:"+strURL,ex);
        	// Rethrown unchanged after logging; there is no fallback here, and the finally still
        	// decrements realCount.
        	throw ex;
        }
        finally
        {
            setRealCountDec();
        }

        return result;

    }

}
