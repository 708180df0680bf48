/*
 * Shows a RecyclerView list of desks as a single-choice list. Tapping a row records its position,
 * redraws all rows so only that row carries the qr_xz icon, and reports the position to an
 * optional SelectListener. Selection starts at -1, so no row is marked until the first tap.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.QRDeskRes;

import java.util.List;

public class QRSelectDeskAdapter extends RecyclerView.Adapter<QRSelectDeskAdapter.DeskHodler> {

    public interface SelectListener {
        void selectDesk(int index);
    }

    public static class DeskHodler extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameText;

        public DeskHodler(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.qr_desk_sel_icon);
            nameText = (TextView) itemView.findViewById(R.id.qr_desk_sel_text);
        }
    }

    private Context mContext;
    private List<QRDeskRes.QRDesk> mList;
    private int selectIndex = -1;

    public QRSelectDeskAdapter(Context context, List<QRDeskRes.QRDesk> list) {
        this.mContext = context;
        this.mList = list;
    }

    private SelectListener listener;

    public SelectListener getListener() {
        return listener;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public DeskHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.qr_select_desk_item, parent, false);
        final DeskHodler holder = new DeskHodler(view);
        // The click handler is attached once per created holder and reads the position at click
        // time, so it stays correct after the holder is rebound to another row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns NO_POSITION (-1) while the adapter has pending
                // changes. That value then clears the selection and is passed to the listener
                // unchanged.
                int pos = holder.getAdapterPosition();
                selectIndex = pos;
                // A full refresh is used so the previously selected row also rebinds and switches
                // back to qr_wxz.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.selectDesk(pos);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(DeskHodler holder, int position) {

        QRDeskRes.QRDesk desk = mList.get(position);
        if (position == selectIndex) {
            holder.iconView.setImageResource(R.drawable.qr_xz);
        } else {
            holder.iconView.setImageResource(R.drawable.qr_wxz);
        }

        holder.nameText.setText(desk.getName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
