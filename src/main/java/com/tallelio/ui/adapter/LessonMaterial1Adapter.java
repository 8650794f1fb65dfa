/*
 * Lists courseware entries from a List of CoursewareModel, one row per element. setDataSource
 * swaps the list and notifies the view. getView reuses the ViewHolder kept in the row tag and
 * loads the picture through the shared ImageLoader. It then formats the byte size and picks the
 * download icon by checking whether the file named at the end of the pdf url already exists under
 * AppConfig.DEFAULT_SAVE_FILE_PATH.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppConfig;
import com.tallelio.db.CoursewareModel;
import com.tallelio.ui.widget.CircleProgress;
import com.evnolor.R;

import java.io.File;
import java.util.List;

public class LessonMaterial1Adapter extends BaseAdapter {
    private List<CoursewareModel> data;
    private LayoutInflater mInflater;
    public Context context;

    public LessonMaterial1Adapter(Context context, List<CoursewareModel> list) {
        super();
        // Keeps the caller's list itself; getCount and getView read it directly.
        data = list;
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDataSource(List<CoursewareModel> list) {
        data = list;
        this.notifyDataSetChanged();
    }

    public List<CoursewareModel> getDataSource() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are addressed only by position inside getView, so no item or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_material_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CoursewareModel json = data.get(position);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(json.getPicture_url(), holder.iconView);

        String title = json.getTitle();
        holder.titleView.setText(title);

        holder.sizeView.setVisibility(View.VISIBLE);
        String fileSize = json.getFileSize();
        // fileSize must be a decimal integer string, or Long.parseLong throws. Integer division
        // truncates at each step: "3145728" gives 3072 KB, which reaches 1024 and shows "3MB";
        // "524288" shows "512KB"; anything under 1024 bytes shows "0KB".
        long fileNum=Long.parseLong(fileSize);
        long size=fileNum/1024;
        if (size>=1024) {
        	long mSize=size/1024;
        	String Msize=mSize+"MB";
        	holder.sizeView.setText(Msize);
		}else {
			String Ksize=size+"KB";
			holder.sizeView.setText(Ksize);
		}
        
        String pdf_url = (String) ((CoursewareModel) json).getPdf_url();
        
        // The file name is the text after the last slash: ".../docs/a.pdf" gives "a.pdf". With no
        // slash, lastIndexOf returns -1 and the whole url is used.
        int index = pdf_url.lastIndexOf("/");
        String file_name = pdf_url.substring(index+1);
        
		String path = AppConfig.DEFAULT_SAVE_FILE_PATH + file_name;
		File file = new File(path);
		// Decides the icon only by whether the file exists locally; a file with the same name from
		// another url counts as downloaded.
		if (file.exists()) {
			holder.downView.setImageResource(R.mipmap.class_complete_icon);
		} else {
			holder.downView.setImageResource(R.mipmap.class_download_icon);
		}
        return convertView;
    }

    static class ViewHolder {

        @Bind(R.id.txt_title)
        TextView titleView;

        @Bind(R.id.txt_size)
        TextView sizeView;

        @Bind(R.id.icon_file)
        ImageView iconView;

        @Bind(R.id.img_download)
        ImageView downView;
        
        @Bind(R.id.progress_bar)
        CircleProgress progress;
        
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
