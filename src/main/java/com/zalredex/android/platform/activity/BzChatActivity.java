/*
 * Runs the chat screen for one room: it loads message history, sends messages and reacts to push
 * events, while subclasses supply settings, the service name, the package name and tab behavior.
 * onCreate or onNewIntent fills the room and user fields from CHAT_INIT_DATA or the intent, then
 * builds the list and starts a history query; onResume starts the push thread. Query, send and
 * push threads all report back through mChatHandler, which turns JSON results into ChatMsgEntity
 * objects in mDataArrays and refreshes the adapter. Static fields keep the latest instance and
 * room id so setPushData and isActivityShowing can reach the open screen from outside.
 */
package com.zalredex.android.platform.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalredex.android.platform.BzGlobalDefine;
import com.zalredex.android.platform.BzSettings;
import com.zalredex.android.platform.R;
import com.zalredex.android.platform.dataset.DataStorage;
import com.zalredex.android.platform.network.BzThreadChatPush;
import com.zalredex.android.platform.network.BzThreadChatQuery;
import com.zalredex.android.platform.network.BzThreadChatSend;
import com.zalredex.android.platform.ui.AutoLoadListener;
import com.zalredex.android.platform.ui.BzNavigationBar;
import com.zalredex.android.platform.ui.ChatMsgEntity;
import com.zalredex.android.platform.ui.ChatMsgViewAdapter;
import com.zalredex.android.platform.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement the abstract hooks; getSettings supplies the ServiceBaseURL used by every
 * network call and the ThemeMode used by the navigation bar.
 */
public abstract class BzChatActivity extends Activity implements View.OnClickListener, BzNavigationBar.OnNavigationClick {

	
	abstract public void setTabButtonStatus(String buttonName, boolean isClick);
	abstract public void onTabButtonClick(View button);
	abstract public String getPackageAndName();
	abstract public int[] getTabBarResourceId();
	abstract public BzSettings getSettings(); 
	abstract public String getServiceName(); 
	
	/**
	 * Start data read once by the next onCreate and then set to null, so later screens fall back
	 * to their intent extras.
	 */
	public static Map<String, String> CHAT_INIT_DATA = null;
	
	/**
	 * Latest instance, used by the static isActivityShowing and setPushData; onDestroy clears it
	 * only when it still points at the destroyed screen.
	 */
	private static BzChatActivity mContext; 
	
    private static  Activity currentObj = null;	// 마지막 오픈 하였다가, 자신의 이전 오픈 인스턴스
	/**
	 * Room of the open screen, static so setPushData can compare an incoming room id without an
	 * instance; pushes for any other room are ignored.
	 */
	private static String sRoom_id = null; 
	private static boolean IS_CHAT_RUNNING = false; 
	private static String ALERT_SEND_FAILED = "전송 실패하였습니다."; 
	
    private ChatMsgViewAdapter mAdapter; 
    private Button mBtnSend; 
    private EditText mEditTextContent;
    private ListView mListView;
    private BzThreadChatSend mBzThreadChatSend;
    private BzThreadChatQuery   mThreadChatNew;
    private BzThreadChatPush    mThreadChatPush;	
	
	private BzThreadChatQuery   mThreadChatQuery;
    protected BzNavigationBar mNavbar = null; 
	
    /**
     * Messages in display order: entries added as new go to index 0, and older history is appended
     * at the end. Entries still being sent carry a temporary id instead of a server id.
     */
    private Vector<ChatMsgEntity> mDataArrays = new Vector<ChatMsgEntity>();
    private String sUser_img = null;
    private String sUser_name = null;
    private int sRoomMemberNo = 0;
    private String sUser_id = null;
    private String sTitle = null;
    /**
     * Counts loaded history pages, starting at 1; showChatMsg uses it to decide when to jump the
     * list to the top.
     */
    private int mPageNo = 1;
    /**
     * Set once a history reply returns fewer than queryNo rows; from then on invokeQueryThread
     * starts no history queries until initChat resets it.
     */
    private boolean ifChatItemEnd = false;
    /**
     * Rows requested per history query and the threshold for detecting the end of history; for
     * example, a reply of 10 rows with queryNo 15 marks the end.
     */
    private int queryNo = 15; 
    private View mHeaderContainer = null;
    private TextView mText = null;
    /**
     * True while the loading header is shown, from startRefreshing until a 251 or 252 reply calls
     * completeRefreshing.
     */
    private boolean mIsRefreshing = false;
	
