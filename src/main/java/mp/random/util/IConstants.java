package mp.random.util;

public interface IConstants {
	String PACKAGE_NAME = "mp.random.emoticon";

	// AdMob's published sample unit ids
	String ADMOB_BANNER_KEY = "ca-app-pub-3940256099942544/6300978111";
	String ADMOB_MID_KEY = "ca-app-pub-3940256099942544/6300978111";
	String ADMOB_FULL_KEY = "ca-app-pub-3940256099942544/1033173712";

	// The app server (WAS); stubs/was/WasServer.java serves it on this machine.
	String WAS_URL = "http://localhost:8089/";

	// Publisher name for the developer's page on the market
	String DEV_NAME = "mp.random";
}
