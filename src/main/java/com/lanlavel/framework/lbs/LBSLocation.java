/*
 * Holds one location result in public fields that callers read and set directly. These are the
 * provider that produced it, longitude and latitude, a GPS offset-adjusted pair, an optional
 * accuracy kept as a string, and address parts. locationType starts as SIMPLE_Location until
 * whoever fills the object changes it.
 */
package com.lanlavel.framework.lbs;

public class LBSLocation {

	/**
	 * The four values match the four lookup kinds that LBSManager's fallback chains move between:
	 * network, GPS, cell and wifi MAC.
	 */
	public	static	enum	ProviderType{
		
		GPS_PROVIDER,NETWORK_PROVIDER,CELL_PROVIDER,MAC_PROVIDER
	}
	
	/**
	 * LocationType表示定位的数据类型，SIMPLE_Location表示简单的定位位置信息（经纬度）DETAIL_LOCATION表示详细定位信息（包括地址定位信息）
	 */
	public	static	enum	LocationType{
		
		SIMPLE_Location,DETAIL_LOCATION
	}
	
	/**
	 * 定位数据类型
	 */
	public	LocationType	locationType = LocationType.SIMPLE_Location;
	
	/**
	  * 表示定位提供者
	 */
	public	ProviderType	locationProvider;
	/**
	 * 表示经度
	 */
	public	double		longitude;
	
	/**
	 * 表示纬度
	 */
	public	double		latitude;
	
	/**
	 * 表示精度（可为空）
	 */
	public	String		accuracy;
	
	/**
     * 表示经度加偏移量（针对GPS）后的定位
     */
    public  double      offsetlng;
    
    /**
     * 表示纬度加偏移量（针对GPS）后的定位
     */
    public  double      offsetlat;
	
	/**
	  * 表示国家(China)
	 */
	public	String		country;
	
	/**
	  * 表示国际编码(CN)
	 */
	public	String		countryCode;
	
	/**
	 * 表示省份(Shanghai)
	 */
	public	String		region;
	
	/**
	 * 表示城市(Shanghai)
	 */
	public	String		city;
	
	/**
	 * 表示街道
	 */
	public	String		street;
	
	/**
	 * 表示街道门牌号
	 */
	public	String		streetNumber;
}
