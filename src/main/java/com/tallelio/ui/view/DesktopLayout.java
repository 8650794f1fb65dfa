/*
 * Inflates the desklayout view in a vertical layout and keeps its lesson-time text view so
 * updateTime can change the text it shows. The class also holds public teacher fields and an
 * isShow flag. It only stores these values, and the flag is read and written through isShow and
 * setIsShow.
 */
package com.tallelio.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnolor.R;

public class DesktopLayout extends LinearLayout {
    
    public String teacherName = "";
    public String teacherId = "";
    public String teacherAvatar = "";
    public String teacherType = "";
    public boolean isShow = false;
    
    TextView timeView;
    
    public DesktopLayout(Context context)
    {
        super(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(params);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.desklayout, null);
        addView(view);
        
        // Looked up once here so updateTime can set the text without searching the view tree on
        // each call.
        timeView = (TextView)view.findViewById(R.id.txt_lesson_time);
	}
    
    public boolean isShow()
    {
    	return isShow;
    }
    
    public void setIsShow(boolean show)
    {
    	isShow = show;
    }
    
    public void updateTime(String time)
    {
    	
    	timeView.setText(time);

    }
    
}
