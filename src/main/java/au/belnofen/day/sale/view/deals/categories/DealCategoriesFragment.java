/*
 * Fetches the vendor list for a category id from DealsService on each resume. It shows the list
 * through a DealCategoryAdapter, or shows the empty-state view when the list is empty or the
 * request fails. The id and name come in through the constructor rather than arguments, and the
 * name becomes the action bar title. onViewCreated caches the list and empty-state views that
 * onResume and its callbacks toggle, and releaseResources clears them. A click reads the
 * VendorInfo from the row's Holder key and either pushes a nested instance of this fragment or
 * logs an analytics event and opens a DealsFragment.
 */
package au.belnofen.day.sale.view.deals.categories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.api.service.deals.DealsService;
import au.belnofen.day.sale.bl.image.ImageLoadCallback;
import au.belnofen.day.sale.bl.image.ResponseListener;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.bl.log.event.AnalyticsEvent;
import au.belnofen.day.sale.model.deal.vendor.VendorInfo;
import au.belnofen.day.sale.view.base.PRFragment;
import au.belnofen.day.sale.view.container.PRContainer;
import au.belnofen.day.sale.view.deals.DealsFragment;
import au.belnofen.day.sale.view.holder.Holder;
import au.belnofen.day.sale.view.util.CollectionUtils;
import au.belnofen.day.sale.view.util.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the vendors under one category. Entries that report hasSubCategories open another level of
 * this screen; the rest open their deals.
 */
public class DealCategoriesFragment extends PRFragment implements AdapterView.OnItemClickListener {

    /**
     * Set only by the constructor; a clicked vendor's id becomes the category id of the next
     * level's request.
     */
    private long categoryId;
    private String categoryName;

    ListView listView;

    View noCategoriesView;

    public DealCategoriesFragment(long categoryId, String categoryName) {
        super();
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.deal_categories_layout, container, false);

        ((PRContainer) getActivity()).setActionBarTitle(categoryName);

        return view;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        listView = (ListView) getView().findViewById(R.id.dealCategoryList);

        // The listener is attached here because the list view exists only once the view tree is
        // created.
        listView.setOnItemClickListener(this);
        noCategoriesView = getView().findViewById(R.id.noCategoriesFoundLayout);
    }

    @Override
    protected void releaseResources() {
        // Drops the view references with the view tree; onViewCreated assigns them again.
        listView = null;
        noCategoriesView = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both views start hidden, so only the progress indicator shows until one of the callbacks
        // runs.
        listView.setVisibility(View.GONE);
        noCategoriesView.setVisibility(View.GONE);
        UiUtils.showProgress(getView());

        // The request repeats on every resume, so returning from a nested level or a deals screen
        // fetches again.
        DealsService.getInstance().getDealCategories(categoryId, new ResponseListener<List<VendorInfo>>() {

            @Override
            public void onResponse(List<VendorInfo> categories) {
                UiUtils.hideProgress(getView());
                if(CollectionUtils.isEmpty(categories)) {
                    listView.setVisibility(View.GONE);
                    noCategoriesView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    noCategoriesView.setVisibility(View.GONE);
                    // A new adapter is built from each response instead of refreshing the old one.
                    listView.setAdapter(new DealCategoryAdapter(getActivity(), categories));
                }
            }
        }, new ImageLoadCallback() {

            // Both error callbacks end in the same state as an empty response: progress gone,
            // list hidden, empty-state view shown.
            @Override
            public void onRequestError() {
                UiUtils.hideProgress(getView());
                listView.setVisibility(View.GONE);
                noCategoriesView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoConnection() {
                UiUtils.hideProgress(getView());
                listView.setVisibility(View.GONE);
                noCategoriesView.setVisibility(View.VISIBLE);
            }
        }, this.getTrackingName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is the Holder from DealCategoryAdapter.getView, whose key is the VendorInfo
        // currently bound to this row.
        Holder holder = (Holder) view.getTag();
        VendorInfo vendorInfo = (VendorInfo) holder.getKey();
        if(vendorInfo.hasSubCategories()) {
            // A vendor with subcategories opens another instance of this screen, using its id as
            // the next category id and its name as the title.
            showFragment(new DealCategoriesFragment(vendorInfo.getVendorId(), vendorInfo.getVendorName()));
        } else {
            // The capacity is 1 because exactly one entry is put: the enum constant's name is the
            // key and the vendor id is sent as a decimal string.
            Map<String, String> params = new HashMap<>(1);
            params.put(AnalyticsEvent.DEAL_CATEGORY_ID.name(), String.valueOf(vendorInfo.getVendorId()));
            AnalyticsLogger.getInstance().logEventWithParams(AnalyticsEvent.DEAL_CATEGORY_CLICKED, params);

            DealsFragment fragment = new DealsFragment();
            Bundle args = new Bundle();
            // These are the argument keys DealsFragment.createContentView reads.
            args.putLong("dealCategoryId", vendorInfo.getVendorId());
            args.putString("dealCategoryName", vendorInfo.getVendorName());
            fragment.setArguments(args);
            showFragment(fragment);
        }
    }
}
