/*
 * Secondary web-view screen that shares the five-tab layout with RacingFirstActivity. A tab click
 * either returns home with a refresh request, reloads the current tab in place, or opens a new
 * screen for another tab. The tab-icon and tab-resource methods match the first activity's, and
 * update prompts are suppressed.
 */
package com.veldatec.android.racing;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.zalredex.android.platform.BzSettings;
import com.zalredex.android.platform.activity.BzGeneralActivity;

public class RacingGeneralActivity extends BzGeneralActivity {

	@Override
	public void onTabButtonClick(View v) {
		int tabButtonId = v.getId();
		
		String lang = getResources().getConfiguration().locale.getISO3Language();
		String BaseURL = GlobalDefine.getSetting().ServiceBaseURL;
		
		if (tabButtonId == R.id.btn_tab_01) { // 홈
			Intent result = new Intent();
			result.putExtra("ACTIVITY_REPONSE", 2);
			// Unlike the first activity, this also sends DOREFRESH true so the caller can reload
			// on return.
			result.putExtra("DOREFRESH", true);
			
			setResult(RESULT_OK, result);
			finish();
		} else {
			String url = "";
			// idx is compared with the bottom bar's current index. It is 1 to 4 for tabs 02 to 05
			// and stays 0 for an unknown id.
			int idx =  0;
			if (tabButtonId == R.id.btn_tab_02) { // 추천
				idx = 1;
				if (lang.equals("kor"))
					url = BaseURL + "/cateracing/tab1?tab=1&title=추천&btn=my";
				else
					url = BaseURL + "/cateracing/tab1?tab=1&title=Recommend&btn=my";
			} else if (tabButtonId == R.id.btn_tab_03) { // 검색
				idx = 2;
				if (lang.equals("kor"))
					url = BaseURL + "/cateracing/tab2?tab=2&title=검색&btn=my";
				else
					url = BaseURL + "/cateracing/tab2?tab=2&title=Search&btn=my";
			} else if (tabButtonId == R.id.btn_tab_04) { // 커뮤니티
				idx = 3;
				if (lang.equals("kor"))
					url = BaseURL + "/cateracing/tab4?tab=3&title=커뮤니티&btn=my";
				else
					url = BaseURL + "/cateracing/tab4?tab=3&title=Community&btn=my";
			} else if (tabButtonId == R.id.btn_tab_05) { // 코인샵
				idx = 4;
				if (lang.equals("kor"))
					url = BaseURL + "/cateracing/tab5?tab=4&title=코인샵&btn=my";
				else
					url = BaseURL + "/cateracing/tab5?tab=4&title=Coinshop&btn=my";
			}
			
			// 현재 탭이면 새 화면 없이 현재 웹뷰에서 다시 로드
			if (idx == mBottomBar.getTabIndex()) {
				// On the same tab, the UI is updated for the URL and this web view reloads instead
				// of stacking a new screen.
				setUiWithURL(url);
				mWebView.loadUrl(url);
			}
			else 
				startActivityWithURLnIndent(url);
		}
	}


	@Override
	public void setTabButtonStatus(String tabIdx, boolean On_Off) {
		int[] resIds;
		// Same on-only icon swap as in RacingFirstActivity. "1" to "5" select resIds[0] to
		// resIds[4]; off requests and other values change nothing.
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
		return new int[] { R.drawable.btn_1,
				R.drawable.btn_2, R.drawable.btn_3, R.drawable.btn_4,
				R.drawable.btn_5 };
	}
	

	@Override
	public void updateDialog(String VERSION, String MSG) {
		// 업데이트 안내를 띄우지 않는다.
	}
	
	
	@Override
	public BzSettings getSettings() {
		return GlobalDefine.getSetting();
	}	
}
