/*
 * Backs the list of top-level ScopeModel rows, each selectable on tap and showing under its name
 * the chosen Scope2Model entries that belong to it. Selection is capped at three rows, or one in
 * "course" mode, and onClick keeps selected rows in AppContext.scopeModelMap by name id. getView
 * reads shared maps filled elsewhere: scopeModelNameMap gives a parent id for a scope's name, and
 * scope2ModelNameMap holds chosen second-level models whose parent ids are matched against it. The
 * type text therefore depends on those maps being filled before the list is redrawn.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallelio.AppContext;
import com.tallelio.db.Scope2Model;
import com.tallelio.db.ScopeModel;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

public class TeachingScopeAdapter extends BaseAdapter implements View.OnClickListener{


    List<ScopeModel> data;
    Context con;
    ViewHolder holder;
    /**
     * Selected models gathered during one tap; onClick clears it before each toggle.
     */
    public List<ScopeModel> dbList = new ArrayList<ScopeModel>();

    public TeachingScopeAdapter(Context con,List<ScopeModel> data){
        this.data = data;
        this.con = con;
    }


    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Only "course" is checked; it limits selection to one row and switches how typeText is built.
     */
    public String index;
    public void setIndex(String i){
        this.index = i;
    }


    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * v may be the row layout or the service_unselect image itself; findViewById on v finds the
     * image either way, since a view matches its own id. The cap checks run before the flag is set
     * and return without notifyDataSetChanged, so a refused tap changes nothing. With three rows
     * selected, a fourth tap gives dbList size 3 and the "at most 3" toast.
     */
    public void setShowAndHiden(int position,View v){
        if(data.get(position).getIsShow()){
            data.get(position).setIsShow(false);
            for (int i = 0; i < data.size(); i++) {
                ScopeModel mn = data.get(i);
                if (mn.getIsShow()) {
                    dbList.add(mn);
                }
            }
            ((ImageView)(v.findViewById(R.id.service_unselect))).setImageResource(R.mipmap.service_unselect);
        }else {
            for (int i = 0; i < data.size(); i++) {
                ScopeModel mn = data.get(i);
                if (mn.getIsShow()) {
                    dbList.add(mn);
                }
            }
            if (dbList.size() >= 3){
                AppContext.showToast("最多添加3项");
                return;
            }
            if ("course".equals(index) && dbList.size() >= 1) {
                AppContext.showToast("只能添加一项");
                return;
            }
            data.get(position).setIsShow(true);
            ((ImageView)(v.findViewById(R.id.service_unselect))).setImageResource(R.mipmap.service_selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Kept across getView calls; sbTag is made new for each row and tagstring keeps the last
     * joined text.
     */
    StringBuffer sbTag;
    String tagstring = "";
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(con, R.layout.teacher_scope_adapter_item,null);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_textView);
            holder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout);

            holder.typeText = (TextView)convertView.findViewById(R.id.type_textview);
            holder.unselect = (ImageView) convertView.findViewById(R.id.service_unselect);
            holder.layout = (LinearLayout)convertView.findViewById(R.id.liner_layout);
            holder.layout.setOnClickListener(this);
            holder.unselect.setOnClickListener(this);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.layout.setTag(position);
        holder.unselect.setTag(position);

        final ScopeModel model = data.get(position);

        holder.nameText.setText(model.getName());

        sbTag = new StringBuffer();
        // An empty or null id skips the matching, leaves sbTag empty and falls to the clearing
        // branch below.
        String parent_id = AppContext.scopeModelNameMap.get(model.getName());

        if(!("".equals(parent_id))){
            if (parent_id != null) {
                // The shared scope2ModelList is rebuilt from the map's values for each row drawn,
                // so it matches scope2ModelNameMap at that moment.
                AppContext.scope2ModelList.clear();
                for (String s : AppContext.scope2ModelNameMap.keySet()) {
                    Scope2Model mm = AppContext.scope2ModelNameMap.get(s);
                    AppContext.scope2ModelList.add(mm);
                }
                for (int i = 0; i < AppContext.scope2ModelList.size(); i++) {
                    Scope2Model smodel = AppContext.scope2ModelList.get(i);
                    String id = smodel.getParentId();
                    // Each match adds its name and a comma: matches X and Y give "X,Y,", and the
                    // trailing comma is cut below to leave "X,Y".
                    if (parent_id.equals(id)) {
                        sbTag.append(smodel.getName() + ",");
                    }
                }
            }
        }
        if(sbTag.length()!=0){
            tagstring = sbTag.deleteCharAt(sbTag.length() - 1).toString();
            holder.typeText.setText(tagstring);
        }else{
            // With no matches the scope's entry in scopeModelNameMap is dropped, so later draws
            // skip matching for it until it is put back.
            holder.typeText.setText("");
            AppContext.scopeModelNameMap.remove(model.getName());
        }



        // In "course" mode this replaces the joined text. typeText ends as the name of the first map
        // entry whose parent id is this scope's id, or as empty when none is.
        if ("course".equals(index)) {
            if (AppContext.scope2ModelNameMap.size() != 0) {
                for (String stringId : AppContext.scope2ModelNameMap.keySet()) {
                    Scope2Model scope2Model = AppContext.scope2ModelNameMap.get(stringId);
                    if (model.getNameId().equals(scope2Model.getParentId())) {
                        holder.typeText.setText(scope2Model.getName());
                        break;
                    } else {
                        holder.typeText.setText("");
                    }
                }
            } else {
                holder.typeText.setText("");
            }
        }


        boolean show = model.getIsShow();
        // Both branches put the model into scopeModelMap, so a drawn row is in that map whether
        // selected or not; only the icon differs.
        if (show){
            holder.unselect.setImageResource(R.mipmap.service_selected);
            AppContext.scopeModelMap.put(model.getNameId(),model);
        }else {
            holder.unselect.setImageResource(R.mipmap.service_unselect);
            AppContext.scopeModelMap.put(model.getNameId(),model);
        }
        return convertView;
    }






    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.service_unselect:
            case R.id.liner_layout:

                // The position comes from the tag set in getView. The service_unselect image
                // shares this listener and this case.
                int i = (int)v.getTag();
                // Cleared because setShowAndHiden only appends to it.
                dbList.clear();
                setShowAndHiden(i,v);
                // Read after the toggle, so a refused tap leaves the map matching the unchanged
                // flag.
                ScopeModel m = data.get(i);
                if(m.getIsShow()){
                    AppContext.scopeModelMap.put(m.getNameId(),m);
                }else {
                    AppContext.scopeModelMap.remove(m.getNameId());
                }
                break;
            default:
                break;
        }
    }


    class ViewHolder{
        TextView nameText;
        TextView typeText;
        ImageView unselect;
        LinearLayout layout;
        RelativeLayout relativeLayout;

    }



}
