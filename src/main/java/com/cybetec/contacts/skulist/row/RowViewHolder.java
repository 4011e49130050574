/*
 * Holds the views of one SKU list row, each found once by id when the holder is built. If the row
 * layout contains a state button, its clicks are turned into the row's adapter position and passed
 * to the given listener. That position lets the listener tell which item was pressed.
 */
package com.cybetec.contacts.skulist.row;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetec.contacts.R;

public final class RowViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView price;
    public TextView description;
    public ImageView skuIcon;
    /**
     * Null when the layout has no state_button view. Code that reads this field must check for
     * null first.
     */
    public Button button;

    public RowViewHolder(View itemView, final OnButtonClickListener clickListener) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        price = itemView.findViewById(R.id.price);
        description = itemView.findViewById(R.id.description);
        skuIcon = itemView.findViewById(R.id.sku_icon);
        // the row layout may have no state button
        button = itemView.findViewById(R.id.state_button);
        if (null != button) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it follows the row's current place in
                    // the adapter rather than where it was bound. It can be
                    // RecyclerView.NO_POSITION while the row is being removed or laid out.
                    clickListener.onButtonClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Implemented by whoever creates holders; receives the adapter position of the row whose state
     * button was clicked.
     */
    public interface OnButtonClickListener {
        void onButtonClicked(int position);
    }
}
