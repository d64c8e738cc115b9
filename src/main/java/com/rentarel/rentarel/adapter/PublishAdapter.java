/*
 * Shows chosen picture paths in a RecyclerView, followed by an add slot and a final checkbox row,
 * so the item count is always the list size plus two. Tapping the add slot opens
 * MultiImageSelectorActivity for a result. Tapping a picture opens a dialog to add more pictures
 * or delete that one; deleting edits mDataSet and refreshes. The checkbox row is shown or hidden
 * from isShow when its holder is created, and each toggle is copied into the public isCheck.
 * Selector results go back to the Activity given to the constructor, under request code
 * TAKE_PICTURE.
 */
package com.rentarel.rentarel.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PublishAdapter extends RecyclerView.Adapter {

    /**
     * Both values double as item indices of the picture dialog (0 add, 1 delete), and TAKE_PICTURE
     * is also the request code sent with the selector intent.
     */
    public static final int REMOVE_PICTURE = 1;
    public static final int TAKE_PICTURE = 0;

    /**
     * 发布的图片
     */
    public List<String> mDataSet;

    /**
     * activity
     */
    private Activity mContext;

    /**
     * recyclerview 图片条目
     */
    public static final int TYPE_IMAGE = 0;

    /**
     * recyclerview 最后一个条目
     */
    public static final int TYPE_CHECKBOX = 1;

    /**
     * 是否被选中
     */
    public boolean isCheck = false;

    /**
     * 拍照图片路径
     */
    public String mImagePath;

    /**
     * Read only in onCreateViewHolder, so it sets the checkbox row's visibility when that holder
     * is created, not on rows already built.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    private boolean isShow = false;

    public PublishAdapter(List<String> dataset, Activity context) {
        mDataSet = dataset;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case TYPE_IMAGE:
                // Inflated with the application context from UIUtils and no parent, unlike the
                // Activity kept for Picasso and the dialogs.
                v = View.inflate(UIUtils.getContext(), R.layout.publish_rv_item, null);
                holder = new ImageViewHolder(v);
                break;

            case TYPE_CHECKBOX:
                v = View.inflate(UIUtils.getContext(), R.layout.publish_rv_item2, null);
                if (isShow) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
                holder = new CheckBoxViewHolder(v);
                break;

        }

        return holder;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;

        public ImageViewHolder(View v) {
            super(v);
            iv = (ImageView) v.findViewById(R.id.iv_publish_item);
        }
    }

    class CheckBoxViewHolder extends RecyclerView.ViewHolder {

        CheckBox cb;

        public CheckBoxViewHolder(View v) {
            super(v);
            cb = (CheckBox) v.findViewById(R.id.cb_publish_strange);

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Mirrors each toggle into the adapter's public flag, which is its only record
                    // of the checkbox state.
                    isCheck = isChecked;
                }
            });
        }
    }

    /**
     * Set on each picture tap and read later by the dialog's delete choice, after the tap handler
     * has returned.
     */
    public int curPosition = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case TYPE_CHECKBOX:
                break;

            case TYPE_IMAGE:
                // While the picker limit holds there are at most nine pictures: with nine,
                // getItemCount is 11 and position 9 is the add slot, which is hidden.
                if (position == 9) {
                    ImageViewHolder viewHolder = (ImageViewHolder) holder;
                    viewHolder.iv.setVisibility(View.GONE);
                } else {
                    final ImageViewHolder viewHolder = (ImageViewHolder) holder;
                    viewHolder.iv.setVisibility(View.VISIBLE);
                    // Real paths are loaded; the add slot, maybe a recycled picture's holder, shows its placeholder.
                    if (position < getItemCount() - 2) {
                        Picasso.with(mContext).load(new File(mDataSet.get(position))).fit().into(viewHolder.iv);
                    } else {
                        Picasso.with(mContext).cancelRequest(viewHolder.iv);
                        viewHolder.iv.setImageResource(R.drawable.publish_add);
                    }
                    viewHolder.iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            curPosition = position;
                            // Index getItemCount() - 2 is the add slot; any lower index is a
                            // picture in mDataSet.
                            if (curPosition ==getItemCount() - 2) {
                                showPiturePicker(mContext);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setNegativeButton("取消", null);
                                builder.setItems(new String[]{"添加", "删除"}, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case TAKE_PICTURE:
                                                showPiturePicker(mContext);
                                                break;
                                            case REMOVE_PICTURE:
                                                // Keeps the add slot out of removal, since its index
                                                // is one past the last picture.
                                                if (curPosition != getItemCount()-2) {
                                                    mDataSet.remove(curPosition);
                                                    // A full refresh rebinds every row, so each click
                                                    // listener again captures its current position after
                                                    // the shift.
                                                    notifyDataSetChanged();
                                                }
                                                break;
                                        }
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    });
                }
                break;

        }

    }

    /**
     * 添加图片
     *
     * @param context
     */
    private void showPiturePicker(Activity context) {
        // With nine pictures the count is 11, so the selector is not opened.
        if (getItemCount() >= 11) {
            UIUtils.toast("已经达到最高选择数量");
        } else {
            Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true); //是否显示拍摄图片
            // Remaining room is 9 minus the pictures held: with three pictures the count is 5, so
            // the selector allows 6.
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 11 - getItemCount()); //最大可选择的图片数量
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI); //设置为多选模式
            // The selection comes back through the activity's onActivityResult under request code
            // TAKE_PICTURE (0); adding those paths to mDataSet is left to that activity.
            context.startActivityForResult(intent, TAKE_PICTURE); //显示选择界面，发送请求码
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Only the last position is the checkbox row; the add slot before it uses the image type.
        return (position == (getItemCount() - 1) ? TYPE_CHECKBOX : TYPE_IMAGE);
    }

    public int getItemCount() {
        // Two extra rows, the add slot and the checkbox row, so an empty list still shows both.
        return mDataSet.size() + 2;
    }

}
