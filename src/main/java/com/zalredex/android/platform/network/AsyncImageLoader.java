package com.zalredex.android.platform.network;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.zalredex.android.platform.util.ImgUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads an image from a URL on a background thread and sets it as the ImageView's background.
 * Successful loads are cached per URL in a static map of soft references that all instances share.
 */
public class AsyncImageLoader {
	//while single imageview was loaded, cache it
	private static ConcurrentHashMap<String, SoftReference<Drawable>> singleImageCache = null;
	
	private String url;
	private Drawable drawable;
	private ImageView imageView;
	private boolean isRound = false; //이미지를 둥근 사각형으로 설정할 것인가 
	private String defaultImg;// 기본 이미지
	
	/**********************************************************
	 * 이미지 로딩 객체
	 * 
	 *@param: url - 이미지 주소 
	 *		drawable 이미지 기본처리 이미지
	 *		imageView 로딩할 이미지박스
	 *		isRound 이미지를 둥근 사각형으로 설정할 것인가
	 *@return:	
	 *@typedef: public
	**********************************************************/
	public AsyncImageLoader(String url, ImageView imageView, Drawable drawable, boolean isRound){
		this.url 	  = url;
		this.defaultImg = null;
		this.drawable = drawable;
		this.imageView= imageView;
		this.isRound  = isRound;
	}
	
	
	/**********************************************************
	 * 이미지 로딩 객체
	 * 
	 *@param:	url 이미지 주소
	 *			defaultImg 이미지 기본값( 이미지가 없을때 처리할 기본 이미지)
	 *			imageView 로딩할 이미지박스
	 *			isRound 라운드 처리할지 여부
	 *			
	 *@typedef: public
	**********************************************************/
	public AsyncImageLoader(String url, ImageView imageView, String defaultImg, boolean isRound){
		this.url 	  = url;
		this.defaultImg = defaultImg;
		this.drawable = null;
		this.imageView= imageView;
		this.isRound  = isRound;
	}	
	
	/**********************************************************
	 * 이미지 로딩 객체
	 * 
	 *@param:	url 이미지 주소
	 *			imageView 로딩할 이미지박스
	 *			isRound 라운드 처리할지 여부
	 *			
	 *@typedef: public
	**********************************************************/
	public AsyncImageLoader(String url, ImageView imageView, boolean isRound){
		this.url 	  = url;
		this.defaultImg = null;
		this.drawable = null;
		this.imageView= imageView;
		this.isRound  = isRound;
	}	
	
	
	
	/**********************************************************
	 * 지정된 URL로부터 이미지를 로딩한다.
	 * 
	 *@param:	imageUrl	이미지 Url
	 *@return:	가져온 이미지
	 *@typedef: public static
	**********************************************************/
	public static Drawable loadImageFromUrl(String imageUrl){
		Drawable result =  null;

		InputStream is = null;
	    // The whole response is read into memory in 16384-byte chunks, and the Drawable is then
	    // decoded from that byte array.
	    int BUFFER_SIZE = 16384; 
	    try { 
	       	is = new URL(imageUrl).openStream(); 
	       	BufferedInputStream in = new BufferedInputStream(is, BUFFER_SIZE); 
	       	ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE); 
	       	byte[] buffer = new byte[BUFFER_SIZE]; 
	       	for (int len = in.read(buffer); len != -1; len = in.read(buffer)){
	       		out.write(buffer, 0, len);	
	       	} 
	       	in.close(); 
	       	// Returns null on any failure; exceptions are printed, not rethrown.
	       	result = Drawable.createFromStream(new ByteArrayInputStream(out.toByteArray()), "src");
	    }catch(Exception e){ 
	     	e.printStackTrace(); 
	    } finally { 
	      	if (is != null) {
	      		try { 
	           		is.close(); 
	         	}catch (Exception e){} 
	     	} 
	    } 
	    return result; 
	}
	
	
	/**********************************************************
	 * 지정된 이미지로 setImageView 한다. 
	 * 
	 *@param:	
	 *@return:
	 *@typedef: public void
	**********************************************************/
	public void setImageView(Drawable imgDrawable){
		
		// A null drawable leaves the view unchanged. Round mode passes a corner radius of 20 to
		// ImgUtil.
		if(imgDrawable != null){
			if(isRound == true){
				imgDrawable = ImgUtil.toRoundCorner(imgDrawable, 20);
			}
			this.imageView.setBackgroundDrawable(imgDrawable);
		}
	}
	
	
	/**********************************************************
	 * 지정된 URL로부터 이미지를 로딩해서 setImageView 한다. 
	 * 
	 *@param:	
	 *@return:
	 *@typedef: public void
	**********************************************************/
	public void setImageViewFromUrl(){
		//이미지 URL이 없을때 기본 이미지를넣어준다.
		if( ((this.url == null) || (this.url.equals(""))) ){
			// A null or empty url falls back to defaultImg. If that is also null or empty, only
			// the preset drawable branch below can apply.
			this.url = defaultImg;
		}
		
		if( (!(this.url == null))  && (!(this.url.equals(""))) ){
			// The shared cache is created lazily on first use.
			if(singleImageCache == null){
				singleImageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
			}
			//check first in memory resource.
			//cache에 url이 있는지 체크
			if(singleImageCache.containsKey(this.url)){
				SoftReference<Drawable> soft = singleImageCache.get(this.url);
				// The soft reference may have been cleared by the GC; in that case the image is
				// downloaded again.
				Drawable draw = soft.get();
				//check if in the cache has the drawable 
				if(draw != null){
					this.setImageView(draw);
					return;
				}
			}
			//*******************************************
			// xml 표현의 View 에서 draw 시키기 위한 handler
			//*******************************************
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					setImageView((Drawable)msg.obj);
				}
			};
			
			//*******************************************
			// 네트워크를 통해 이미지를 읽기 위한 thread
			//*******************************************
			new Thread(){
				public void run(){
					Drawable drawable = loadImageFromUrl(url);
					if(drawable == null){
						Log.e("single imageview", "single imageview of drawable is null");
					}else{
						// Only non-null results are cached, so a failed load is retried on the
						// next call.
						singleImageCache.put(url, new SoftReference<Drawable>(drawable));
					}
					//xml의 view에 보여주기 위한 처리
					Message msg = handler.obtainMessage(0, drawable);
					handler.sendMessage(msg);
				}
			}.start();
		}else if( this.drawable != null ){
			// The preset drawable is used only when there is neither a url nor a defaultImg.
			this.setImageView(this.drawable);
		}
	}
}
