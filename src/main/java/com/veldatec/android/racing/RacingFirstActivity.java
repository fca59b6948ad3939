/*
 * Main web-view screen of the racing app. On creation it wires the home tab to reload the service
 * home page, marks the ranking tab active, passes service settings to the base first-activity
 * setup and starts the campaign service when needed. Tab clicks either return to the caller with a
 * result or open a localized service page in a new screen. setTabButtonStatus swaps in a tab's
 * active icon. Back press shows an ad, and the exit dialog offers rating, leaving or cancel. A
 * Korean locale ("kor") selects Korean titles and icons throughout.
 */
package com.veldatec.android.racing;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.appbrain.AppBrain;
import com.zalredex.android.platform.BzSettings;
import com.zalredex.android.platform.activity.BzAdsLayerActivity;
import com.zalredex.android.platform.activity.BzFirstActivity;
import com.zalredex.android.platform.service.BzCampaignService;
import com.zalredex.android.platform.util.BzPhoneInfoInvestigator;

public class RacingFirstActivity extends BzFirstActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the base setup already has it when it runs.
		mFirstNavBarButton = "my";
		super.onCreate(savedInstanceState);
		
		AppBrain.init(this);
		
		final BzSettings setting = GlobalDefine.getSetting();
		View homeTab = findViewById(R.id.btn_tab_01);
		homeTab.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The random value from 0 to 999 makes each tap a different URL, e.g.
				// ServiceHomeUrl?v=417, so successive taps rarely request the same address.
				mWebView.loadUrl(setting.ServiceHomeUrl + "?v=" + (int)(Math.random()*1000));
			}
		});

		// Index 1 is the ranking tab. Its active icon depends on the locale, and the _en drawable
		// is used for any language but Korean.
		if (mBottomBar != null) {
			if (getResources().getConfiguration().locale.getISO3Language().equals("kor"))
				mBottomBar.selectTabIndex(1, R.drawable.tab_btn_ranking_on, setting.ThemeMode);
			else
				mBottomBar.selectTabIndex(1, R.drawable.tab_btn_ranking_on_en, setting.ThemeMode);
		}

		initialFirstActivity(setting.ServiceName, GlobalDefine.isTStore, true,
				setting.ServiceBaseURL, "cateracing", true);

		// The campaign service is started only when it is not already running, and it receives
		// this device's code as the deviceid extra.
		if (!isMyServiceRunning()) {
			Intent intent = new Intent(this, BzCampaignService.class);
			intent.putExtra("deviceid",
					BzPhoneInfoInvestigator.getInstance(this).getDeviceCode());
			startService(intent);
		}		
		
	}
	

	
	@Override
	public void updateDialog(String VERSION, String MSG) {
		// Whatever message the caller passes is replaced with a fixed string before the base
		// dialog is shown. VERSION passes through unchanged.
		MSG = "PRODUCT_UPDATE/O000024675/0";
		super.updateDialog(VERSION, MSG);
	}
	
	
	@Override
	protected void setupNotificationManager() {
		// Cancels only the notification posted with tag ServiceName and id 0; other notifications
		// stay.
		NotificationManager nm =
				(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// 자신의 노티를 제거시켜 버린다.
			nm.cancel(GlobalDefine.getSetting().ServiceName, 0);
	}
	
	
	@Override
	protected boolean showRegionButton() {
		return false;
	}
	

	@Override
	public void onTabButtonClick(View v) {
		int tabButtonId = v.getId();
		String url = "";
		String lang = getResources().getConfiguration().locale.getISO3Language();
		String BaseURL = GlobalDefine.getSetting().ServiceBaseURL;
		
		// The home tab opens no page. It returns RESULT_OK with ACTIVITY_REPONSE 2 to the caller
		// and closes this screen.
		if (tabButtonId == R.id.btn_tab_01) { // 홈
			Intent result = new Intent();
			result.putExtra("ACTIVITY_REPONSE", 2);
			
			setResult(RESULT_OK, result);
			finish();
		}

		else {
			// Each tab maps to a path and a localized title. For example, this tab with an English
			// locale gives BaseURL/cateracing/tab1?tab=1&title=Recommend&btn=my. For the last two
			// tabs the path number and the tab parameter differ (tab4?tab=3, tab5?tab=4).
			if (tabButtonId == R.id.btn_tab_02) { // 추천
				if (lang.equals("kor"))
					url = BaseURL + "/cateracing/tab1?tab=1&title=추천&btn=my";
				else
					url = BaseURL + "/cateracing/tab1?tab=1&title=Recommend&btn=my";
			} else if (tabButtonId == R.id.btn_tab_03) { // 검색
				if (lang.equals("kor"))
					url = BaseURL + "/cateracing/tab2?tab=2&title=검색&btn=my";
				else
					url = BaseURL + "/cateracing/tab2?tab=2&title=Search&btn=my";
			} else if (tabButtonId == R.id.btn_tab_04) { // 커뮤니티
				if (lang.equals("kor"))
					url = BaseURL + "/cateracing/tab4?tab=3&title=커뮤니티&btn=my";
				else
					url = BaseURL + "/cateracing/tab4?tab=3&title=Community&btn=my";
			} else if (tabButtonId == R.id.btn_tab_05) { // 코인샵
				if (lang.equals("kor"))
					url = BaseURL + "/cateracing/tab5?tab=4&title=코인샵&btn=my";
				else
					url = BaseURL + "/cateracing/tab5?tab=4&title=Coinshop&btn=my";
			}
			// 알려진 탭 버튼일 때만 이동
			if (url.length() > 0)
				startActivityWithURLnIndent(url);
		}
	}


	@Override
	public void setTabButtonStatus(String tabIdx, boolean On_Off) {
		int[] resIds;
		// When On_Off is false nothing changes, so this method only switches a tab on and never
		// resets an icon to off.
		if (!On_Off)
		{
			return;
		}

		if (getResources().getConfiguration().locale.getISO3Language().equals("kor"))
			resIds = new int[] { R.drawable.tab_btn_ranking_on,
					R.drawable.tab_btn_recommend_on, R.drawable.tab_btn_search_on,
					R.drawable.tab_btn_community_on, R.drawable.tab_btn_coinshop_on };
		else
			resIds = new int[] { R.drawable.tab_btn_ranking_on_en,
					R.drawable.tab_btn_recommend_on_en, R.drawable.tab_btn_search_on_en,
					R.drawable.tab_btn_community_on_en, R.drawable.tab_btn_coinshop_on_en };

		// tabIdx values "1" to "5" map to resIds[0] to resIds[4], and any other value does
		// nothing. A missing button, a view that is not an ImageButton or a null tabIdx throws
		// inside this block, and the exception is caught and printed.
		try {
		// 탭바 하단 메뉴 활성화
		if (tabIdx.equals("1")){
			ImageButton imgBtnTab = (ImageButton)findViewById(R.id.btn_tab_01);
			imgBtnTab.setImageResource(resIds[0]);
		}
		else if (tabIdx.equals("2")){
			ImageButton imgBtnTab = (ImageButton)findViewById(R.id.btn_tab_02);
			imgBtnTab.setImageResource(resIds[1]);
		}
		else if (tabIdx.equals("3")){
			ImageButton imgBtnTab = (ImageButton)findViewById(R.id.btn_tab_03);
			imgBtnTab.setImageResource(resIds[2]);
		}
		else if (tabIdx.equals("4")){
			ImageButton imgBtnTab = (ImageButton)findViewById(R.id.btn_tab_04);
			imgBtnTab.setImageResource(resIds[3]);
		}
		else if (tabIdx.equals("5")){
			ImageButton imgBtnTab = (ImageButton)findViewById(R.id.btn_tab_05);
			imgBtnTab.setImageResource(resIds[4]);
		}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	@Override
	public int[] getTabBarResourceId() {
		// Five base drawables, one for each tab button in order.
		return new int[] { R.drawable.btn_1,
				R.drawable.btn_2, R.drawable.btn_3, R.drawable.btn_4,
				R.drawable.btn_5 };
	}
	
	
	@Override
	protected void showExitDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.exit));
        alert.setMessage(getString(R.string.is_exit));
        // Cancelable, so back or an outside touch dismisses the dialog without a choice.
        alert.setCancelable(true);

        final RacingFirstActivity activity = this;
        final String packageName = getPackageName();

        alert.setPositiveButton(getString(R.string.rating), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
		        dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = "market://details?id="+packageName;
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        });

        // The exit path: it sets result code 3 for the caller, then finishes.
        alert.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	dialog.dismiss();
            	setResult(3);
                finish();
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            	dialog.cancel();
            }
        }).show();
	}
	
	
	@Override
	public void onBackPressed() {
		
		// 한국어 환경에서는 광고 레이어 화면을, 그 외에는 AppBrain 전면 광고를 띄운다.
		if (getResources().getConfiguration().locale.getISO3Language().equals("kor")) {
			Intent intent = new Intent(this, BzAdsLayerActivity.class);
			intent.putExtra("next_url", GlobalDefine.getSetting().ServiceBaseURL);
			// Request code 123 marks the ad-layer result, and next_url carries the service base
			// URL.
			startActivityForResult(intent, 123);
		} else {
			AppBrain.getAds().showInterstitial(this);
			// Outside Korean, the screen finishes right after asking AppBrain to show an
			// interstitial.
			finish();
		}		
		

	}
	
	@Override
	public BzSettings getSettings() {
		// Returns the same lazily built settings instance that GlobalDefine.getSetting holds.
		return GlobalDefine.getSetting();
	}	
}
