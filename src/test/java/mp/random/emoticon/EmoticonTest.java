/*
 * Drives the app under Robolectric against a local WAS process, checking launch, ads, the intro,
 * permissions, push, keys and the page bridge. Each test first resets the server's settings, may
 * append its own lines, then calls Start.launch and inspects main, splash and dialogs through the
 * helpers here. The server process is shared by every test and rereads its settings at each
 * request, so a rewrite takes effect on the next call.
 */
package mp.random.emoticon;

import static mp.random.emoticon.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import mp.random.util.IntroMsg;
import mp.random.util.MyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmoticonTest {
    /**
     * Settings file passed to the server, and its stdout log, where its start line and each
     * received token are read back.
     */
    static final Path SETTINGS = Path.of("target/was.properties");
    static final Path LOG = Path.of("target/was.log");
    static Process was;

    /** Runs the WAS stand-in once, answering its own settings with these lines over them. */
    static void was(String... lines) throws Exception {
        // The base file comes first, so an appended key such as version=210 overrides its earlier
        // value once getAd loads the text as Properties, where the last value of a key wins.
        Files.writeString(SETTINGS, Files.readString(Path.of("stubs/was/was.properties")) + String.join("\n", lines));
        // Only the first call starts the process; later calls just rewrite the file.
        if (was == null) {
            was = new ProcessBuilder("java", "stubs/was/WasServer.java", SETTINGS.toString()).redirectOutput(LOG.toFile()).start();
            // The static field keeps the process across tests, so it is destroyed only when the
            // test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(was::destroy));
            // Polls the log every 100 ms for the start line, up to 300 tries or about 30 seconds,
            // then carries on whether or not it appeared.
            for (int i = 0; i < 300 && !Files.readString(LOG).contains("WAS on"); i++) {
                Thread.sleep(100);
            }
        }
    }

    @Before
    public void defaults() throws Exception {
        // Rewriting with no extra lines undoes whatever an earlier test appended.
        was();
    }

    static WebView webView() {
        return main.findViewById(R.id.webView);
    }

    static Emoticon_MAIN.AndroidBridge bridge() {
        // The object the page reaches under the name "android".
        return (Emoticon_MAIN.AndroidBridge) shadowOf(webView()).getJavascriptInterface("android");
    }

    static String banner() {
        return ((TextView) main.findViewById(R.id.admob_banner_area)).getText().toString();
    }

    static Dialog latest() {
        // Idling first runs posted work, so a dialog shown from a post is already the latest.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static void click(String word) {
        // Clicks every touchable whose text equals word, reading each as a TextView, then idles so
        // the click's effects run.
        for (View view : latest().getWindow().getDecorView().getTouchables()) {
            if (word.equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void key(int code) {
        main.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    static String nextStarted() {
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    @Test
    public void launchShowsThePageOverTheBannerAndKeepsTheScreenOn() throws Exception {
        launch();
        assertEquals("AD", banner());
        assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals("file:///android_asset/pages/randomEmoticon.html", shadowOf(webView()).getLastLoadedUrl());
        // Opening the asset throws if the page file is missing from the assets.
        main.getAssets().open("pages/randomEmoticon.html").close();
    }

    @Test
    public void flagsOtherThanYKeepTheirSlotsOff() throws Exception {
        // With N and ADMOB as flags the banner stays empty, showAdmobFull2 opens no dialog over
        // the intro, and the quit dialog shows its message where AD would be.
        was("admobBannerAdFlag=N", "admobMidAdFlag=N", "admobFullAdFlag=ADMOB");
        launch();
        assertEquals("", banner());
        Dialog intro = latest();
        bridge().showAdmobFull2();
        assertSame(intro, latest());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(List.of("프로그램 종료", "종료하시겠습니까?\n", "아니요", "예"), texts(latest()));
    }

    @Test
    public void newerServerVersionAsksToUpdate() throws Exception {
        // 210 is the server version here; the test expects it to count as newer and the splash to
        // offer an update.
        was("version=210");
        launch();
        click("업데이트");
        assertEquals("market://details?id=mp.random.emoticon", shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void sameVersionOrNoServerClosesTheSplashAndLeavesAdsOn() throws Exception {
        launch();
        assertTrue(splash.isFinishing());
        // With the settings file gone each server request fails, so WAS calls come back null; the
        // splash must still close, the banner still load and the intro text be empty.
        Files.delete(SETTINGS);
        launch();
        assertTrue(splash.isFinishing());
        assertEquals("AD", banner());
        assertEquals("", MyUtil.getIntroMsg());
    }

    @Test
    public void introShowsUntilHiddenForToday() {
        launch();
        Dialog intro = latest();
        assertEquals(List.of("새 이모티콘이 추가되었습니다!", "오늘 그만 보기", "리뷰/업데이트", "닫기"), texts(intro));
        // After hiding for today a second launch shows no new dialog, so the latest is still the
        // first intro.
        click("오늘 그만 보기");
        launch();
        assertSame(intro, latest());
    }

    @Test
    public void permissionsAreAskedForStorageAndNotifications() {
        launch();
        assertEquals(List.of("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.POST_NOTIFICATIONS"), List.of(started.get(1).getStringArrayExtra("permissions")));
    }

    @Test
    public void pushTokenAndDeviceIdReachTheWas() throws Exception {
        // A fixed ANDROID_ID makes the deviceId in the server's log predictable.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        launch();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The server logs the decoded query, so both values appear in plain form.
        assertTrue(Files.readString(LOG).contains("token=" + token + "&deviceId=device-7"));
    }

    @Test
    public void pushMessageNeedsDataAndANotification() {
        FcmReceiveService service = Robolectric.setupService(FcmReceiveService.class);
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // A data-only message and a notification-only message must post nothing; only one with
        // both posts.
        service.onMessageReceived(new RemoteMessage(Map.of("k", "v"), null, null));
        service.onMessageReceived(new RemoteMessage(Map.of(), "제목", "내용"));
        assertEquals(0, shadowOf(manager).size());
        service.onMessageReceived(new RemoteMessage(Map.of("k", "v"), "제목", "내용"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("ChannerID", notification.getChannelId());
        assertEquals("제목", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("내용", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void backOpensTheQuitDialogWithTheMidAd() {
        launch();
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(List.of("프로그램 종료", "AD", "아니요", "예"), texts(latest()));
        click("예");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void volumeKeysMoveTheMusicStream() {
        launch();
        AudioManager audio = main.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Each key press is followed by its key up; the volume goes from 5 to 6 and back to 5.
        key(KeyEvent.KEYCODE_VOLUME_UP);
        main.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, null);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        main.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pageBridgeDoesItsJobs() throws Exception {
        launch();
        Dialog intro = latest();
        // Calls 1 to 4 leave the intro as the latest dialog; the fifth, made from a worker thread
        // as page calls arrive, shows the full-screen ad.
        for (int call = 1; call < 5; call++) {
            bridge().showAdmobFull();
            assertSame(intro, latest());
        }
        Thread javaBridge = new Thread(bridge()::showAdmobFull);
        javaBridge.start();
        javaBridge.join();
        assertEquals(List.of("AD"), texts(latest()));
        bridge().clipCopy("(^_^)");
        assertEquals("(^_^)", main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // Idling lets the posted toast appear before it is read.
        latest();
        assertEquals("(^_^)\n클립보드에 이모티콘이 복사되었습니다.", ShadowToast.getTextOfLatestToast());
        bridge().shareFacebook();
        assertTrue(nextStarted().startsWith("https://www.facebook.com/sharer/sharer.php?u=https%3A%2F%2Fplay.google.com"));
        bridge().appMarket();
        assertEquals("market://details?id=mp.random.emoticon", nextStarted());
        bridge().devMarket();
        assertEquals("market://search?q=pub:mp.random", nextStarted());
        assertEquals("mp.random.emoticon", bridge().getAppName());
        assertEquals("http://localhost:8089/", bridge().getWasUrl());
    }

    @Test
    public void pageAlertAndConfirmAnswerThePage() {
        launch();
        WebChromeClient client = shadowOf(webView()).getWebChromeClient();
        // JsResults with no-op receivers; getResult reports whether each was confirmed or
        // cancelled.
        JsResult alert = new JsResult(r -> { }), ok = new JsResult(r -> { }), cancel = new JsResult(r -> { });
        client.onJsAlert(webView(), "", "알림말", alert);
        assertEquals(List.of("알림", "알림말", "OK"), texts(latest()));
        click("OK");
        client.onJsConfirm(webView(), "", "확인?", ok);
        click("OK");
        client.onJsConfirm(webView(), "", "확인?", cancel);
        click("Cancel");
        // The alert's OK counts as a confirm, so only the cancelled confirm is false.
        assertEquals(List.of(true, true, false), List.of(alert.getResult(), ok.getResult(), cancel.getResult()));
    }

    @Test
    public void dismissedInterstitialLoadsTheNext() {
        launch();
        bridge().showAdmobFull2();
        Dialog first = latest();
        // Dismissing the first ad must load another, so the next show opens a new dialog.
        first.dismiss();
        bridge().showAdmobFull2();
        assertNotSame(first, latest());
        assertTrue(latest().isShowing());
    }

    @Test
    public void pageButtonsCallTheBridge() throws Exception {
        String page = new Scanner(RuntimeEnvironment.getApplication().getAssets().open("pages/randomEmoticon.html"), "UTF-8").useDelimiter("\\A").next();
        // Each call must open an onclick attribute in the page.
        for (String call : List.of("draw(); android.showAdmobFull()", "android.clipCopy(", "android.shareFacebook()", "android.appMarket()", "android.devMarket()")) {
            assertTrue(call, page.contains("onclick=\"" + call));
        }
    }

    @Test
    public void serverVersionMustBeDigits() {
        assertTrue(MyUtil.isNumber("210"));
        assertFalse(MyUtil.isNumber(null));
        assertFalse(MyUtil.isNumber(""));
        assertFalse(MyUtil.isNumber("2.1"));
    }

    @Test
    public void introHiddenOnAnotherDayShowsAgain() {
        new IntroMsg(RuntimeEnvironment.getApplication()).setViewYn_N();
        // commit writes the older day at once, before the next reader looks.
        RuntimeEnvironment.getApplication().getSharedPreferences("intro", 0).edit().putString("day", "20000101").commit();
        new IntroMsg(RuntimeEnvironment.getApplication()).initIntroViewYN();
        // A hide stored on another day no longer holds.
        assertEquals("Y", IntroMsg.viewYn);
    }
}
