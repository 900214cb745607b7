/*
 * Loads deal categories and the deals of one category from the deals service, and keeps each
 * parsed list in a static map by category id. A call first looks in its map and answers the
 * listener at once on a hit. On a miss it sends a JSON request with the id as a parameter, turns
 * the response array into model objects with Jackson, and copies fields the mapping does not fill
 * from the raw JSON. It then stores the list and answers the listener. Both maps are shared by
 * every caller and live until clear() runs.
 */
package au.belnofen.day.sale.bl.api.service.deals;

import au.belnofen.day.sale.bl.http.volley.VolleyApiClient;
import au.belnofen.day.sale.bl.image.ImageLoadCallback;
import au.belnofen.day.sale.bl.image.ResponseListener;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.model.deal.Deal;
import au.belnofen.day.sale.model.deal.vendor.VendorInfo;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the deal categories and the deals of a category from the deals server. The lists it
 * got are kept by id and shared until clear() is called.
 */
public final class DealsService extends VolleyApiClient {

    private final static String BASE_URL = "/DealsService.svc/";
    private final static DealsService instance = new DealsService();
    /**
     * One ObjectMapper serves both parsers and is reused for every response.
     */
    private final static ObjectMapper mapper = new ObjectMapper();

    /**
     * Keyed by parent id. A key appears only after a response parsed without an exception, so a
     * failed load is requested again on the next call.
     */
    private static Map<Long, List<VendorInfo>> categories = new HashMap<Long, List<VendorInfo>>();
    private static Map<Long, List<Deal>> deals = new HashMap<Long, List<Deal>>();

    public static DealsService getInstance() {
        return instance;
    }

    private DealsService() {
        super(BASE_URL);
    }

    /**
     * Empties the shared categories and deals.
     */
    public static void clear() {
        categories.clear();
        deals.clear();
    }

    /**
     * Hands the listener the categories under the given parent id (0 for the top level), or null
     * when the response cannot be read. Entries that have sub-categories are marked so.
     */
    public final void getDealCategories(final long categoryId, final ResponseListener<List<VendorInfo>> listener, ImageLoadCallback callback, String tag) {
        // A hit calls the listener before this method returns, without sending a request.
        List<VendorInfo> kept = categories.get(categoryId);
        if (kept != null) {
            listener.onResponse(kept);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("ParentID", String.valueOf(categoryId));
        requestJson("GetCategories/", params, tag, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<VendorInfo> result = null;
                try {
                    JSONArray items = response.getJSONArray("Categories");
                    // Jackson keeps the array order, so index i of result is item i of items; the
                    // loop below relies on that to pair them.
                    result = mapper.readValue(items.toString(), new TypeReference<List<VendorInfo>>() { });
                    for (int i = 0; i < result.size(); i++) {
                        // optBoolean gives false when the key is missing, so such entries stay
                        // unmarked.
                        if (items.getJSONObject(i).optBoolean("HasSubCategories")) {
                            result.get(i).markHasSubCategories();
                        }
                    }
                    categories.put(categoryId, result);
                } catch (Exception exception) {
                    AnalyticsLogger.getInstance().logException(exception);
                }
                // Runs after the catch too. On failure the listener gets null, or the list already
                // parsed if the exception came after readValue; in either case nothing is kept.
                listener.onResponse(result);
            }
        }, callback);
    }

    /**
     * Hands the listener the deals of the given category, or null when the response cannot be
     * read.
     */
    public final void getDeals(final long categoryId, final ResponseListener<List<Deal>> listener, ImageLoadCallback callback, String tag) {
        List<Deal> kept = deals.get(categoryId);
        if (kept != null) {
            listener.onResponse(kept);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("CategoryID", String.valueOf(categoryId));
        requestJson("GetDeals/", params, tag, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<Deal> result = null;
                try {
                    JSONArray items = response.getJSONArray("Deals");
                    result = mapper.readValue(items.toString(), new TypeReference<List<Deal>>() { });
                    for (int i = 0; i < result.size(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        Deal deal = result.get(i);
                        // optString with a null fallback leaves the field null when the key is
                        // missing. These three setters run on every deal and overwrite whatever
                        // the mapper put there.
                        deal.setSubtitle(item.optString("Subtitle", null));
                        deal.setDescription(item.optString("Description", null));
                        deal.setFinePrint(item.optString("FinePrint", null));
                    }
                    // Stored only after every deal was filled in, so a kept list always has the
                    // copied fields set.
                    deals.put(categoryId, result);
                } catch (Exception exception) {
                    AnalyticsLogger.getInstance().logException(exception);
                }
                listener.onResponse(result);
            }
        }, callback);
    }
}
