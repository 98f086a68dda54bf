package com.selroza.tools;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;


import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class HttpDNSUtils {

	Context context;
	LocationUtils locationutil;
	static final String HTTP_SUCCESS="http_success"; 
	static final String HTTP_FAILEDS="http_failed"; 
	static final String HTTPCODE_ERROR="httpcode_error"; 
	static final String HTTP_EXCEPTION="http_exception"; 
	static final String HTTP_SPEEDTEST_FAILED="http_speedTester_failed"; 

	/**
	 * The placeholders are filled in this order: lookup server host, host to resolve, client IP,
	 * cache-hit count, version; the int count prints as decimal through %s.
	 */
	private static String urlFormat = "http://%s/dns?host=%s&cip=%s&cachehit=%s&version=%s";


	private String cacheUrlFormat = "%s://%s:%s";

	private static final String TAGTEST = "HTTPDNS_TEST";

	public HttpDNSUtils(Context mContext)
	{
		context = mContext;
		// LocationUtils keeps a single instance, so only the first context passed in any instance
		// of this class is used.
		locationutil=LocationUtils.newInstance(context);
	}


	public Location getLocation(){
		Location location0=null;
		location0=locationutil.getLocation();
		return location0;
	}

	/**
	 * The new fix arrives later on a worker thread, so this returns whatever fix was cached before
	 * the request.
	 */
	public Location updateLocation(){
		Location location0=locationutil.updateLocation();

		if(location0 ==null)
			return null;

		return location0;

	}

	/**
	 * 是否是魅族系统
	 *
	 * @return true:是 false:否
	 *
	 */
	private boolean isFlyme() {
		boolean result = false;
		try {
			// getMethod throws when the method is absent, and the empty catch leaves result false;
			// when it returns, the method is never null.
			Method method = Build.class.getMethod("hasSmartBar");
			result = (method != null);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取系统属性 android.os.SystemProperties对应的Java类
	 *
	 */
	private String getSystemProperty(String key, String defaultValue) {
		String value = null;
		try {
			@SuppressWarnings("rawtypes")
			Class clz = Class.forName("android.os.SystemProperties");
			@SuppressWarnings("rawtypes")
			Method getMethod = clz.getMethod("get", new Class[] { String.class, String.class });
			value = (String) getMethod.invoke(clz, new Object[] { key, defaultValue });
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 是否是魅族Flyme系统(根据ro.build.display.id判断)
	 *
	 * @return true:是 false:否
	 *
	 */
	private boolean isMeizuM9() {
		String meizuFlymeOSFlag = getSystemProperty("ro.build.display.id", "");
		if (TextUtils.isEmpty(meizuFlymeOSFlag)) {
			return false;
		} else {
			// The lowercase check also matches mixed-case forms such as "Flyme".
			return meizuFlymeOSFlag.contains("flyme") || meizuFlymeOSFlag.toLowerCase().contains("flyme");
		}
	}	


	private String locationAddress=null;

	@SuppressWarnings("rawtypes")
	public String getLocalAddress() {

		// Cleared first, so any path that returns null also leaves the field null.
		locationAddress=null;


		if(context ==null)
		{
			return null;
		}

		ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conman.getActiveNetworkInfo();

		if(network !=null && network.isConnected())
		{
			// Mobile data is handled only when all the device checks pass; otherwise a mobile
			// connection falls through to null.
			if(network.getType() == ConnectivityManager.TYPE_MOBILE && !isFlyme() && !isMeizuM9() && Build.MODEL!=null && !Build.MODEL.equals("A680Q"))
			{
				try {
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
							InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
							// Returns the first non-loopback IPv4 address in interface enumeration
							// order, which need not be the cellular interface.
							if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
								locationAddress=inetAddress.getHostAddress();
								return inetAddress.getHostAddress();
							}
						}
					}
				} catch (SocketException ex) {
					ex.printStackTrace();
				}

			}else if(network.getType() == ConnectivityManager.TYPE_WIFI && context !=null)
			{
				try {	
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					int ipAddress = 0;
					if(wifiInfo!=null)
					{
						// Wi-Fi reports the address as an int with the first octet in the lowest
						// byte, which intToIp expects.
						ipAddress = wifiInfo.getIpAddress();
						locationAddress=intToIp(ipAddress);
						return intToIp(ipAddress);
					}

				}catch(Exception e)
				{
					e.printStackTrace();
				}

			}		
		}
		return null;
	}

	private String intToIp(int i) {
		return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF) + "."
				+ (i >> 24 & 0xFF);
	}

	public String getURLProtocal(String urlAddress)
	{
		if(urlAddress!=null && (urlAddress.contains("https://")))
		{
			return "https";
		}else{
			return "http";
		}	
	}

	public static String getURLHost(String urlAddress)
	{
		if(urlAddress!=null && urlAddress.contains("https://"))
		{
			String [] urlTmp0 = urlAddress.split("https://");
			if(urlTmp0!=null && urlTmp0.length>1)
				return urlTmp0[1];
		}else if(urlAddress!=null && urlAddress.contains("http://"))
		{
			String [] urlTmp0 = urlAddress.split("http://");
			if(urlTmp0!=null && urlTmp0.length>1)
				return urlTmp0[1];
		}
		return urlAddress;
	}

	public String getURLPort(String urlAddress)
	{
		if(urlAddress!=null && urlAddress.contains("https://"))
		{
			String [] urlTmp0 = urlAddress.split("https://");

			if(urlTmp0!=null && urlTmp0.length>1)
			{
				if(urlTmp0[1]!=null && urlTmp0[1].contains(":"))
				{
					// After the scheme is removed, the first colon separates host from port, and
					// the port ends at the first slash.
					String urlTmp1[]=urlTmp0[1].split(":");
					if(urlTmp1!=null && urlTmp1.length>1)
						return urlTmp1[1].split("/", -1)[0];		
				}
			}

			return "443";
		}else if(urlAddress!=null && urlAddress.contains("http://"))
		{
			String [] urlTmp0 = urlAddress.split("http://");

			if(urlTmp0!=null && urlTmp0.length>1)
			{
				if(urlTmp0[1].contains(":"))
				{
					String urlTmp1[]=urlTmp0[1].split(":");
					if(urlTmp1!=null && urlTmp1.length>1)
						return urlTmp1[1].split("/", -1)[0];		
				}
			}

			return "80";
		}else if(urlAddress!=null && urlAddress.contains(":"))
		{
			String urlTmp1[]=urlAddress.split(":");
			if(urlTmp1!=null && urlTmp1.length>1)
				return urlTmp1[1].split("/", -1)[0];		

			return "80";
		}else{
			return "80";
		}	
	}



	public String parseURLAddress(String urlAddress, String serverHost, int cacheHitCnt, String version)
	{
		if(urlAddress.contains("http://"))
		{
			String [] urlTmp0 = urlAddress.split("http://");

			if(urlTmp0!=null && urlTmp0.length>1)
			{
				// The colon is checked before the slash, so "a.com:8080/p" is cut at the colon and
				// "a.com/p" at the slash.
				if(urlTmp0[1]!=null && urlTmp0[1].contains(":"))
				{
					String urlTmp1[]=urlTmp0[1].split(":");
					return String.format(urlFormat,serverHost, urlTmp1[0],getLocalAddress(), cacheHitCnt, version);
				}else if(urlTmp0[1]!=null && urlTmp0[1].contains("/"))
				{
					String urlTmp1[]=urlTmp0[1].split("/");
					return String.format(urlFormat,serverHost, urlTmp1[0],getLocalAddress(), cacheHitCnt, version);
				}else
				{	
					return String.format(urlFormat,serverHost, urlTmp0[1],getLocalAddress(), cacheHitCnt, version);
				}

			}else
			{
				return String.format(urlFormat,serverHost, "",getLocalAddress(), cacheHitCnt, version);
			}

		}else if(urlAddress.contains("https://"))
		{
			String [] urlTmp0 = urlAddress.split("https://");

			if(urlTmp0!=null && urlTmp0.length>1)
			{
				if(urlTmp0[1]!=null && urlTmp0[1].contains(":"))
				{
					String urlTmp1[]=urlTmp0[1].split(":");
					return String.format(urlFormat,serverHost, urlTmp1[0],getLocalAddress(), cacheHitCnt, version);
				}else if(urlTmp0[1]!=null && urlTmp0[1].contains("/"))
				{
					String urlTmp1[]=urlTmp0[1].split("/");
					return String.format(urlFormat,serverHost, urlTmp1[0],getLocalAddress(), cacheHitCnt, version);
				}else
				{	
					return String.format(urlFormat,serverHost, urlTmp0[1],getLocalAddress(), cacheHitCnt, version);
				}

			}else
			{
				return String.format(urlFormat,serverHost, "",getLocalAddress(), cacheHitCnt, version);
			}

		}else
		{
			if(urlAddress!=null && urlAddress.contains(":"))
			{
				String urlTmp[]=urlAddress.split(":");
				return String.format(urlFormat,serverHost, urlTmp[0],getLocalAddress(), cacheHitCnt, version);
			}else if(urlAddress!=null && urlAddress.contains("/"))
			{
				String urlTmp[]=urlAddress.split("/");
				return String.format(urlFormat,serverHost, urlTmp[0],getLocalAddress(), cacheHitCnt, version);
			}else{
				return String.format(urlFormat,serverHost, urlAddress,getLocalAddress(), cacheHitCnt, version);	
			}
		}
	}



	public String getCacheURLAddress(String urlAddress, String protocal, String port)
	{

		if(urlAddress.contains(protocal+"://"))
		{
			String [] urlTmp0 = urlAddress.split(protocal+"://");

			if(urlTmp0!=null && urlTmp0.length>1)
			{
				if(urlTmp0[1]!=null && urlTmp0[1].contains(":"))
				{
					String urlTmp1[]=urlTmp0[1].split(":");
					return String.format(cacheUrlFormat,protocal, urlTmp1[0], port);
				}else if(urlTmp0[1]!=null && urlTmp0[1].contains("/"))
				{
					String urlTmp1[]=urlTmp0[1].split("/");
					return String.format(cacheUrlFormat,protocal, urlTmp1[0], port);
				}else
				{	
					return String.format(cacheUrlFormat,protocal, urlTmp0[1], port);
				}

			}else
			{
				return String.format(cacheUrlFormat,protocal, "", port);
			}

		}else
		{
			// Input without the given scheme: the host is taken up to the first colon, else the
			// first slash.
			if(urlAddress!=null && urlAddress.contains(":"))
			{
				String urlTmp[]=urlAddress.split(":");
				return String.format(cacheUrlFormat,protocal, urlTmp[0], port);
			}else if(urlAddress!=null && urlAddress.contains("/"))
			{
				String urlTmp[]=urlAddress.split("/");
				return String.format(cacheUrlFormat,protocal, urlTmp[0], port);
			}else{
				return String.format(cacheUrlFormat,protocal, urlAddress, port);	
			}
		}
	}





}
