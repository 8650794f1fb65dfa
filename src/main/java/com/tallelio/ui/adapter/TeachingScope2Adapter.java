/*
 * Backs a list of selectable Scope2Model rows, toggling a row's selected flag on tap and mirroring
 * the selection into shared maps on AppContext. getView draws the selected or unselected icon,
 * puts selected models into scope2ModelNameMap by name id and removes unselected ones. It also
 * collects each drawn model into scope2ModelList, which scope2ModelMap holds under the id given to
 * the constructor. onClick clears the per-tap state, lets setShowAndHiden flip the row and apply
 * the one-pick rule of "course" mode, then empties scope2ModelList so later getView calls rebuild
 * it.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelio.AppContext;
import com.tallelio.db.Scope2Model;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

public class TeachingScope2Adapter extends BaseAdapter implements View.OnClickListener{


    /**
     * Holds one model per name; scope2ModelMap stores this same list object, so clearing or
     * changing it here changes what that map holds.
     */
    ArrayList<Scope2Model> scope2ModelList = new ArrayList<Scope2Model>();
    /**
     * Used as passed in, so addData appends to the caller's list. Must be non-null, since getCount
     * calls size on it.
     */
    public List<Scope2Model> data;

    Context con;
    ViewHolder holder;
    /**
     * Models found selected during one tap; onClick clears it first because setShowAndHiden only
     * appends to it.
     */
    public List<Scope2Model> dbList = new ArrayList<Scope2Model>();
    String pId;


    public TeachingScope2Adapter(Context con,List<Scope2Model> data,String id){
        this.data = data;
        this.con = con;
        pId = id;
        if (scope2ModelList != null){
            scope2ModelList.clear();
        }
    }

    /**
     * Only "course" is checked; it limits selection to one row and makes taps rewrite
     * scope2ModelNameMap.
     */
    String index;
    public void setIndex(String inf){
        index = inf;
    }

    @Override
    public int getCount() {
        return data.size();
    }


    public void setData(List<Scope2Model> list){
        this.data = list;
        this.notifyDataSetChanged();
    }

    public void addData(Scope2Model mo){

        data.add(mo);
        this.notifyDataSetChanged();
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
     * v is the tapped row layout, whose child service_unselect gets its icon changed at once;
     * notifyDataSetChanged then redraws the rows. Deselecting always goes through. Selecting in
     * "course" mode is refused when another row is selected: with A selected, tapping B puts A in
     * dbList, size 1, so a toast shows and B stays unselected. Outside that mode this method sets
     * no limit.
     */
    public void setShowAndHiden(final int position,View v){
        if(data.get(position).getIsShow()){
            data.get(position).setIsShow(false);
            if ("course".equals(index)) {
                AppContext.scope2ModelNameMap.remove(data.get(position).getNameId());
            }

            for (int i = 0; i < data.size(); i++) {
                Scope2Model mn = data.get(i);
                if (mn.getIsShow()) {
                    dbList.add(mn);
                    if ("course".equals(index)) {
                        AppContext.scope2ModelNameMap.put(mn.getNameId(),mn);
                    }
                }
            }
            ((ImageView)(v.findViewById(R.id.service_unselect))).setImageResource(R.mipmap.service_unselect);
        }else {
            // Unlike the deselect branch, this puts each selected model into scope2ModelNameMap
            // whatever the mode.
            for (int i = 0; i < data.size(); i++) {
                Scope2Model mn = data.get(i);
                if (mn.getIsShow()) {
                    dbList.add(mn);
                    AppContext.scope2ModelNameMap.put(mn.getNameId(),mn);
                }
            }
            if ("course".equals(index) && dbList.size() >= 1) {
                AppContext.showToast("只能添加一项");
                notifyDataSetChanged();
                return;
            }

            data.get(position).setIsShow(true);
            ((ImageView)(v.findViewById(R.id.service_unselect))).setImageResource(R.mipmap.service_selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(con, R.layout.teacher_scope_adapter2_item,null);


            holder.nameText = (TextView) convertView.findViewById(R.id.name_textView);

            holder.unselect = (ImageView) convertView.findViewById(R.id.service_unselect);

            holder.layout = (LinearLayout)convertView.findViewById(R.id.liner_layout);
            holder.layout.setOnClickListener(this);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.layout.setTag(position);

        final Scope2Model model = data.get(position);

        String id = model.getNameId();
        holder.nameText.setText(model.getName());

        boolean show = model.getIsShow();
        // Each bind keeps scope2ModelNameMap in step with the row's flag, so the map follows the
        // rows as drawn.
        if (show){
            holder.unselect.setImageResource(R.mipmap.service_selected);
            AppContext.scope2ModelNameMap.put(id,model);
        }else {
            holder.unselect.setImageResource(R.mipmap.service_unselect);
            AppContext.scope2ModelNameMap.remove(id);
        }


        // Drops an earlier entry with the same name before adding this one, so redrawing a row
        // does not add it twice.
        for (int i = 0; i<scope2ModelList.size();i++){
            Scope2Model m = scope2ModelList.get(i);
            if (model.getName().equals(m.getName())){
                scope2ModelList.remove(i);
            }
        }
        scope2ModelList.add(model);

        AppContext.scope2ModelMap.put(pId,scope2ModelList);

        return convertView;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.liner_layout:
                int i = (int)v.getTag();

                // In "course" mode the name map is emptied here and refilled by setShowAndHiden
                // with the rows still selected after the toggle.
                dbList.clear();
                if ("course".equals(index)) {
                    AppContext.scope2ModelNameMap.clear();
                }
                Scope2Model model = data.get(i);
                setShowAndHiden(i,v);
                // Emptied after the toggle so the redraw rebuilds it from the rows drawn next.
                if (scope2ModelList != null){
                    scope2ModelList.clear();
                }

                break;
            default:
                break;
        }
    }


    class ViewHolder{
        TextView nameText;
        ImageView unselect;
        LinearLayout layout;
    }

}