    /**
     * A "top_do" event loads more history through invokeQueryThread, which applies its own refresh
     * and end-of-history checks.
     */
    AutoLoadListener.AutoLoadCallBack callBack=new AutoLoadListener.AutoLoadCallBack(){

        @Override
        public void execute(String viewIdentifier) {
            if (viewIdentifier.equals("top_do")) {
            	invokeQueryThread(sRoom_id,mPageNo,"items");
            } 
            if (viewIdentifier.equals("top")) {
            	if (!mIsRefreshing) {
            		if (!ifChatItemEnd) {
            		}
            	}
            }   
        }
    };
    
	/**
	 * Start time of the last history query, compared against a 30-second window in
	 * invokeQueryThread.
	 */
	private long refreshtime=0L;

	@Override 
	public void onCreate(Bundle savedInstanceState){
        // Finishes the previously opened chat screen so only the newest instance stays on the
        // stack.
        if (currentObj != null) {
        	try {
        		currentObj.finish();
        	} catch (Exception e) {}
    	}
        
    	super.onCreate(savedInstanceState); 
        
    	setContentView(R.layout.chat);
    	
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	// Reads the room data, builds the views and issues the first history query.
    	this.initChat(true); 
    	// Recorded after setup so the next onCreate finishes this screen.
    	currentObj = this;
    	Log.i("Jim", "chatActivity running onCreate");
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A reused screen always reloads from the new intent, because CHAT_INIT_DATA is only
		// honored from onCreate.
		this.initChat(false); 
	}	
	
	private void initChat(boolean fromOnCreate) {
		
		// sRoomMemberNo 값을 반드시 넣어주자. 
		if ((fromOnCreate) && (CHAT_INIT_DATA != null)) {
	        sUser_id =         CHAT_INIT_DATA.get("user_id");
	        sTitle =           CHAT_INIT_DATA.get("title");
	        sUser_img =        CHAT_INIT_DATA.get("user_img");
	        sUser_name =       CHAT_INIT_DATA.get("user_name");
	        sRoomMemberNo = 1;
	        sRoom_id =         CHAT_INIT_DATA.get("room_id");
			// Cleared so the same data is not applied to a later screen.
			CHAT_INIT_DATA = null; 
	    	
		} else {
	    	Intent intent = getIntent();
	        sUser_id = intent.getStringExtra("user_id");
	        sTitle = intent.getStringExtra("title");
	        sUser_img = intent.getStringExtra("user_img");
	        sUser_name = intent.getStringExtra("user_name");
	        sRoomMemberNo = 1; 
	        sRoom_id = intent.getStringExtra("room_id");
		}
    	
        // Paging state is reset here because a new intent can switch rooms on the same instance;
        // initView then clears the old messages before initData queries again.
        mContext = this; 
        mPageNo = 1; 
        ifChatItemEnd = false; 
    	settingUpValues(); 
        initView(); 
        initData(); 
        IS_CHAT_RUNNING = true;		
	}

	@Override
	protected void onResume() {
		IS_CHAT_RUNNING = true;
		// The push listener is started on each resume with the current room and user; its events
		// arrive as message 254 in mChatHandler.
		invokePushThread(sRoom_id, sUser_id); 
		super.onResume(); 
	}

	@Override
	protected void onStart() {
		IS_CHAT_RUNNING = true;
		super.onStart();
	}

	@Override
	protected void onPause() {
		IS_CHAT_RUNNING = false; 
		super.onPause(); 
	}

	@Override
	protected void onDestroy() {
		IS_CHAT_RUNNING = false;
		// Static references go with the screen they point at.
		if (mContext == this) mContext = null;
		if (currentObj == this) currentObj = null;
		super.onDestroy();
	}
	
	protected void settingUpValues() {
		
    	mNavbar = (BzNavigationBar) findViewById(R.id.nav_bar);
    	String title = sTitle; 
    	// A missing or empty title falls back to "Chat".
    	if ((title==null)||(title.equals(""))) title = "Chat"; 
    	mNavbar.setupPopup(title,"close", "hide", getSettings().ThemeMode);
    	mNavbar.setNavigationListener(this); 	 

	}	
	
