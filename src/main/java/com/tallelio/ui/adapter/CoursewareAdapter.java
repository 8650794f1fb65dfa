/*
 * Shows a list of courseware entries, each with a thumbnail, a title with a file-type suffix and a
 * formatted file size. When the mode string set through setIndex is "talk" or "ke", each row also
 * gets a select box. Tapping it flips the model's isShow flag through onClick and setShowAndHiden,
 * and getView then copies selected models into the shared AppContext.coursewareModelMap keyed by
 * id and removes unselected ones. The mode must be set before rows are first inflated, because the
 * select box's visibility and click listener are decided only when a new row view is created.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppContext;
import com.tallelio.db.CoursewareModel;
import com.tallelio.util.FileUtil;
import com.evnolor.R;

import java.util.List;

public class CoursewareAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The list passed to the constructor is kept by reference, so selection flags changed here are
     * seen by anyone else holding the same model objects.
     */
    List<CoursewareModel> data;
    Context con;
    ViewHodel hodel;
    /**
     * Mode string compared with "talk" and "ke"; any other value, including null, hides the select
     * box and the sent marker.
     */
    String index;

    public CoursewareAdapter(Context context, List<CoursewareModel> modelList){
        con=context;
        data=modelList;
    }

    public void setIndex(String show){
        index=show;
    }

    @Override
    public int getCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * 修改ck状态
     * @param position
     * @param v
     */
    public void setShowAndHiden(int position,View v){
        if(data.get(position).getIsShow()){
            data.get(position).setIsShow(false);
            ((ImageView)v.findViewById(R.id.service_unselect)). setImageResource(R.mipmap.service_unselect);
        }else{
            data.get(position).setIsShow(true);
            ((ImageView)v.findViewById(R.id.service_unselect)). setImageResource(R.mipmap.service_selected);
        }
       this.notifyDataSetChanged();
    }



    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            hodel = new ViewHodel();
            convertView = View.inflate(con, R.layout.courseware_adapter_itme, null);
            hodel.image = (ImageView) convertView.
                    findViewById(R.id.iamge);
            hodel.name = (TextView) convertView.
                    findViewById(R.id.name_text);
            hodel.number = (TextView) convertView.
                    findViewById(R.id.number_text);
            hodel.select_layout = (RelativeLayout) convertView.findViewById(R.id.select_layout);
            hodel.service_unselect= (ImageView) convertView.findViewById(R.id.service_unselect);
            hodel.courseware_alread=(ImageView) convertView.findViewById(R.id.courseware_alread);
            if(("talk".equals(index))||("ke".equals(index))){
                hodel.select_layout.setVisibility(View.VISIBLE);
                hodel.select_layout.setOnClickListener(this);
            }else{
                hodel.select_layout.setVisibility(View.GONE);
            }
            convertView.setTag(hodel);
        } else {
            hodel = (ViewHodel) convertView.getTag();
        }
        // Re-tagged on every bind because a recycled view may now show another position; onClick
        // reads the position back from this tag.
        if(("talk".equals(index))||("ke".equals(index))){
            hodel.select_layout.setTag(position);
        }

        CoursewareModel model = data.get(position);
        ImageLoader.getInstance().
                displayImage(model.getPicture_url(),
                        hodel.image);
        if(("talk".equals(index))||("ke".equals(index))){
            // 0未发送  1发送
            String isSended=model.getIs_sended();
            // The sent marker appears only in "talk" mode and only when is_sended is "1".
            if("1".equals(isSended)&&"talk".equals(index)){
                hodel.courseware_alread.setVisibility(View.VISIBLE);
            }else{
                hodel.courseware_alread.setVisibility(View.GONE);
            }

            boolean  show=model.getIsShow();
            if(show){
                hodel.service_unselect.setImageResource(R.mipmap.service_selected);
                AppContext.coursewareModelMap.put(model.getId(),model);
            }else{
                hodel.service_unselect.setImageResource(R.mipmap.service_unselect);
                AppContext.coursewareModelMap.remove(model.getId());
            }
        }


        // Type "2" gets a .pdf suffix and every other type gets .html, e.g. title "Unit 1" with
        // type "2" is shown as "Unit 1.pdf".
        if(model.getType().equals("2")){
            hodel.name.setText(model.getTitle()+".pdf");
        }else{
            hodel.name.setText(model.getTitle()+".html");
        }
        if(model.getFileSize()!=null&&!model.getFileSize().equals("")){
            // The size is held as a numeric string; a non-numeric value makes Long.valueOf throw
            // NumberFormatException.
            long number=Long.valueOf(model.getFileSize());
            hodel.number.setText(FileUtil.getFileSize(number));
        }else{
            hodel.number.setText("");
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_layout:
                // The tag holds the Integer position set in getView.
                int pos = Integer.valueOf(v.getTag().toString());
                setShowAndHiden(pos,v);
                break;
            default:
                break;
        }
    }



    class ViewHodel {

        ImageView image;
        TextView name;
        TextView number;
        ImageView service_unselect;
        ImageView courseware_alread;
        RelativeLayout select_layout;

    }
}
