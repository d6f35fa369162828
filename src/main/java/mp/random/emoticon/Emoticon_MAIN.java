/*
 * Hosts the app's single WebView page and connects it to ads, push registration and native
 * dialogs. onCreate reads the ad config from MyUtil.getAd() and prepares the banner, exit-dialog
 * and interstitial ads whose flags are "Y". It then launches Splash with that config, may show the
 * intro message, and loads the local HTML page with JavaScript enabled. The page calls back into
 * the activity through AndroidBridge to show interstitials, copy text, open store or share intents
 * and read constants. The back key opens a quit dialog, which holds the medium-rectangle ad when
 * that flag is on, and the volume keys drive the music stream.
 */
package mp.random.emoticon;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

import mp.random.util.Ad;
import mp.random.util.IConstants;
import mp.random.util.IntroMsg;
import mp.random.util.MyUtil;

public class Emoticon_MAIN extends AppCompatActivity {
	private WebView webView;

	private AdView admobBanner;
	private AdView admobMid;
	private InterstitialAd admobFull;

	/**
	 * Shared request for every exit-dialog ad view: it is set in initAdmobExitMid and reused by
	 * each initMidAdView call, so it must be built before the first back-key press.
	 */
	private AdRequest admobMidReq;

	// 광고유형 플래그 - 평소 기본 값은 "ADMOB"
	private String AD_TYPE 				= "ADMOB";
	private String AD_TYPE_FULL 		= "ADMOB";

	// 사용하지 않는 광고는 N으로 변경
	private String ADMOB_BANNER_AD_FLAG = "Y";
	private String ADMOB_MID_AD_FLAG 	= "Y";
	private String ADMOB_FULL_AD_FLAG 	= "Y";

	// 전면광고 호출 횟수 -> 5의 배수일 때만 출력
	private int FULL_AD_CALL = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // 퍼미션 설정
        initPermission();

        // 푸시토큰 설정
        initPushToken();

