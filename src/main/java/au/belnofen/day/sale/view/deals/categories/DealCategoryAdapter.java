/*
 * Binds each VendorInfo to a recycled list row that shows the vendor name. A row is inflated only
 * when none is recycled, and its name label is cached in a CategoryViewHolder kept inside a Holder
 * tag. Every bind sets the Holder's key to the current VendorInfo, which
 * DealCategoriesFragment.onItemClick reads to decide where the row leads.
 */
package au.belnofen.day.sale.view.deals.categories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.model.deal.vendor.VendorInfo;
import au.belnofen.day.sale.view.holder.Holder;
import au.belnofen.day.sale.view.holder.Item;
import au.belnofen.day.sale.view.widget.PRTextView;

import java.util.List;

public final class DealCategoryAdapter extends ArrayAdapter<VendorInfo> {

    public DealCategoryAdapter(Context ctx, List<VendorInfo> objects) {
        super(ctx, R.layout.deal_category_item_layout, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // attachToRoot is false because the ListView attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_category_item_layout, parent, false);
            CategoryViewHolder itemHolder = new CategoryViewHolder();
            itemHolder.nameLabel = (PRTextView) convertView.findViewById(R.id.dealCategoryNameLbl);
            Holder<CategoryViewHolder, VendorInfo> holder = new Holder<>();
            holder.setItem(itemHolder);
            convertView.setTag(holder);
        }
        VendorInfo item = getItem(position);
        // The cast holds because each row inflated above gets a Holder of this type as its tag.
        Holder<CategoryViewHolder, VendorInfo> holder = (Holder<CategoryViewHolder, VendorInfo>) convertView.getTag();
        holder.getItem().nameLabel.setText(item.getVendorName());
        // The key is overwritten on every bind, so a recycled row never keeps the previous vendor.
        holder.setKey(item);
        return convertView;
    }

    private static final class CategoryViewHolder implements Item {
        PRTextView nameLabel;
    }
}
