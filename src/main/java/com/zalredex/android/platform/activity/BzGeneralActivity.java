/*
 * Base for pushed web screens. Each one loads its next_url extra into the inherited WebView, both
 * when created and when reused through onNewIntent. A static list shared by all instances tracks
 * live screens: creating a fourth finishes the oldest, and onDestroy removes each screen from the
 * list. onActivityResult relays child results up the stack. Home (2) and exit (3) are rewrapped as
 * RESULT_OK with ACTIVITY_REPONSE and finish this screen. A BACKCOUNT above 1 is decremented and
 * passed back. DOREFRESH reloads the page on the screen where the count runs out.
 */
package com.zalredex.android.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import com.zalredex.android.platform.R;

import java.util.ArrayList;

public abstract class BzGeneralActivity extends BzAbstractActivity
{
	final static int							MAXIMUM_ACTIVITY_NUM = 3;
	/**
	 * Ordered by creation, so index 0 is the oldest screen. When a fourth screen is added, the
	 * size 4 exceeds 3 and index 0 is finished. It stays in the list until its own onDestroy
	 * removes it.
	 */
	private static ArrayList<BzGeneralActivity>	mActivityArray = new ArrayList<BzGeneralActivity>();

	
	@Override
    protected void		onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        mContext	= this;
    	String next_url = getIntent().getStringExtra("next_url");
    	mWebView.loadUrl(next_url);         
    	mLoadURL = next_url;
		mActivityArray.add(this);
		if( MAXIMUM_ACTIVITY_NUM < mActivityArray.size() )
		{
			mActivityArray.get(0).finish();
		}
    }
    
    
    @Override
	protected void	onNewIntent(Intent intent)
	{
    	mContext	= this;
    	String next_url = intent.getStringExtra("next_url");
    	mWebView.loadUrl(next_url);         
    	mLoadURL = next_url;        
		super.onNewIntent(intent);
		
		// The slide animation runs only when an existing instance is reused with a new intent.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);			
	}	
    
   
	@Override
	protected void	onResume()
	{
		super.onResume();						 
	}	 
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mActivityArray.remove(this);
	}	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(getString(R.string.menu_home)).setIcon(R.drawable.menu_home);
		menu.add(getString(R.string.menu_refresh)).setIcon(R.drawable.menu_refresh);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	    
	@Override
	protected void	onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
        if( resultCode == RESULT_OK )		// 자기가 호출한 Activiy가 가져온 인자를 이용하여 처리해준다.
        {	
        	int responseCode	= -1;		// Back버튼에 의해서 종료된 경우에는 동작을 취하지 않는다.
        	if( data != null )
        	{
        		responseCode	= data.getIntExtra("ACTIVITY_REPONSE", -1);
        	}        	
            
            // Only request code 1 is handled for RESULT_OK results.
            switch( requestCode )
            {
            case 1:
            	switch( responseCode )
            	{
                // Home passes the child's DOREFRESH flag up together with the response code.
                case 2:
                	Intent intent = new Intent();
       				intent.putExtra("ACTIVITY_REPONSE", responseCode);
       				intent.putExtra("DOREFRESH", data.getBooleanExtra("DOREFRESH", false));
       				setResult(RESULT_OK, intent);
       				finish();
    				break;
    				
                case 3:	// by Exit
                	intent = new Intent();
       				intent.putExtra("ACTIVITY_REPONSE", responseCode);
       				setResult(RESULT_OK, intent);
       				finish();
    				break;
            		
                default: break;
            	}
            	
            	
            	if( data != null )
            	{
            		// BACKCOUNT 3 from a child makes this screen finish with 2. The next screen up
            		// finishes with 1, and the screen after that stays open and reloads if
            		// DOREFRESH is set.
            		int back_count		= data.getIntExtra("BACKCOUNT", 1);
            		boolean doRefresh	= data.getBooleanExtra("DOREFRESH", false);
            		
            		if( back_count > 1 )
            		{
            			Intent intent = new Intent();
            			intent.putExtra("BACKCOUNT", back_count-1);
            			intent.putExtra("DOREFRESH", doRefresh);
            			setResult(RESULT_OK, intent);
            			finish();
            		}
            		else if( doRefresh )
            		{
            			mWebView.loadUrl("javascript:location.reload(true)");
        			}
            	}
            	
            	break;
            	
            default: break;
            }
        }
        else if( resultCode == RESULT_CANCELED )
        {
        	if( data != null )
        	{
        		// The sdcard extra defaults to true, so the toast shows only on an explicit false.
        		boolean is_sdcard = data.getBooleanExtra("sdcard", true);
	        	if( is_sdcard == false )
	        	{
	        		Toast.makeText(this, getString(R.string.error_no_sdcard), Toast.LENGTH_SHORT).show();
	        	}
        	}
        	
        	// A cancelled location request reloads the page.
        	if( requestCode == REQUEST_LOCATION )
        	{
        		mWebView.reload();
        	}
        }
        else if( resultCode == 2 || resultCode == 3 )	// the menu's home or exit
        {
        	Intent intent = new Intent();
    		intent.putExtra("ACTIVITY_REPONSE", resultCode);
    		setResult(RESULT_OK, intent);
    		finish();
        }
	}	

	
	@Override
	public void onLeftMenuButton() {		
	}	
}
