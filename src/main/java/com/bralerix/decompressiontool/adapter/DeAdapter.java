/*
 * Fills a list of extracted entries from DeInfo items, setting each row's name, detail text and
 * icon in one of two modes. Type 0 shows a per-row more button that reports its position to the
 * registered listener; any other type hides that button and shows a checkbox instead. Checkbox
 * states live in the isSelected map, keyed by row position: setCheck flips an entry and getView
 * reads the map when it binds a row. setType and setCheck both call notifyDataSetChanged, so
 * visible rows rebind with the new mode or state.
 */
package com.bralerix.decompressiontool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerix.decompressiontool.R;
import com.bralerix.decompressiontool.bean.DeInfo;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName DeAdapter
 * @Description 解压文件的适配器
 */
public class DeAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeInfo> mList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Read in getView on every bind; any value other than 0 shows the checkbox and hides the more
     * button.
     */
    private int type = 0;//默认 0 只显示一个更多事件按钮
    /**
     * Selection keyed by row position; a missing key binds as unchecked, so a new adapter starts
     * with nothing selected.
     */
    public HashMap<Integer, Boolean> isSelected;
    /**
     * Shared scratch slot overwritten by each getView call, so it only ever refers to the last row
     * bound.
     */
    private ViewHolder holder;

    public DeAdapter(List<DeInfo> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        isSelected = new HashMap<Integer, Boolean>();
    }

    public void setData(List<DeInfo> mList) {
        this.mList = mList;
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Toggles one row: an absent or false entry becomes true, and a true entry becomes false. For
     * example, two calls on position 2 leave {2=false}, which binds the same as an absent key.
     */
    public void setCheck(int position) {
        if (isSelected.containsKey(position)) {
            if (isSelected.get(position)) {
                isSelected.put(position, false);
            } else {
                isSelected.put(position, true);
            }
        } else {
            isSelected.put(position, true);
        }
        notifyDataSetChanged();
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
        // Ids are positions, so an item's id shifts if rows before it are removed from the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are inflated and looked up only for new rows; recycled rows carry their ViewHolder
        // in the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_de, parent, false);
            holder = new ViewHolder();
            holder.rlContent = convertView.findViewById(R.id.rl_content);
            holder.ivFile = convertView.findViewById(R.id.iv_folder);
            holder.tvFileName = convertView.findViewById(R.id.file_name);
            holder.tvFileTime = convertView.findViewById(R.id.file_time);
            holder.ivMore = convertView.findViewById(R.id.iv_more);
            holder.cbSelect = convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvFileName.setText(mList.get(position).getFileName());
        holder.tvFileTime.setText(mList.get(position).getFileDetail());
        holder.ivFile.setImageResource(mList.get(position).getFileIcon());
        if (type == 0) {
            holder.ivMore.setVisibility(View.VISIBLE);
            holder.cbSelect.setVisibility(View.GONE);
        } else {
            holder.ivMore.setVisibility(View.GONE);
            holder.cbSelect.setVisibility(View.VISIBLE);
        }
        // Every branch sets the checkbox explicitly, so a recycled row never keeps the check state
        // of the row it showed before.
        if (isSelected.containsKey(position)) {
            if (isSelected.get(position)) {
                holder.cbSelect.setChecked(true);
            } else {
                holder.cbSelect.setChecked(false);
            }
        } else {
            holder.cbSelect.setChecked(false);
        }

        // Only the more button gets a click handler here; taps on the rest of the row are not
        // handled by this adapter.
        if (mOnItemClickListener != null) {

            holder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemEditClick(position);
                }
            });

        }

        return convertView;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemEditClick(int position);
    }

    class ViewHolder {
        ImageView ivFile;
        TextView tvFileName;
        TextView tvFileTime;
        ImageView ivMore;
        RelativeLayout rlContent;
        CheckBox cbSelect;
    }
}