		// AdMob 설정 _S
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				
			}
		});

        // The config may be null. In that case every flag keeps its "Y" default, the intro is
        // skipped, and Splash gets no server version, so it closes without prompting.
        Ad ad = MyUtil.getAd() ;

		if (ad != null) {
			this.AD_TYPE 				= ad.getAdType();
			this.AD_TYPE_FULL			= ad.getAdTypeFull();
			this.ADMOB_BANNER_AD_FLAG	= ad.getAdmobBannerAdFlag();
			this.ADMOB_MID_AD_FLAG		= ad.getAdmobMidAdFlag();
			this.ADMOB_FULL_AD_FLAG		= ad.getAdmobFullAdFlag();
		}

		// An ad is set up only when its flag is exactly "Y"; any other value leaves that ad's
		// fields unset.
		if (ADMOB_BANNER_AD_FLAG.equals("Y")) {
			initAdmobBanner();
		}

		if (ADMOB_MID_AD_FLAG.equals("Y")) {
			initAdmobExitMid();
		}
		
		if (ADMOB_FULL_AD_FLAG.equals("Y")) {
			initAdmobFull();
		}

		// AdMob 설정 _E

		Intent intent = new Intent(getApplicationContext(), Splash.class) ;

		// Splash reads this back with getSerializableExtra, so the config travels as a
		// Serializable; a null config is passed on unchanged.
		intent.putExtra("Ad", ad) ;
		
		// startActivity does not block, so Splash opens over this activity while the rest of
		// onCreate goes on to set up the WebView beneath it.
		startActivity(intent) ;
		
		// 웹뷰연결
		webView = findViewById(R.id.webView);
		
		// [ intro ] 확인
		IntroMsg intro = new IntroMsg(getApplicationContext());
		// Runs before the check below reads the static IntroMsg.viewYn.
		intro.initIntroViewYN();
		
		if (ad != null) {
			// The intro needs both the server flag and the local show state at "Y", and then a
			// non-empty message as well.
			if (ad.getIntroFlag().equals("Y") && IntroMsg.viewYn.equals("Y")) {
				String introMsg = MyUtil.getIntroMsg();
				
				if (!"".equals(introMsg)) {
					introView(introMsg);
				}
			}
		}

		// 화면 꺼짐 방지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		WebSettings webSettings = webView.getSettings();
		
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setAllowUniversalAccessFromFileURLs(true); 

		webView.setWebChromeClient(new WebChromeClient());

		// Page scripts reach AndroidBridge as the global object android.
		webView.addJavascriptInterface(new AndroidBridge(), "android"); 

	    // 자바스크립트 alert 윈도우창 띄우기
	    webView.setWebChromeClient(new WebChromeClient() {
	        // Returning true tells the WebView the app shows the dialog itself. The script stays
	        // blocked until result.confirm() runs, and the dialog cannot be cancelled, so that
	        // call always happens.
	        @Override
	        public boolean onJsAlert(WebView view, String url, String message,
	                                 final JsResult result) {
				ContextThemeWrapper ctw = MyUtil.getAlerTheme(Emoticon_MAIN.this);

				new AlertDialog.Builder(ctw) 
					  .setTitle(R.string.notice) 
					  .setMessage(message) 
					  .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
					  .setCancelable(false) 
					  .create() 
					  .show(); 
	            return true; 
	        }
	        
	        // OK resolves the page's confirm() as true through result.confirm(), and No resolves
	        // it as false through result.cancel(). The dialog cannot be cancelled, so one of the
	        // two always runs.
	        @Override
	        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) { 
	        	ContextThemeWrapper ctw = MyUtil.getAlerTheme(Emoticon_MAIN.this);

	  		    new AlertDialog.Builder(ctw) 
	  				  .setTitle(R.string.notice) 
	  				  .setMessage(message) 
	  				  .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm()
					  )
	  				  .setNegativeButton(android.R.string.no, (dialog, which) -> result.cancel()
					  )
	  				  .setCancelable(false) 
	  				  .create() 
	  				  .show(); 
	  		   return true; 
	        }
	     }); 
	     
	    // Loaded last, after the bridge and the chrome client are in place, so the page's first
	    // scripts already see them.
	    webView.loadUrl("file:///android_asset/pages/randomEmoticon.html");
    }

	/**
	 * The back key opens a quit dialog but does not return here. The key then reaches the switch
	 * below, whose default branch hands it to super.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if (ADMOB_MID_AD_FLAG.equals("Y")) {
				Dialog quitDialog = makeQuitAdDialog();

				quitDialog.show() ;

				// The dialog just shown holds the current admobMid. A new view, already loading,
				// replaces the field, so the next back press builds its dialog around a view that
				// is not inside this one.
				admobMid = initMidAdView() ;
			}
			else {
				ContextThemeWrapper ctw = MyUtil.getAlerTheme(Emoticon_MAIN.this);

				new AlertDialog.Builder(ctw)
				.setTitle("프로그램 종료")
				.setMessage("종료하시겠습니까?\n")
				.setPositiveButton("예", (dialog, which) -> MyUtil.EXIT_APP()
				)
				.setNegativeButton("아니요", null)
				.show();
			}
		}

		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

		// Returning true consumes the volume keys after adjusting STREAM_MUSIC with the system
		// volume UI shown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		   audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		   return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		   audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		   return true;
		default: return super.onKeyDown(keyCode, event);
		}
	} 
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
	    
	    // On release the volume keys only show the UI again (ADJUST_SAME). Every other key returns
	    // false, marking it as not handled.
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_VOLUME_UP:
	            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
	            return true;
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
	            return true;
	    }
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	    final View mAppView = Emoticon_MAIN.this.findViewById(R.id.webView);
	    Log.w("Layout Width - ",String.valueOf(mAppView.getWidth()));
	    Log.w("Layout Height - ",String.valueOf(mAppView.getHeight()));
	    
	}
	
	/**
	 * Wraps whatever admobMid holds at call time, so initAdmobExitMid must have run first.
	 * Touching outside the dialog does not dismiss it, and Yes exits through MyUtil.EXIT_APP.
	 */
	public Dialog makeQuitAdDialog() {
		ContextThemeWrapper ctw = MyUtil.getAlerTheme(Emoticon_MAIN.this);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

		builder.setTitle("프로그램 종료")
	       .setPositiveButton("예", (dialog, which) -> MyUtil.EXIT_APP()
		   ).setNegativeButton("아니요", null);

		AlertDialog dialog = builder.create() ;

		dialog.setView(admobMid);

		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}
	
	// [ intro ]
	// 인트로 메세지 띄우기
	public void introView(String msg) {
		IntroMsg intro = new IntroMsg(getApplicationContext());

		// Marks the intro as shown before opening the dialog. Close clears only the static viewYn
		// for this process, the neutral button calls setViewYn_N on a new IntroMsg, and the
		// negative button opens the store intent.
		intro.setViewYn_Y() ;

		ContextThemeWrapper ctw = MyUtil.getAlerTheme(Emoticon_MAIN.this);

		new AlertDialog.Builder(ctw)
		.setMessage(msg)
		.setPositiveButton("닫기", (dialog, which) -> IntroMsg.viewYn = "N"
		)
		.setNeutralButton("오늘 그만 보기", (dialog, which) -> new IntroMsg(getApplicationContext()).setViewYn_N()
		)
		.setNegativeButton("리뷰/업데이트", (dialog, which) -> startActivity(MyUtil.goMarket())
		)
		.setCancelable(false)
		.create().show();
	}
	
	// [ AdMob ]
	// 배너 광고 초기화
	public void initAdmobBanner() {
		// Uses the banner view from the main layout, so setContentView must already have run.
		this.admobBanner = findViewById(R.id.admob_banner_area) ;
		
		AdRequest admobAdRequest = new AdRequest.Builder()
				.build();

		this.admobBanner.loadAd(admobAdRequest);

		AdView admobAdView = new AdView(this);

		admobAdView.setAdSize(AdSize.BANNER);
		
		admobAdView.setAdUnitId("\n" + IConstants.ADMOB_BANNER_KEY);
	}
	
	/**
	 * Loads one interstitial into admobFull, and each dismissal loads the next one. On a load or
	 * show failure the field becomes null, and viewAdmobFull then shows nothing until this method
	 * is called again.
	 */
	public void initAdmobFull() {
		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(this,
				IConstants.ADMOB_FULL_KEY,
				adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						admobFull = interstitialAd;

						admobFull.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								admobFull = null;
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								super.onAdShowedFullScreenContent();
							}

							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed; load the next one.
								admobFull = null;
								initAdmobFull();
							}
						});
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						admobFull = null;
					}
				});
	}
	
	public void viewAdmobFull() {
		// The page's bridge calls this off the main thread; the ad is read and shown on it.
		runOnUiThread(() -> {
			if (admobFull != null) {
				admobFull.show(this);
			}
		});
	}
	
	// Quit admob
	private void initAdmobExitMid() {
		this.admobMidReq = new AdRequest.Builder().build() ;

		this.admobMid = initMidAdView() ;
	}
	
	/**
	 * Each call returns a new medium-rectangle view that is already loading with the shared
	 * admobMidReq, so initAdmobExitMid has to run first.
	 */
	public AdView initMidAdView() {
		AdView admobMid = new AdView(this) ;

		admobMid.setAdSize(AdSize.MEDIUM_RECTANGLE);

		admobMid.setAdUnitId(IConstants.ADMOB_MID_KEY) ;

		admobMid.loadAd(admobMidReq);

		return admobMid;
	}

	// permission init
	public void initPermission() {
		// Both callbacks are empty, so the outcome of the request is ignored and the app continues
		// either way.
		PermissionListener permissionListener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
			}
		};

		TedPermission.with(this)
				.setPermissionListener(permissionListener)
				.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.POST_NOTIFICATIONS)
				.check();
	}

	// pushToken init
	public void initPushToken() {
		// The token fetch is asynchronous. On failure nothing is sent; on success the token goes
		// to MyUtil.sendPushToken together with the device's ANDROID_ID.
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
						if (!task.isSuccessful()) {
							return;
						}

						// FCM registration token to your app server.
						MyUtil.sendPushToken(
								task.getResult(),
								Settings.Secure.getString(getApplicationContext().getContentResolver(),
										Settings.Secure.ANDROID_ID)
						);
					}
				});
	}

	// [ JS ]
	public class AndroidBridge { 
		@JavascriptInterface
		public void showAdmobFull() {
			// Counts every call, even when the flag is off, and shows the ad only on multiples of
			// five: calls 5, 10 and 15 show it, calls 1 to 4 do not.
			FULL_AD_CALL++;

			if ((FULL_AD_CALL % 5) == 0 && ADMOB_FULL_AD_FLAG.equals("Y")) {
				viewAdmobFull();
			}
		}

		@JavascriptInterface
		public void showAdmobFull2() {
			// Shows the interstitial on every call without touching the counter.
			if (ADMOB_FULL_AD_FLAG.equals("Y")) {
				viewAdmobFull();
			}
		}
		
		@JavascriptInterface
		public void shareFacebook() {
			Intent i = MyUtil.goFaceBookShare();

			startActivity(i);
		}
		
		@JavascriptInterface
		public void appMarket() {
			Intent i = MyUtil.goMarket();
			
			startActivity(i);
		}
		
		@JavascriptInterface
		public void devMarket() {
			Intent i = MyUtil.goDevMarket();
			
			startActivity(i);
		}
		
		@JavascriptInterface
		public void clipCopy(String toCopy) {
			MyUtil.clipCopy(getApplicationContext(), toCopy);
			
			MyUtil.TOAST_SHORT(getApplicationContext(), toCopy + "\n클립보드에 이모티콘이 복사되었습니다.");
		}

		@JavascriptInterface
		public String getAppName() {
			return IConstants.PACKAGE_NAME;
		}
		
		@JavascriptInterface
		public String getWasUrl() {
			return IConstants.WAS_URL;
		}
	} 
}
