/*
 * Shows briefly over the main activity and decides whether to prompt for an update. onCreate reads
 * the installed version code and the server version from the Ad extra. A delayed message then
 * either finishes the activity or opens a dialog that sends the user to the store or exits the
 * app.
 */
package mp.random.emoticon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;

import mp.random.util.Ad;
import mp.random.util.IConstants;
import mp.random.util.MyUtil;

public class Splash extends Activity { 
	private int mVERSION = 0;
	private int sVERSION = 0;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		 super.onCreate(savedInstanceState);

		 // The handler is bound to the main looper, so its message cannot run before onCreate
		 // returns. Both versions are therefore filled in by then, even though they are set after
		 // the message is scheduled.
		 Handler hd = new Handler() { 
			 @Override
			 public void handleMessage(Message msg) {
				 // Prompts only when both codes are known and the server's is higher: installed
				 // 209 with server "210" prompts, while a missing or non-numeric server version
				 // gives 0 and the splash simply closes.
				 if (mVERSION < sVERSION && sVERSION != 0 && mVERSION != 0) {
					 updateBtn();
				 }
				 else {
					 Splash.this.finish();
					 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				 }
			 }
		 }; 

		 hd.sendEmptyMessageDelayed(0, 300); 

		 mVERSION = getMVersion(getApplicationContext()) ;
		 sVERSION = getSVersion(getApplicationContext()) ;
	}

	public int getMVersion(Context context) {
		int vCode = 0 ;

        try {
            // Any lookup failure leaves 0, which the check above treats as unknown.
            vCode =  getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {}
        
        return vCode ;
	}
	
	public int getSVersion(Context context) {
		int vCode = 0 ;
		
		Ad ad = (Ad) getIntent().getSerializableExtra("Ad") ;
		
		if (ad != null) { 
			// A non-numeric version is skipped rather than parsed, which leaves 0.
			if (MyUtil.isNumber(ad.getVersion())) {
				vCode = Integer.parseInt(ad.getVersion()) ;
			}
		}
		
		return vCode ;
	}
	
	public void updateBtn() {
		ContextThemeWrapper ctw = MyUtil.getAlerTheme(Splash.this);

	    new AlertDialog.Builder(ctw)
	    .setMessage("업데이트 버전이 있습니다. \n최신 버전을 설치하세요.")
	    .setCancelable(false)
	    .setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sends the task to the back and finishes, opens this package's store page, then
				// kills its own process.
				moveTaskToBack(true); 
				finish();

				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setData(Uri.parse("market://details?id=" + IConstants.PACKAGE_NAME)); 
				startActivity(intent); 
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				android.os.Process.killProcess(android.os.Process.myPid());
			} 
		})
	    .setNegativeButton("앱 종료", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyUtil.EXIT_APP();
			} 
		})
	    .setCancelable(false)
	    .create().show(); 
	}
}
