/*
 * A full-screen popup with a translucent black backdrop that controls the active voice call. The
 * mute and hands-free checkboxes switch the call SDK's mute and loudspeaker settings. The cancel
 * button releases the call named by AppContext.currentCallId, clears that id and lessonMoveView,
 * and dismisses the popup. The pack-up button hands off to an optional VoiceListener. The teacher
 * setters return this so they chain ahead of show(), which primes the hands-free box and sets
 * AppContext.isShowing.
 */
package com.tallelio.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppContext;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.yuntongxun.SDKCoreHelper;
import com.yuntongxun.VoIPCallHelper;
import com.yuntongxun.ecsdk.ECDevice;

public class VoicePopupWindow extends PopupWindow {

	/**
	 * Only onPackup is delivered; null is allowed because the pack-up click checks for it.
	 */
	public void setVoiceListener(VoiceListener listener){
		this.listener = listener;
	}

	View rootView;
	VoiceListener listener;
	String teacherId;

	public VoicePopupWindow(Activity context) {  
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root size is ignored; the width and height set
        // below make the window fill the screen.
        rootView = inflater.inflate(R.layout.view_lesson_voice, null);  
        // 设置弹出窗体的View  
        this.setContentView(rootView);  
        // 设置弹出窗体的宽  
        this.setWidth(LayoutParams.MATCH_PARENT);  
        // 设置弹出窗体的高  
        this.setHeight(LayoutParams.MATCH_PARENT);   
        // 实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(0xB0000000);  
        // 设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
        
        // The casts require these ids to exist with these widget types, otherwise attaching the
        // listeners below fails.
        cancelBtn = (ImageView) rootView.findViewById(R.id.btn_cancel);
        muteBtn = (CheckBox) rootView.findViewById(R.id.btn_mute);
        handBtn = (CheckBox) rootView.findViewById(R.id.btn_handsfree);
        packupBtn = (ImageView) rootView.findViewById(R.id.btn_packup);
        headView = (ImageView) rootView.findViewById(R.id.img_avatar);
        nameView = (TextView) rootView.findViewById(R.id.txt_name);
        
        muteBtn.setOnClickListener(new View.OnClickListener() {
			
			// A CheckBox toggles before its click listener runs, so isChecked() already gives the
			// state the user just chose.
			@Override
			public void onClick(View v) {
				//静音
				if(muteBtn.isChecked()){
					//静音开
                    TLog.log("静音开");
                    SDKCoreHelper.getVoIPSetManager().setMute(true);
                }else{
                    TLog.log("静音关");
                    SDKCoreHelper.getVoIPSetManager().setMute(false);
                }
			}
		});
        
      //免提开关
        handBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// show() changes this box with setChecked, which does not fire this listener, so
				// only a user tap here changes the loudspeaker.
				if(handBtn.isChecked()){
	               //免提开
	               TLog.log("免提开");
	               SDKCoreHelper.getVoIPSetManager().enableLoudSpeaker(true);
	            }else{
	               //免提关
	               TLog.log("免提关");
	               SDKCoreHelper.getVoIPSetManager().enableLoudSpeaker(false);
	            }
				
			}
		});
        
        //关闭语音通话
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//取消呼叫
				TLog.log("关闭语音通话");
				try {
                    // If releaseCall throws, the id and move view are not cleared and the window
                    // stays open; only a successful release leads to the reset and dismiss.
                    VoIPCallHelper.releaseCall(AppContext.currentCallId);
                    AppContext.currentCallId = "";
                    AppContext.lessonMoveView = "";
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
				
			}
		});
        
        packupBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TLog.log("收起");
				if(listener != null){
					listener.onPackup();
				}
			}
		});
    }

	ImageView cancelBtn;
	public CheckBox handBtn;
	CheckBox muteBtn;
	ImageView packupBtn;
	ImageView headView;
	TextView nameView;
    
	public VoicePopupWindow setTeacherId(String teacherId){
		this.teacherId = teacherId;
		return this;
	}
    /**
     * 设置老师名字
     * @param name
     */
	public VoicePopupWindow setTeacherName(String name){
		nameView.setText(name);
		return this;
	}
	
	/**
	 * 设置老师头像
	 * @param url
	 */
	public VoicePopupWindow setTeacherHead(String url){
		// The avatar loads through the shared ImageLoader, which must already be initialised; the
		// image appears when the load completes.
		ImageLoader.getInstance().displayImage(url, headView);
        return this;
	}
	
	public VoicePopupWindow show(){
		
		if(handBtn != null){
			handBtn.setChecked(true);
		}
		// On the first show the box is simply checked; once isShowing is true, the box mirrors the
		// device's loudspeaker status instead, and only the box changes, not the speaker.
		if(AppContext.isShowing){
			boolean isLoudSpeaker = ECDevice.getECVoIPSetupManager().getLoudSpeakerStatus();
			if(isLoudSpeaker){
				if(handBtn != null){
					handBtn.setChecked(true);
				}
			}else{
				if(handBtn != null){
					handBtn.setChecked(false);
				}
			}
		}
		
		showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        AppContext.isShowing = true;
        return this;
	}
	
	/**
	 * 语音窗口事件监听
	 */
   public interface VoiceListener{

	   void onPackup();
	   
   }

}
