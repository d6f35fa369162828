/*
 * Keeps the intro's hide choice and the yyyyMMdd day it was made in the private "intro"
 * preferences; initIntroViewYN turns them into the shared static viewYn.
 */
package mp.random.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Whether the intro message may show: "N" stored today hides it until tomorrow.
 */
public class IntroMsg {
	public static String viewYn = "Y";

	private final SharedPreferences prefs;

	public IntroMsg(Context context) {
		prefs = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
	}

	public void initIntroViewYN() {
		// Hidden only if "N" was stored today: "N" stored on 20000101 and read on any later day
		// gives "Y", as does no stored value.
		boolean hiddenToday = "N".equals(prefs.getString("viewYn", "Y")) && today().equals(prefs.getString("day", ""));
		viewYn = hiddenToday ? "N" : "Y";
	}

	public void setViewYn_Y() {
		prefs.edit().putString("viewYn", "Y").apply();
	}

	public void setViewYn_N() {
		prefs.edit().putString("viewYn", "N").putString("day", today()).apply();
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
