/*
 * Shows the deals of one category fetched from DealsService, or an empty-state view when there are
 * none or the request fails. createContentView reads the category id and name from the fragment
 * arguments and sets the action bar title. onViewCreated finds the list and the empty-state view,
 * which may still be an un-inflated ViewStub. Each onResume hides both views, shows progress and
 * requests again, and the callbacks switch visibility and install a DealAdapter. A click reads the
 * Deal from the row's Holder key and opens a DealPageFragment with it as a parcelable argument.
 */
package au.belnofen.day.sale.view.deals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.api.service.deals.DealsService;
import au.belnofen.day.sale.bl.image.ImageLoadCallback;
import au.belnofen.day.sale.bl.image.ResponseListener;
import au.belnofen.day.sale.model.deal.Deal;
import au.belnofen.day.sale.view.base.PRFragment;
import au.belnofen.day.sale.view.container.PRContainer;
import au.belnofen.day.sale.view.deals.deal.DealPageFragment;
import au.belnofen.day.sale.view.holder.Holder;
import au.belnofen.day.sale.view.util.CollectionUtils;
import au.belnofen.day.sale.view.util.UiUtils;

import java.util.List;

public class DealsFragment extends PRFragment implements AdapterView.OnItemClickListener {

    /**
     * Without arguments these stay 0 and null; the keys read below are the ones
     * DealCategoriesFragment writes.
     */
    private long categoryId;
    private String categoryName;

    ListView listView;

    View noDealsView;

    // true while the "no deals" view is still the un-inflated stub
    boolean stubUsed;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.deals_layout, container, false);

        if(getArguments() != null) {
            categoryName = getArguments().getString("dealCategoryName");
            categoryId = getArguments().getLong("dealCategoryId");
        }
        ((PRContainer) getActivity()).setActionBarTitle(categoryName);

        return view;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        listView = (ListView) getView().findViewById(R.id.dealsList);

        // If the stub id is found, noDealsView points at the stub; otherwise it is looked up by
        // the empty-state layout's own id.
        View resolvedNoDealsView = getView().findViewById(R.id.noDealsFoundLayoutStub);
        if (resolvedNoDealsView != null) {
            stubUsed = true;
            noDealsView = resolvedNoDealsView;
            ((ViewStub) resolvedNoDealsView).setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    stubUsed = false;
                }
            });
        } else {
            stubUsed = false;
            noDealsView = getView().findViewById(R.id.noDealsFoundLayout);
        }

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void releaseResources() {
        // This drops the view references when the view tree is released; onViewCreated assigns
        // them again.
        listView = null;
        noDealsView = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        listView.setVisibility(View.GONE);
        // While the stub is not inflated, it is left untouched here; once shown, the stub hands
        // the visibility on to its inflated layout.
        if(!stubUsed) {
            noDealsView.setVisibility(View.GONE);
        }
        // The request runs on every resume, so coming back from a deal page fetches the list
        // again.
        UiUtils.showProgress(getView());

        DealsService.getInstance().getDeals(categoryId, new ResponseListener<List<Deal>>() {
            @Override
            public void onResponse(List<Deal> deals) {
                UiUtils.hideProgress(getView());
                if(CollectionUtils.isEmpty(deals)) {
                    listView.setVisibility(View.GONE);
                    // On a first empty result this VISIBLE call on the stub is what inflates the
                    // empty-state layout.
                    noDealsView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    if(!stubUsed) {
                        noDealsView.setVisibility(View.GONE);
                    }
                    // A new adapter is built from each response rather than updating the previous
                    // one.
                    listView.setAdapter(new DealAdapter(getActivity(), deals));
                }
            }
        },new ImageLoadCallback() {

            // Both error callbacks end in the same state as an empty response: progress gone,
            // list hidden, empty-state view shown.
            @Override
            public void onRequestError() {
                UiUtils.hideProgress(getView());
                listView.setVisibility(View.GONE);
                noDealsView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNoConnection() {
                UiUtils.hideProgress(getView());
                listView.setVisibility(View.GONE);
                noDealsView.setVisibility(View.VISIBLE);
            }
        }, this.getTrackingName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is the Holder set in DealAdapter.getView, and its key is the Deal bound to this
        // row, so position is not needed.
        Holder holder = (Holder) view.getTag();
        Deal deal = (Deal) holder.getKey();

        DealPageFragment fragment = new DealPageFragment();
        Bundle args = new Bundle();
        // The DEAL_PARAM key must match what DealPageFragment.createContentView reads.
        args.putParcelable("DEAL_PARAM", deal);
        fragment.setArguments(args);

        showFragment(fragment);
    }
}
