package com.zalredex.android.platform.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.network.AsyncImageLoader;
import com.zalredex.android.platform.util.BzDisplayUtil;
import com.zalredex.android.platform.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds chat messages to rows. Incoming messages use the left layout and carry a sender name and
 * avatar. Own messages use the right layout and carry an unread count.
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

	public static interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	private List<ChatMsgEntity> coll; // 消息对象数组
	private LayoutInflater mInflater;
	private Context ctx;
	private int displayWidth;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll, int displayWidth) {
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		this.displayWidth = displayWidth;
	}

	public int getCount() {
		return coll.size();
	}

	// items are shown in reverse order of the list
	public Object getItem(int position) {
		// Position 0 maps to the last list element. With 5 messages, position 0 reads index 4 and
		// position 4 reads index 0.
		return coll.get(coll.size() - position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		ChatMsgEntity entity = (ChatMsgEntity) getItem(position);
		// This type must agree with isComMsg in getView. A recycled row then always has the holder
		// fields its branch reads.
		return entity.getMsgType() ? IMsgViewType.IMVT_COM_MSG
				: IMsgViewType.IMVT_TO_MSG;

	}

	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = (ChatMsgEntity) getItem(position);
		boolean isComMsg = entity.getMsgType();
		ViewHolder viewHolder;
		if (convertView == null) {
			if (isComMsg) {
				// 收到对话
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
			} else {
				// 发送对话
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
			}

			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			// The width cap is applied only when a row is inflated. Recycled rows keep it.
			resetTextViewMaxWidth(viewHolder.tvContent);
			
			if (isComMsg) {
				// 상대방 대화
				viewHolder.tvUserName = (TextView) convertView
						.findViewById(R.id.tv_username);
				viewHolder.ivUserhead = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
			} else {
				// 자신 대화
				viewHolder.tvSendtimeWrap = convertView.findViewById(R.id.tv_sendtime_wrap);
				viewHolder.tvNotReadNum = (TextView) viewHolder.tvSendtimeWrap.findViewById(R.id.tv_notreadnum);
			}
			viewHolder.isComMsg = isComMsg;
			convertView.setTag(viewHolder);
		} else {
			// The holder matches this entity's side only because recycling keeps to the view type.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvSendTime.setText(TimeUtil.getTimeDesc(entity.getDate(), "yyyy년 MM월 dd일 HH:mm:ss"));
		viewHolder.tvContent.setText(entity.getText());

		if (isComMsg) {
			// 상대방 메시지
			viewHolder.tvUserName.setText(entity.getName());
			String img = "http://thum.image-host.example/unsafe/200x200/smart/"
					+ entity.getImg();
			AsyncImageLoader asyncImage = new AsyncImageLoader(img,
					viewHolder.ivUserhead, ctx.getResources().getDrawable(
							R.drawable.user_default_icon), true);
			asyncImage.setImageViewFromUrl();
			viewHolder.ivUserhead.setTag(entity.getId());
		} else {
			// 나의 메시지
			if (entity.isSending() && entity.getTmpId() != null) {
				// While a message is still sending, the alert icon is tagged with [tmpId, text].
				viewHolder.ivChatAlert = (ImageView) convertView.findViewById(R.id.chat_alert);
				List<String> data = new ArrayList<String>();
				data.add(entity.getTmpId());
				data.add(entity.getText());
				if(entity.getNotReadNum() > 0) {
					viewHolder.tvNotReadNum.setText("" + entity.getNotReadNum());
					viewHolder.tvNotReadNum.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tvNotReadNum.setVisibility(View.GONE);
				}
				viewHolder.ivChatAlert.setTag(data);
			} else if(entity.getNotReadNum() > 0) {
				viewHolder.tvNotReadNum.setText("" + entity.getNotReadNum());
				viewHolder.tvNotReadNum.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvNotReadNum.setVisibility(View.GONE);
			}
		}

		// The entity keeps the row it was last bound to. A later scroll may rebind that row to
		// another message.
		entity.setView(convertView);
		return convertView;
	}

	static public class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public TextView tvNotReadNum;
		public View tvSendtimeWrap;
		public ImageView ivUserhead;
		public ImageView ivChatAlert;
		public boolean isComMsg = true;
	}
	
	/**
	 * The cap applies only when displayWidth is 480 or less. The limit is 130dp minus one pixel,
	 * so a conversion of 195 gives a maximum width of 194.
	 */
	public void resetTextViewMaxWidth(TextView tvContent) {
		if(displayWidth <= 480) {
			int pixel = (int) BzDisplayUtil.convertDpToPixel(130, tvContent.getContext()) - 1;
			tvContent.setMaxWidth(pixel);
		}
	}

}
