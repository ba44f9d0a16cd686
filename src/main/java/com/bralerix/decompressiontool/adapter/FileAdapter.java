/*
 * Binds FileInfo items to rows of a file list, setting each row's name, detail text and icon. When
 * a listener is registered, each bind attaches two click handlers. A tap on the row body reports
 * onItemClick and a tap on the more icon reports onItemEditClick, both with the row position.
 * Views are inflated once for each new row and are found again later through a ViewHolder stored
 * in the view tag.
 */
package com.bralerix.decompressiontool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerix.decompressiontool.R;
import com.bralerix.decompressiontool.bean.FileInfo;

import java.util.List;

/**
 * @ClassName FileAdapter
 * @Description 文件管理的适配器
 */
public class FileAdapter extends BaseAdapter {

    private Context mContext;
    private List<FileInfo> mList;
    private OnItemClickListener mOnItemClickListener;

    public FileAdapter(List<FileInfo> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public void setData(List<FileInfo> mList) {
        // Only swaps the list reference and does not refresh the list, so getCount and getView see
        // the new data on the next rebind.
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached once.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);
            holder = new ViewHolder();
            holder.rlContent = convertView.findViewById(R.id.rl_content);
            holder.ivFile = convertView.findViewById(R.id.iv_folder);
            holder.tvFileName = convertView.findViewById(R.id.file_name);
            holder.tvFileDetail = convertView.findViewById(R.id.file_modify);
            holder.ivMore = convertView.findViewById(R.id.iv_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvFileName.setText(mList.get(position).getFileName());
        holder.tvFileDetail.setText(mList.get(position).getFileDetail());
        holder.ivFile.setImageResource(mList.get(position).getFileIcon());

        // New handlers are created on every bind so each one captures the row's current position;
        // with no listener set, rows are bound without click handlers.
        if (mOnItemClickListener != null) {

            holder.rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(position);
                }
            });

            holder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemEditClick(position);
                }
            });

        }

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Fired by a tap anywhere on the row body (rl_content).
         */
        void onItemClick(int position);

        /**
         * Fired only by a tap on the more icon.
         */
        void onItemEditClick(int position);
    }

    class ViewHolder {
        ImageView ivFile;
        TextView tvFileName;
        TextView tvFileDetail;
        ImageView ivMore;
        RelativeLayout rlContent;

    }
}
