/*
 * Binds each Deal to a recycled list row that shows its markdown percent label, product name and
 * image. getView inflates a row only when no recycled view is passed in. It caches the three
 * widgets in a DealViewHolder, wrapped in a Holder stored as the row's tag, and every later call
 * reuses that tag and rebinds it. The Holder's key is set to the bound Deal so that click handlers
 * can read the deal back from the row view.
 */
package au.belnofen.day.sale.view.deals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.model.deal.Deal;
import au.belnofen.day.sale.view.holder.Holder;
import au.belnofen.day.sale.view.holder.Item;
import au.belnofen.day.sale.view.widget.PRTextView;
import au.belnofen.day.sale.view.widget.PrNetworkImageView;

import java.util.List;

public final class DealAdapter extends ArrayAdapter<Deal> {

    public DealAdapter(Context ctx, List<Deal> objects) {
        super(ctx, R.layout.deal_item_layout, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; passing parent still
            // lets the layout's params resolve against it.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_item_layout, parent, false);
            DealViewHolder itemHolder = new DealViewHolder();
            itemHolder.percentText = (PRTextView) convertView.findViewById(R.id.dealItemPercentText);
            itemHolder.titleText = (PRTextView) convertView.findViewById(R.id.dealTitle);
            itemHolder.imageView = (PrNetworkImageView) convertView.findViewById(R.id.dealImg);
            Holder<DealViewHolder, Deal> holder = new Holder<>();
            holder.setItem(itemHolder);
            convertView.setTag(holder);
        }
        Deal item = getItem(position);
        // This unchecked cast holds because every row this adapter inflates gets a Holder of
        // exactly this type as its tag.
        Holder<DealViewHolder, Deal> holder = (Holder<DealViewHolder, Deal>) convertView.getTag();
        holder.getItem().percentText.setText(item.getMarkdownPercentLabel());
        holder.getItem().titleText.setText(item.getProductName());
        holder.getItem().imageView.loadImage(item.getImageUrl());
        // The key is overwritten on every bind, so a recycled row always carries the deal it
        // currently shows; DealsFragment.onItemClick reads it.
        holder.setKey(item);
        return convertView;
    }

    /**
     * A bare field container with no accessors; getView writes and reads the fields directly.
     */
    private static final class DealViewHolder implements Item {
        PRTextView percentText;
        PRTextView titleText;
        PrNetworkImageView imageView;
    }
}
