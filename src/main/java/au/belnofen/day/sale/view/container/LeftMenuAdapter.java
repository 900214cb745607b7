/*
 * Builds the side-menu rows from LeftMenuItem values and recycles row views through a tagged
 * Holder. The Holder carries both the cached child views and the item shown, so a click handler
 * can read the item back from the row's tag.
 */
package au.belnofen.day.sale.view.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.holder.Holder;
import au.belnofen.day.sale.view.holder.Item;
import au.belnofen.day.sale.view.widget.PRTextView;

public final class LeftMenuAdapter extends ArrayAdapter<LeftMenuItem> {

	public LeftMenuAdapter(Context context, LeftMenuItem[] objects) {
		super(context, R.layout.left_menu_item_layout, objects);
	}

	@Override
	public final View getView(int position, View convertView, final ViewGroup parent) {
		View retView = null;
		// Only a freshly inflated row gets a new holder; a recycled row already carries one from
		// its first inflation, so the casts below assume every row came from this adapter.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			retView = inflater.inflate(R.layout.left_menu_item_layout, parent, false);
			ViewHolder newHolder = new ViewHolder();
			newHolder.icon = (ImageView) retView.findViewById(R.id.leftMenuIcnItem);
			newHolder.textView = (PRTextView) retView.findViewById(R.id.leftMenuTextItem);
			Holder holder = new Holder();
			holder.setItem(newHolder);
			retView.setTag(holder);
		} else {
			retView = convertView;
		}
		Holder holder = (Holder) retView.getTag();
		ViewHolder viewHolder = (ViewHolder) holder.getItem();
		LeftMenuItem item = getItem(position);
		// The key is reset on each bind because a recycled row may have shown a different item
		// before.
		holder.setKey(item);
		viewHolder.icon.setImageResource(item.getIconRes());
		viewHolder.textView.setText(item.getTitleRes());
		return retView;
	}

	private static final class ViewHolder implements Item {
		PRTextView textView;
		ImageView icon;

		private ViewHolder() {
		}
	}
}