    public void initView() {
    	
        mHeaderContainer=findViewById(R.id.refreshable_list_header);
    	mListView = (ListView) findViewById(R.id.listview);
        mBtnSend = (Button) findViewById(R.id.btn_chat_send);

        mBtnSend.setOnClickListener(this); 
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

        // Cleared before the adapter is created so a reused screen does not show the previous
        // room's messages.
        mDataArrays.clear();
        mAdapter = new ChatMsgViewAdapter(this, mDataArrays, getDisplayWidth()); 
        mListView.setAdapter(mAdapter); 
        
        AutoLoadListener autoloadlistener = new AutoLoadListener(callBack, true, false);
        mListView.setOnScrollListener(autoloadlistener); 
        initRefreshing(); 
    }

    // Private Functions... 
    
    private void initRefreshing(){
    	
        mText = (TextView) mHeaderContainer.findViewById(R.id.refreshable_list_text);
        
        // The header starts hidden and the refreshing flag starts false.
        completeRefreshing();
        
    }

    private void startRefreshing(){
        mHeaderContainer.setVisibility(View.VISIBLE);
        mText.setText("Loading...");
        mIsRefreshing=true;
    }
    
    private void completeRefreshing(){
        mHeaderContainer.setVisibility(View.GONE);
        mIsRefreshing=false;
    }
    
	@Override
	public void finish() {
		// Refreshes DataStorage on every close, including closes from the navigation bar, before
		// the activity finishes.
		DataStorage.getInstance(this).refreshAllInfo(); 
		Log.i("Jim", "finish activity");
		super.finish();
	}
	
	
	/**
	 * Initial the datas.
	 */
	public void initData() {
		invokeQueryThread(sRoom_id,mPageNo,"items");
	}

