/*
 * Gathers the app's helpers for WAS requests, market and share intents, the clipboard, toasts and
 * exiting. getAd, getIntroMsg and sendPushToken each add a path under IConstants.WAS_URL and go
 * through callWas, which blocks its caller until a worker thread brings the body, or null on any
 * failure.
 */
package mp.random.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.FutureTask;

import mp.random.emoticon.R;

public class MyUtil {
	public static boolean isNumber(String s) {
		// One or more ASCII digits only: "210" passes, while null, "" and "2.1" fail.
		return s != null && s.matches("[0-9]+");
	}

	public static ContextThemeWrapper getAlerTheme(Context context) {
		return new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
	}

	public static void EXIT_APP() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** The WAS's ad settings, or null when it does not answer. */
	public static Ad getAd() {
		String text = callWas("ad?app=" + IConstants.PACKAGE_NAME);
		if (text == null) {
			return null;
		}
		Properties p = new Properties();
		try {
			// An empty body loads no keys, giving an Ad whose fields are all null rather than
			// null.
			p.load(new StringReader(text));
		} catch (Exception e) {
			return null;
		}
		return new Ad(p);
	}

	public static String getIntroMsg() {
		String msg = callWas("intro?app=" + IConstants.PACKAGE_NAME);
		return msg == null ? "" : msg;
	}

	public static void sendPushToken(String token, String deviceId) {
		// The answer is ignored; encoding keeps a token or id holding & or = from breaking the
		// query.
		callWas("token?app=" + IConstants.PACKAGE_NAME + "&token=" + encode(token) + "&deviceId=" + encode(deviceId));
	}

	public static Intent goMarket() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + IConstants.PACKAGE_NAME));
	}

	public static Intent goDevMarket() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + IConstants.DEV_NAME));
	}

	public static Intent goFaceBookShare() {
		String page = "https://play.google.com/store/apps/details?id=" + IConstants.PACKAGE_NAME;
		// The store page is encoded because it travels as the u parameter, so it starts
		// u=https%3A%2F%2F.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + encode(page)));
	}

	public static void clipCopy(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("emoticon", text));
	}

	public static void TOAST_SHORT(Context context, String msg) {
		// Posting to the main looper lets any thread ask for a toast; it appears once that looper
		// runs the post.
		new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Android forbids network calls on the main thread, so a worker makes the call and the caller waits.
	private static String callWas(String path) {
		FutureTask<String> call = new FutureTask<>(() -> {
			HttpURLConnection con = (HttpURLConnection) new URL(IConstants.WAS_URL + path).openConnection();
			con.setConnectTimeout(3000);
			con.setReadTimeout(3000);
			try (InputStream in = con.getInputStream()) {
				// The \\A delimiter makes next() return the whole stream as one token; an empty
				// body has no token, hence the empty string.
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
				return scanner.hasNext() ? scanner.next() : "";
			} finally {
				con.disconnect();
			}
		});
		new Thread(call).start();
		try {
			// get() has no limit of its own, so the 3-second connect and read timeouts bound the
			// wait; an error status, timeout or interrupt all end as null.
			return call.get();
		} catch (Exception e) {
			return null;
		}
	}
}
