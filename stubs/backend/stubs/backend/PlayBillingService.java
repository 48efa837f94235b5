// Stand-in for the Play Store's billing service (com.android.vending's IInAppBillingService), which the Play Billing
// library binds to: it offers the store's subscriptions (RevenueCatStore.PRODUCTS) and knows of no purchase.
package stubs.backend;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;

/**
 * {@link #install} makes the Play Store's billing service resolvable and bindable in Robolectric. It answers the
 * AIDL calls the library makes: billing is supported; product details for the requested subscription ids; no
 * purchases, no purchase history. Anything else (buying, consuming) answers BILLING_UNAVAILABLE.
 */
public final class PlayBillingService extends Binder {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;

    public static void install(Application app) {
        ComponentName play = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        Shadows.shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
        try {
            Shadows.shadowOf(app.getPackageManager()).addIntentFilterForService(play, new IntentFilter(ACTION));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(play, new PlayBillingService());
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if ((flags & FLAG_ONEWAY) != 0) return true;
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        switch (code) {
            case 1: // isBillingSupported(apiVersion, packageName, type)
            case 10: // isBillingSupportedExtraParams(..., extraParams)
                reply.writeInt(OK);
                return true;
            case 2: // getSkuDetails(apiVersion, packageName, type, skus)
            case 901: { // getSkuDetailsExtraParams(apiVersion, packageName, type, skus, extraParams)
                data.readInt();
                data.readString();
                String type = data.readString();
                Bundle skus = readBundle(data);
                writeBundle(reply, productDetails(type, skus.getStringArrayList("ITEM_ID_LIST")));
                return true;
            }
            case 4: // getPurchases
            case 9: // getPurchaseHistory
            case 11: { // getPurchasesExtraParams
                Bundle none = response(OK);
                none.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
                none.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
                none.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
                writeBundle(reply, none);
                return true;
            }
            default:
                writeBundle(reply, response(BILLING_UNAVAILABLE));
                return true;
        }
    }

    /** The Play Store's product details JSON, one per requested subscription the store sells. */
    private static Bundle productDetails(String type, List<String> ids) {
        ArrayList<String> details = new ArrayList<>();
        if ("subs".equals(type) && ids != null) {
            for (String id : ids) {
                JSONArray offers = new JSONArray();
                for (String[] p : RevenueCatStore.PRODUCTS) {
                    if (!p[0].equals(id)) continue;
                    try {
                        JSONObject phase = new JSONObject()
                            .put("priceAmountMicros", Long.parseLong(p[3]))
                            .put("priceCurrencyCode", "USD")
                            .put("formattedPrice", String.format(java.util.Locale.US, "$%.2f", Long.parseLong(p[3]) / 1e6))
                            .put("billingPeriod", p[2])
                            .put("recurrenceMode", 1)
                            .put("billingCycleCount", 0);
                        offers.put(new JSONObject()
                            .put("basePlanId", p[1])
                            .put("offerIdToken", id + ":" + p[1])
                            .put("pricingPhases", new JSONArray().put(phase))
                            .put("offerTags", new JSONArray()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                if (offers.length() == 0) continue;
                try {
                    details.add(new JSONObject()
                        .put("productId", id)
                        .put("type", "subs")
                        .put("title", "Rest+ (Rest)")
                        .put("name", "Rest+")
                        .put("description", "Rest+ membership")
                        .put("skuDetailsToken", "token-" + id)
                        .put("subscriptionOfferDetails", offers)
                        .toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putString("DEBUG_MESSAGE", "");
        return bundle;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() == 0 ? new Bundle() : Bundle.CREATOR.createFromParcel(data);
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
    }
}