    /**
     * Adds each entity through setDataArrays, which skips server ids already present. For new
     * messages the list is walked from its end and each entry is inserted at index 0, so the batch
     * keeps its order ahead of the existing items: [a,b,c] inserts c, then b, then a, which leaves
     * a,b,c at the front.
     */
    public void showChatMsg(List<ChatMsgEntity> chatMsgs, boolean isnew){
    	int len=chatMsgs.size();
    	for(int i=0;i<len;i++){
    		ChatMsgEntity entity;
    		if (isnew){
    			entity=chatMsgs.get(len-i-1);
    		}else{
    			entity=chatMsgs.get(i);
    		}
    		setDataArrays(entity, isnew); 
    	}
    	
    	if(len>0){
    		// New messages get a fresh adapter on the same vector; appended history only notifies
    		// the existing one.
    		if (isnew) {
    	        mAdapter = new ChatMsgViewAdapter(this, mDataArrays, getDisplayWidth());
    	        mListView.setAdapter(mAdapter);
    		} else {
    			mAdapter.notifyDataSetChanged();
    		}
    		// mPageNo is already incremented when this runs, so the first history page leaves it
    		// at 2 and the second at 3; from the second non-empty page on, the list jumps to
    		// position 0.
    		if(mPageNo>2&&(!isnew)){
    			mListView.setSelection(0);
    		}
    	}
    }

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_chat_send){
			send();
		}

		if(v.getId() == R.id.chat_alert){
			Log.i("Jim", "resend chat");
			// The alert view's tag must be a list with the temporary id first and the message text
			// second; the resend reuses that id so afterSending finds the same pending entry.
			List<String> data = (List<String>) v.getTag();
			String tmpId = data.get(0), content = data.get(1);
			reSend(content, tmpId);
		}
	}
	
	/**
	 * Called for message 253. It finds the pending entry by its temporary id and leaves entries
	 * without a bound view unchanged. On success the alert icon is hidden and the send time shown;
	 * on failure the reverse happens and a toast appears.
	 */
	public void afterSending(String tmpId, String cmt_id, boolean success){
		ChatMsgEntity entity = getEntityByTempId(tmpId);
		if (entity != null && entity.getView() != null) {
			ChatMsgViewAdapter.ViewHolder viewHolder = (ChatMsgViewAdapter.ViewHolder) entity.getView().getTag();
			if (success || viewHolder == null) {
				viewHolder.ivChatAlert.setVisibility(View.GONE);
				viewHolder.tvSendtimeWrap.setVisibility(View.VISIBLE);
				// update chat entity data in the vector
				int len = mDataArrays.size();
				for(int i=0;i<len;i++){
					ChatMsgEntity msgTmp=mDataArrays.get(i);
					// Clears the sending flag and stores the server id, so duplicate checks in
					// setDataArrays and getStartId/getEndId now count this entry.
					if (msgTmp.isSending()&&msgTmp.getTmpId().equals(tmpId)){
						msgTmp.setSending(false);
						msgTmp.setId(cmt_id);
						mDataArrays.remove(i);
						mDataArrays.add(i, msgTmp);
						break;
					}
				}
			} else {
				viewHolder.tvSendtimeWrap.setVisibility(View.GONE);
				viewHolder.ivChatAlert.setVisibility(View.VISIBLE);
				Toast.makeText(mContext, ALERT_SEND_FAILED, Toast.LENGTH_SHORT).show();
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Handles a "read" push by walking from the last entry to the first. For the user's own
	 * delivered messages whose unread count is above zero and whose date sorts before read_time as
	 * a string, the count drops by one, and the badge shows the remainder or hides at zero. Every
	 * other entry with a view gets its count set to 0 and its badge hidden.
	 */
	public void afterRead(String user_id, String read_time){

    	int len=mDataArrays.size();
    	if(len>0){
    		for(int i=len;i>0;i--){
    			ChatMsgEntity entity = mDataArrays.get(i-1);
    			try{
    				if (entity != null && entity.getView()!=null) {
    					String tmpDate = entity.getDate();
    					ChatMsgViewAdapter.ViewHolder viewHolder = (ChatMsgViewAdapter.ViewHolder) entity.getView().getTag();
    					if ((!entity.isSending()) && (!entity.getMsgType())  && (entity.getNotReadNum()>0) && (tmpDate.compareTo(read_time)<0)){
    						entity.setNotReadNum(entity.getNotReadNum()-1);
    						if(entity.getNotReadNum()<1){
    							entity.setNotReadNum(0);
    							viewHolder.tvNotReadNum.setVisibility(View.GONE);
    						} else {
    							viewHolder.tvNotReadNum.setText(""+entity.getNotReadNum());
    							viewHolder.tvNotReadNum.setVisibility(View.VISIBLE);
    						}
    					}else{
    						entity.setNotReadNum(0);
    						viewHolder.tvNotReadNum.setVisibility(View.GONE);
    					}
    				}
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    		}
    		mAdapter.notifyDataSetChanged();
    	}
	}
	
	/**
	 * Returns the server id of the first delivered entry, which is the newest given how entries
	 * are inserted, or an empty string when there is none. invokeNewThread queries from this id.
	 */
	public String getStartId(){
		String start_id = "";
		int len = mDataArrays.size();
		if (len > 0) {
			for(int i=0;i<len;i++) {
				ChatMsgEntity msg=mDataArrays.get(i);
				if (!msg.isSending()) {
					start_id = msg.getId(); 
					break; 
				}
			}			
		}
		return start_id;
	}
	
	/**
	 * Returns the server id of the last delivered entry, the oldest one loaded; history queries
	 * page backwards from here. The result is empty when the list holds only pending entries or
	 * nothing.
	 */
	public String getEndId(){
		String end_id = ""; 
		int len = mDataArrays.size(); 
		ChatMsgEntity msg;
		if(len > 0){
			for (int i=len;i>0;i--){
				msg = mDataArrays.get(i-1);
				if (!msg.isSending()) {
					end_id = msg.getId(); 
					break; 
				}
			}
		}
		return end_id; 
	}
	
	/**
	 * Searches from the end for a pending entry with this temporary id; returns null when none
	 * matches, for instance after the entry was already marked sent.
	 */
	public ChatMsgEntity getEntityByTempId(String tmpId){
		ChatMsgEntity msg = null;
		int len =  mDataArrays.size(); 
		if(len > 0){
			for (int i=len;i>0;i--){
				msg = mDataArrays.get(i-1);
				if (msg.isSending()&&msg.getTmpId().equals(tmpId)) {
					return msg; 
				}
			}
		}
		return null; 
	}

    /**
     * Adds msg unless a delivered entry already has the same server id, and returns false for such
     * duplicates and for null. Pending entries are not compared, since they carry only a temporary
     * id.
     */
    public boolean setDataArrays(ChatMsgEntity msg, boolean isnew){
    	boolean result = false; 
    	if(msg != null){
    		int len = mDataArrays.size(); 
    		boolean if_contain = false; 
    		for(int i=0;i<len;i++){
    			ChatMsgEntity msgTmp = mDataArrays.get(i);
    			if((!msgTmp.isSending())&&msgTmp.getId().equals(msg.getId())){
    				if_contain = true;
    				break; 
    			}
    		}
    		if(if_contain){
    			result = false; 
    		}else{
    			if(isnew){
    				mDataArrays.add(0, msg);
    			}else{
    				mDataArrays.add(msg); 
    			}
    			result = true; 
    		}
    	}
    	return result; 
    }

	
	// 네트웤 Thread 실행
	private void invokeQueryThread(String room_id, int page, String queryType){
		// 경우 A - Refresh - 30초가 지났을 경우. 
		// 경우 B - Refresh - 더 가져 올 기록이 있을 경우에만 새로 Refresh가 돌아 가도록,...
		if (!(
				(   mIsRefreshing	
				&& (System.currentTimeMillis()-refreshtime<30000) 
			)
		) ) {
			// Reached when no query is marked running, or when the running one began at least 30
			// seconds ago, so a load stalled for 31 seconds can be restarted.
			refreshtime = System.currentTimeMillis();
			if (!ifChatItemEnd) {
				startRefreshing(); 
				// Asks for queryNo rows relative to getEndId with the final flag false;
				// mChatHandler treats the reply as history.
				mThreadChatQuery = new BzThreadChatQuery(getSettings().ServiceBaseURL, mChatHandler, sUser_id, room_id, getEndId(), 1, queryNo,getCookieValue(), false); 
				mThreadChatQuery.start();
			}
		}	

	}
	
	// 네트워크 Thread 실행
	private void invokePushThread(String room_id, String user_id){
		// Obtained through the getChatPush factory and started again on each resume.
		mThreadChatPush = BzThreadChatPush.getChatPush("push-server.example", 
				mChatHandler, 18025, room_id, user_id); 
		mThreadChatPush.start();
	}	
	
	private void invokeNewThread(){
		int num = 100; 
		// Fetches up to 100 rows relative to getStartId with the final flag true; used when a push
		// or setPushData reports new messages in this room.
		mThreadChatNew = new BzThreadChatQuery(getSettings().ServiceBaseURL, mChatHandler, sUser_id, sRoom_id, getStartId(), 1, num,getCookieValue(), true);
		mThreadChatNew.start();
	}	

	private void send(){
		// The time in milliseconds doubles as the temporary id that ties the 253 reply back to the
		// pending entry.
		String tmpId = ""+System.currentTimeMillis(); 	// 돌아와서 되는 ID . 
		String contString = mEditTextContent.getText().toString();
		// Input that is empty or only whitespace is not sent and stays in the box.
		if((!contString.equals(""))&&(!contString.trim().equals(""))){
			mBzThreadChatSend = new BzThreadChatSend(getSettings().ServiceBaseURL, mChatHandler,sRoom_id,sUser_id,tmpId,contString, getServiceName() , getCookieValue());
			mBzThreadChatSend.start();			
			
			if(contString.length()>0){
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setDate(getDate());
				entity.setName(sUser_name);
				entity.setMsgType(false);
				entity.setText(contString);
				entity.setImg(sUser_img);
				entity.setSending(true);                         //SEND 직후에는 TRUE->FALSE 
				entity.setTmpId(tmpId);
				// The unread count starts at sRoomMemberNo, which initChat always sets to 1.
				entity.setNotReadNum(sRoomMemberNo);
				List<ChatMsgEntity> chatMsgs= new ArrayList<ChatMsgEntity>();
				chatMsgs.add(entity);
				// The message is shown at once as new, with the sending flag set, before the
				// server replies.
				showChatMsg(chatMsgs,true);
				mEditTextContent.setText("");
			}
		}
	}
	
	private void reSend(String content, String tmpId){
		mBzThreadChatSend = new BzThreadChatSend(getSettings().ServiceBaseURL, mChatHandler, 
				sRoom_id, sUser_id, tmpId, content, getServiceName(), getCookieValue());
		mBzThreadChatSend.start();	
	}

	private static String getDate() {
		Date d = new Date();
		return TimeUtil.dateToStr(d,"yyyy년 MM월 dd일 HH:mm:ss");
	}
    
	private Handler mChatHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				// 251 replies are treated as older history appended at the end, and 252 replies as
				// new messages inserted at the front; both hide the loading header first.
				if ((msg.what == 251) || (msg.what == 252)  ) {
					completeRefreshing();
					List<ChatMsgEntity> chatMsgs= new ArrayList<ChatMsgEntity>();
					JSONObject result;
					try {
						result = (JSONObject) msg.obj;
						JSONArray jsonData = result.getJSONArray("result"); 
						int len = jsonData.length(); 
						
						// Only 251 replies move paging forward and can mark the end of history.
						if ((msg.what == 251) && (len > 0)){
							mPageNo++;
						}
						
						if ((msg.what == 251) && (len < queryNo)){
							ifChatItemEnd = true;
						}
						
						for (int i = 0; i < len; i++) {
							ChatMsgEntity chatmsg = new ChatMsgEntity();
							String uid = getDataFromJson(jsonData.getJSONObject(i),"user_id");
							chatmsg.setUid(uid);
							chatmsg.setId(getDataFromJson(jsonData.getJSONObject(i),"id"));
							chatmsg.setDate(getDataFromJson(jsonData.getJSONObject(i),"create_date"));
							chatmsg.setDateDiff(getDataFromJson(jsonData.getJSONObject(i),"create_date_diff"));
							chatmsg.setName(getDataFromJson(jsonData.getJSONObject(i),"user->name"));
							chatmsg.setImg(getDataFromJson(jsonData.getJSONObject(i),"user->img"));
							chatmsg.setText(getDataFromJson(jsonData.getJSONObject(i),"content"));
							String nrn = getDataFromJson(jsonData.getJSONObject(i),"not_read_num"); 
							int notread = 0; 
							// A missing or non-numeric not_read_num counts as 0.
							if (!(nrn == null || nrn.equals(""))) {
								try {
									notread = Integer.parseInt(nrn); 
								} catch (Exception e) {						
								}
							}
							chatmsg.setNotReadNum(notread); 
							// Entries from the current user get msgType false and all others true;
							// afterRead only adjusts entries with msgType false.
							chatmsg.setMsgType(uid.equals(sUser_id)?false:true);
							chatMsgs.add(chatmsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// After a JSON error, the rows parsed so far are still shown.
					boolean isNew = false; 
					if (msg.what == 252) {
						isNew = true; 
					} 
					showChatMsg(chatMsgs,isNew);
				} else if (msg.what == 253) {
					String tmpId = ""; 
					String cmt_id = ""; 
					boolean sendSuccess = true; 
					@SuppressWarnings("rawtypes")
					HashMap map = (HashMap)msg.obj;
					tmpId = (String)map.get("tmpId");
					Object result = map.get("result"); 
					// A send reply without "result", or with an id that is empty, "null" or "0",
					// counts as failed and leaves the entry pending for resend.
					if (result == null) {
						sendSuccess = false;
					} else {
						try {
							JSONObject resultJson = (JSONObject) result;			
							cmt_id = resultJson.getString("result");
						} catch (JSONException e1) {
							e1.printStackTrace();
							cmt_id = "";
						}				
					}
					
					if (cmt_id == null || cmt_id.equals("") || cmt_id.equals("null")  || cmt_id.equals("0") ) {
						sendSuccess = false; 
					}
					
					afterSending(tmpId,cmt_id, sendSuccess);
				} else if (msg.what == 254) {
					HashMap<String,String> param = (HashMap<String,String>)msg.obj; 
					
					String push_type = param.get("push_type") ; 
					String push_time = param.get("push_time") ; 
					String room_id = param.get("room_id") ; 
					String user_id = param.get("user_id") ; 
					// Push events for other rooms or without a user id are ignored; "new" fetches
					// newer messages and "read" updates the unread badges.
					if (push_type.equals("new")&&(!(user_id==null)) && room_id.equals(sRoom_id)) {
						invokeNewThread(); 
					} 
					if (push_type.equals("read")&&(!(user_id==null)) && room_id.equals(sRoom_id)) {
						afterRead(user_id, push_time);
					}
				}
				
			} catch (Exception e) {
				// Any error while handling a message is only logged, so a malformed reply is
				// dropped without reaching the screen.
				Log.i("Jim", "handle push message error" ); 
			}	
		}
	};
	
	
	protected void navigationButtonClick(String buttonName) {
		if (buttonName.equals("home")) {
			Intent intent = new Intent(); 
			// "home" returns RESULT_OK with ACTIVITY_REPONSE 2. The other buttons only close the
			// screen.
			intent.putExtra("ACTIVITY_REPONSE", 2 );
			setResult(RESULT_OK, intent);	
		} else if (buttonName.equals("close")) {
		} else if (buttonName.equals("my")) { 
		} 
		this.finish();
		// The slide-out animation is applied after finish, and only when the opening intent set
		// "animation" to true.
		boolean isAnimation = this.getIntent().getBooleanExtra("animation", false);
		if(isAnimation){
			this.overridePendingTransition(0, R.anim.slide_out_up);
		}
	}
	
	/**
	 * Reads a value by a "->" path: for "user->name" it reads "user" as a string, parses that
	 * string as a JSON object and then reads "name". Null input, an empty path or any JSON error
	 * gives an empty string.
	 */
	String getDataFromJson(JSONObject jsonData, String flag){
		String result = ""; 
		if(!(jsonData == null || flag == null || flag.equals(""))){
			String[] flags = flag.split("->");
			try {
				for (int i=0;i<flags.length;i++) {
					result = jsonData.getString(flags[i]); 
					if(i < flags.length-1){
						jsonData = new JSONObject(result); 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = ""; 
			}
		}
		return result; 
	}	
	
	 public void onButton(String buttonName) {
			navigationButtonClick(buttonName); 
	 }	
	 public void onLeftMenuButton() {
	 } 
	 
	 /**
	  * True only when an instance exists and the top activity of its task matches the subclass
	  * package name; false when no chat screen exists or the last one was destroyed.
	  */
	 public static boolean isActivityShowing() {
		 boolean result = false; 
		 if ( mContext == null ) {
		 }
		 if (mContext != null) {
			 result = mContext._isActivityShowing();
		 }
		 return result; 
	 }
	 
	
	/**
	 * Checks whether the top activity of the current task belongs to this app.
	 */
	private boolean _isActivityShowing() {
	 
	    String packageName = this.getPackageAndName(); 
	    
	    ActivityManager mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);   
	    List<ActivityManager.RunningTaskInfo> appTask = mActivityManager.getRunningTasks(1);  
	 
	    // Matches by substring of the top activity's component string, so any activity whose
	    // component contains getPackageAndName counts.
	    return ((appTask != null && appTask.size() > 0 && appTask.get(0).topActivity.toString().contains(packageName) ));
	}
	
	/**
	 * Called from outside for an incoming push. When the chat screen is showing this room it
	 * fetches new messages and returns true; otherwise it returns false so the caller can handle
	 * the push. A null room id is first turned into an empty string so the equals check can run.
	 */
	public static boolean setPushData(String room_id) {
		if (sRoom_id == null) {
			sRoom_id = ""; 
		}
		boolean result = false;
		if (isActivityShowing() && (sRoom_id != null ) && (sRoom_id.equals(room_id))) {
			if (mContext!=null) {
				mContext.invokeNewThread();
			}
			result = true ;
		}
		
		return result;
	}
	
	public String getCookieValue() {
		
        // Returns the cookie stored under the key in BzGlobalDefine.FLAG_COOKIE_VALUE, which goes
        // with every query and send.
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(BzGlobalDefine.FLAG_COOKIE_VALUE );
	}
	
	/**
	 * Screen width in pixels, passed to each ChatMsgViewAdapter.
	 */
	public int getDisplayWidth(){
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels; // 屏幕宽度（像素）
	}

	
}
