/*
 * Maps view types to a text-vote layout and an image-vote layout, and looks up each layout's rows,
 * fields, images and button. As shown, getItemCount returns 0, so the RecyclerView requests no
 * rows from it. Each holder's time row calls settingTime, which builds and shows a date dialog.
 * The chosen day ends up as a formatted string in the static field text_time of
 * PublishVoteActivity rather than in the adapter. The year, month, day, hour and minute fields are
 * refilled from the current time on every settingTime call.
 */
package com.rentarel.rentarel.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.activity.PublishVoteActivity;
import com.rentarel.rentarel.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Offers two vote layouts, text and image, each with a row that calls settingTime to pick a
 * date.
 */
public class PublishVoteAdapter extends RecyclerView.Adapter{
    /**
     * Matched against viewType in onCreateViewHolder; the inherited getItemViewType returns 0,
     * which picks TEXT.
     */
    private static final int TEXT = 0;
    private static final int IMAGE = 110;
    private int hour;
    private int minute;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TEXT or IMAGE leaves this null.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType){
            case TEXT:
                // Inflated with the parent's context but no parent, so the row is not attached
                // here.
                view = View.inflate(parent.getContext(), R.layout.text_vote, null);
                holder = new TextViewHolder(view);
                break;

            case IMAGE:
                view = View.inflate(parent.getContext(), R.layout.image_vote, null);
                holder = new ImageViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // With zero items the RecyclerView never calls onCreateViewHolder or onBindViewHolder for
        // this adapter.
        return 0;
    }


    /**
     * Looks up the text layout's two option rows with their fields and images, an add button and a
     * clock row; only the clock row gets a listener.
     */
    class TextViewHolder extends RecyclerView.ViewHolder{

        private final LinearLayout mLayout1;
        private final LinearLayout mLayout2;
        private final EditText mEditText1;
        private final EditText mEditText2;
        private final ImageView mImageView1;
        private final ImageView mImageView2;
        private final Button mButton;
        private final LinearLayout mLayoutClock;

        public TextViewHolder(View itemView) {
            super(itemView);
            mLayout1 = (LinearLayout) itemView.findViewById(R.id.ll_textvote_layout1);
            mLayout2 = (LinearLayout) itemView.findViewById(R.id.ll_textvote_layout2);
            mEditText1 = (EditText) itemView.findViewById(R.id.et_textvote_et1);
            mEditText2 = (EditText) itemView.findViewById(R.id.et_textvote_et2);
            mImageView1 = (ImageView) itemView.findViewById(R.id.iv_textvote_image1);
            mImageView2 = (ImageView) itemView.findViewById(R.id.iv_textvote_image2);
            mButton = (Button) itemView.findViewById(R.id.btn_textvote_add);

            mLayoutClock = (LinearLayout) itemView.findViewById(R.id.ll_textvote_layout_clock);

            mLayoutClock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set only on the clock row, so this case is the only id it
                    // sees.
                    switch (v.getId()){
                        case R.id.ll_textvote_layout_clock:
                            settingTime(v.getContext());

                            break;
                    }
                }
            });

        }
    }

    /**
     * Image-vote counterpart: two rows, each with a text field, an add image and a close image,
     * plus a button and a time row; only the time row gets a listener.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder{

        private final LinearLayout mLl1;
        private final LinearLayout mLl2;
        private final EditText mEd1;
        private final EditText mEd2;
        private final ImageView mImageViewAdd1;
        private final ImageView mImageViewAdd2;
        private final ImageView mImageViewClose1;
        private final ImageView mImageViewClose2;
        private final Button mButton;
        private final LinearLayout mLayoutTime;

        public ImageViewHolder(View itemView) {
            super(itemView);

            mLl1 = (LinearLayout) itemView.findViewById(R.id.ll_imagevote_layout1);
            mLl2 = (LinearLayout) itemView.findViewById(R.id.ll_imagevote_layout2);
            mEd1 = (EditText) itemView.findViewById(R.id.et_imagevote_one);
            mEd2 = (EditText) itemView.findViewById(R.id.et_imagevote_two);
            mImageViewAdd1 = (ImageView) itemView.findViewById(R.id.iv_imagevote_add1);
            mImageViewAdd2 = (ImageView) itemView.findViewById(R.id.iv_imagevote_add2);
            mImageViewClose1 = (ImageView) itemView.findViewById(R.id.iv_imagevote_close1);
            mImageViewClose2 = (ImageView) itemView.findViewById(R.id.iv_imagevote_close2);
            mButton = (Button) itemView.findViewById(R.id.btn_imagevote);
            mLayoutTime = (LinearLayout) itemView.findViewById(R.id.ll_imagevote_layout_time);

            mLayoutTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.ll_imagevote_layout_time:
                            settingTime(v.getContext());
                            break;

                    }
                }
            });
        }
    }

    /**
     * Set from today's date on each settingTime call and used only to start the picker.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Opens a date dialog starting at today, in the tapped row's screen. Each change of date writes
     * the chosen day to PublishVoteActivity.text_time, and confirming writes the day shown. Cancel
     * only closes the dialog, so cancelling keeps the last date picked.
     */
    private void settingTime(Context context){
        // Calendar.getInstance gives the current time in the default time zone.
        Calendar ca = Calendar.getInstance();
        year = ca.get(Calendar.YEAR);
        // Calendar months start at 0, the same as DatePicker, so the value passes through
        // unchanged.
        month = ca.get(Calendar.MONTH);
        day = ca.get(Calendar.DATE);
        // HOUR is the 12-hour field, 0 to 11.
        hour = ca.get(Calendar.HOUR);
        minute = ca.get(Calendar.MINUTE);
        // The layout is inflated with the application context, while the dialog itself uses the
        // row's context.
        View view = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.dis_clock, null);
        final DatePicker dpPicker = (DatePicker) view.findViewById(R.id.dpPicker);
        Button button_determine = (Button) view.findViewById(R.id.button_determine);
        Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The listener fires only on a change; confirming on the starting date is stored below.
        dpPicker.init(year, month, day,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        // calendar.set changes only year, month and day; the time of day stays at
                        // now but is not printed.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        // Digits and colons are not pattern letters, so the output is yyyy-MM-dd,
                        // two spaces, then the fixed text 23:59:59, whatever day is chosen.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  23:59:59");
                        String time = formatter.format(calendar.getTime());
                        PublishVoteActivity.text_time= time;
                    }
                });

        // one dialog instance holding the picker, so the buttons can close it
        final AlertDialog dialog = builder.setView(view).create();
        // Button listeners are set after show; that works because clicks arrive later on the same
        // UI thread.
        dialog.show();

        button_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also stores the starting date, which no change listener call has written.
                Calendar calendar = Calendar.getInstance();
                calendar.set(dpPicker.getYear(), dpPicker.getMonth(), dpPicker.getDayOfMonth());
                // Same pattern as the change listener, so both paths write text_time in one
                // format.
                PublishVoteActivity.text_time = new SimpleDateFormat("yyyy-MM-dd  23:59:59").format(calendar.getTime());
                dialog.dismiss();
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }
}
