/*
 * Holds, as raw strings, the version and ad settings that MyUtil.getAd parses from the WAS's
 * Properties answer; the object is built once from those properties and never changes.
 */
package mp.random.util;

import java.io.Serializable;
import java.util.Properties;

/**
 * Ad and version settings that the WAS answers for this app.
 */
public class Ad implements Serializable {
	private final String version;
	private final String adType;
	private final String adTypeFull;
	private final String admobBannerAdFlag;
	private final String admobMidAdFlag;
	private final String admobFullAdFlag;
	private final String introFlag;

	/**
	 * Each field takes the property with its own name, so a key the answer lacks leaves that field
	 * null rather than giving a default.
	 */
	public Ad(Properties p) {
		version = p.getProperty("version");
		adType = p.getProperty("adType");
		adTypeFull = p.getProperty("adTypeFull");
		admobBannerAdFlag = p.getProperty("admobBannerAdFlag");
		admobMidAdFlag = p.getProperty("admobMidAdFlag");
		admobFullAdFlag = p.getProperty("admobFullAdFlag");
		introFlag = p.getProperty("introFlag");
	}

	public String getVersion() { return version; }
	public String getAdType() { return adType; }
	public String getAdTypeFull() { return adTypeFull; }
	public String getAdmobBannerAdFlag() { return admobBannerAdFlag; }
	public String getAdmobMidAdFlag() { return admobMidAdFlag; }
	public String getAdmobFullAdFlag() { return admobFullAdFlag; }
	public String getIntroFlag() { return introFlag; }
}
