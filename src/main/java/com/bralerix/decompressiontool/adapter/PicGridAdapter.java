/*
 * Shows local pictures in a RecyclerView grid, loading each image from its path with Glide and
 * showing its size as formatted by SizeUtil. Each cell's image is sized from the screen width when
 * its holder is created. A tap on a cell passes its position and model to the registered listener.
 */
package com.bralerix.decompressiontool.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerix.decompressiontool.R;
import com.bralerix.decompressiontool.bean.LocalPicModel;
import com.bralerix.decompressiontool.util.SizeUtil;

import java.util.List;

public class PicGridAdapter extends RecyclerView.Adapter<PicGridAdapter.PicHolder> {

    private Context mContext;
    private List<LocalPicModel> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public PicGridAdapter(Context context, List<LocalPicModel> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setData(List<LocalPicModel> datas) {
        this.mDatas = datas;
        // Replacing the list refreshes the whole grid at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_pic, null, false);
        return new PicHolder(view);
    }

    @Override
    public void onBindViewHolder(final PicHolder holder, int position) {
        LocalPicModel model = mDatas.get(position);

        Glide.with(mContext).load(model.getPath()).into(holder.mIv);
        // The listener is checked at click time, so one registered after binding still receives
        // taps.
        holder.itemView.setOnClickListener(view -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(position, model);
            }
        });

        // The size is stored as text and parsed to a long before formatting; a non-numeric value
        // throws NumberFormatException.
        holder.tvSize.setText(SizeUtil.getSize(Long.parseLong(model.getSize())));


    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, LocalPicModel model);

    }

    class PicHolder extends RecyclerView.ViewHolder {

        ImageView mIv;
        TextView tvSize;

        public PicHolder(View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.iv);
            tvSize = itemView.findViewById(R.id.tv_size);
            // 每张图宽为屏宽的三分之一，高为宽的 1.5 倍
            int width = getScreenWidth() / 3;
            // The cast requires the image's parent in item_grid_pic to be a RelativeLayout. On a
            // 1080-pixel screen the width is 360 and the height is 360*3/2 = 540; integer division
            // drops remainders, so a width of 361 gives 541.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mIv.getLayoutParams();
            p.width = width;
            p.height = width * 3 / 2;

            mIv.setLayoutParams(p);
        }

    }

    public int getScreenWidth() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

}
