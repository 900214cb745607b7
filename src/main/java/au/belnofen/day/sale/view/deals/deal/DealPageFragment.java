/*
 * Shows one Deal passed as the DEAL_PARAM parcelable argument: its title, image, name, subtitle, a
 * struck-through old price and a new price. The deal is read once in createContentView and kept in
 * a field for onClick. There the visit-store button records a click and, when the deal has a
 * content URL, opens WebviewActivity with the product name and that URL.
 */
package au.belnofen.day.sale.view.deals.deal;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.model.deal.Deal;
import au.belnofen.day.sale.view.base.PRFragment;
import au.belnofen.day.sale.view.container.PRContainer;
import au.belnofen.day.sale.view.webview.WebviewActivity;
import au.belnofen.day.sale.view.widget.PRTextView;
import au.belnofen.day.sale.view.widget.PrNetworkImageView;

public class DealPageFragment extends PRFragment implements View.OnClickListener {

    /**
     * Kept after createContentView so that onClick can track the click and read the content URL.
     */
    private Deal deal;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.deal_layout, container, false);

        if(getArguments() != null) {
            deal = getArguments().getParcelable("DEAL_PARAM");
        }

        ((PRContainer) getActivity()).setActionBarTitle(deal.getProductName());

        ((PrNetworkImageView) view.findViewById(R.id.dealImg)).loadImage(deal.getImageUrl());
        ((PRTextView) view.findViewById(R.id.dealName)).setText(deal.getProductName());

        ((PRTextView) view.findViewById(R.id.dealDescription)).setText(deal.getSubtitle());

        PRTextView oldPrice = (PRTextView) view.findViewById(R.id.oldPrice);
        // Both price fields put a dollar sign before the text the deal returns.
        oldPrice.setText("$" + deal.getDescription());
        // OR-ing the flag keeps whatever paint flags are already set and adds only the
        // strike-through.
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        ((PRTextView) view.findViewById(R.id.newPrice)).setText("$" + deal.getFinePrint());

        view.findViewById(R.id.btnVisitStore).setOnClickListener(this);

        return view;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnVisitStore:
                // The click is tracked before the URL check, so it is recorded even when no page
                // opens.
                deal.trackDealClick();
                if(!TextUtils.isEmpty(deal.getContentUrl())) {
                    Intent intent = new Intent(this.getActivity(), WebviewActivity.class);
                    // headerParam and UrlParam are the extra keys handed to WebviewActivity.
                    intent.putExtra("headerParam", deal.getProductName());
                    intent.putExtra("UrlParam", deal.getContentUrl());
                    this.startActivity(intent);
                }
                break;
        }
    }
}
