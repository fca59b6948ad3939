/*
 * Collects device identifiers and build details through a lazily created shared instance, with a
 * static Context that every construction overwrites. Identifiers come from the telephony service,
 * falling back to the secure Android ID or the Wi-Fi MAC address, and are returned as MD5 hex or
 * AES-encrypted hex rather than raw. Model checks compare substrings of Build.MODEL, and the key
 * field is only stored and read back.
 */
package com.zalredex.android.platform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BzPhoneInfoInvestigator {

	/**
	 * Its bytes are the AES key, and the cipher accepts only 16, 24 or 32 bytes, so its length
	 * must stay at one of those.
	 */
	private final static String AES_KEY = "REPLACE_WITH_32_BYTE_AES_KEY_XXX";
	private static BzPhoneInfoInvestigator mPhoneInfo = null;
	
	protected String mDeviceId, mLineNumber; //Telephone manager items
	private String mKey;
	protected static Context mContext;
	
	private static final char[] HEX_CODE = "0123456789abcdef".toCharArray();
	
	/**
	 * Creates the instance on the first call only; later calls ignore their context argument.
	 */
	public static BzPhoneInfoInvestigator getInstance(Context context){
		if( mPhoneInfo == null){
			mPhoneInfo = new BzPhoneInfoInvestigator(context);
		}
		return mPhoneInfo;
	}
	public BzPhoneInfoInvestigator(Context context){
		mContext = context;
		mKey = null;
		mLineNumber = null;
		mDeviceId = null;
	}
	
	public String getDeviceCode(){
		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// A null telephony ID falls back to the secure Android ID, and "None" is returned when
		// both are null.
		mDeviceId =  telManager.getDeviceId();
		if (mDeviceId == null) {
	        mDeviceId = Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID); 
	        if (mDeviceId == null)
	        	return "None";
	    }
		return getMd5(mDeviceId);
	}
	
	public String getDeviceCodeAES(){
		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId =  telManager.getDeviceId();
		if (deviceId == null) {
			WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = manager.getConnectionInfo();
			// The "wf" prefix keeps MAC-based input distinct from a telephony ID before
			// encryption, and colons are stripped.
			String MACAddress = "wf"+wifiInfo.getMacAddress();
			MACAddress = MACAddress.replace(":", "");
			try {
				return getAES(MACAddress);
			} catch (Exception e) {
				return "";
			}
		}
		else{
			try {
				return getAES(deviceId);
			} catch (Exception e) {
				return "";
			}
		}
		
	}
	
	
	public String getPhoneID(){
		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mLineNumber = telManager.getLine1Number();
		// The line number can be null, for instance when the SIM does not expose it, giving
		// "None".
		if( mLineNumber == null )
			return  "None";
		return getMd5(mLineNumber);
	}
	
	public String getMd5(String s) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			byte[] messageDigest = md.digest(s.getBytes());
			
			// Signum 1 reads the digest as positive, and toString(16) drops leading zeros, so a
			// digest starting with byte 0x0f gives 31 characters that the loop pads to "0f...".
			BigInteger number = new BigInteger(1,messageDigest);
			String md5 = number.toString(16);

			while (md5.length() < 32)
				md5 = "0" + md5;

			return md5;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable.
		return null;

	}
	
	public String getOS(){
		return "Android "+Build.VERSION.SDK_INT;
	}
	
	public int getOSInt(){
		return Build.VERSION.SDK_INT;
	}
	
	public String getDeviceType(){
		return Build.MODEL;
	}
	
	public String getPackageName(){
		return mContext.getPackageName();
	}
	
	public String getAppVersion(){
	    String appVersion = "Unknown";
	    try {
	        String packageName = mContext.getPackageName();
	        PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
	        appVersion = packageInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) { }
	    	    
	    return appVersion;
	}
	
	public boolean isGalaxySeries(){
		// A substring test matches any model containing the code, so "SHW-M250S" passes the
		// "SHW-M250" check below.
		return getDeviceType().contains("SHW-M");
	}
	
	public boolean isGalaxyS(){
		return ( getDeviceType().contains("SHW-M110") || getDeviceType().contains("SHW-M130") );
	}
	
	
	public boolean isGalaxyS2(){
		return ( getDeviceType().contains("SHW-M250") );
	}
	
	public boolean isNexusS(){
		return ( getDeviceType().contains("Nexus S") );
	}
	
	public boolean isVegaRacer(){
		return ( getDeviceType().contains("IM-A770") );
	}
	
	public boolean isOptimus3D(){
		return ( getDeviceType().contains("LG-SU760") );
	}
	
	public void setKey(String key){
		// A null argument keeps the previous key.
		if(key != null)
		mKey = key;
	}
	
	public String getKey(){
		return mKey;
	}
	
	private String getAES(String msg) throws Exception{
		SecretKeySpec skeySpec = new SecretKeySpec(AES_KEY.getBytes(), "AES");
		// ECB with PKCS5 padding maps the same input to the same hex each time, and output grows
		// to the next multiple of 16 bytes, so 15 bytes become 16 and 16 become 32.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(msg.getBytes());
		
		return byteArrayToHex(encrypted);
	}
	
	private String byteArrayToHex(byte[] ba) {
		if (ba == null || ba.length == 0) {
			return null;
		}
		 
		StringBuilder sb = new StringBuilder(ba.length * 2);
		for (int x = 0; x < ba.length; x++) {
			// The shift sign-extends negative bytes and the 0x0f mask discards that, so byte -1
			// gives "ff".
			sb.append(HEX_CODE[(ba[x] >> 4) & 0x0f]);
			sb.append(HEX_CODE[ba[x] & 0x0f]);
		}
		 
		return sb.toString();
	}

}
