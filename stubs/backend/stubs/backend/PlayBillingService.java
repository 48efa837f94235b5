// Stand-in for the Play Store's billing service (com.android.vending's IInAppBillingService), which the Play Billing
// library binds to: it offers the store's subscriptions (RevenueCatStore.PRODUCTS) and knows only of the purchases a
// test completed on its purchase screen (completePurchase).
package stubs.backend;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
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
 * AIDL calls the library makes: billing is supported; product details for the requested subscription ids; a buy
 * intent for the store's purchase screen, where only {@link #completePurchase} buys; the purchases so bought, and
 * their acknowledgement; no purchase history. Anything else (consuming) answers BILLING_UNAVAILABLE.
 */
public final class PlayBillingService extends Binder {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;

    private static PlayBillingService installed;
    private final Application app;
    /** The product and account of the buy intent last handed out, until its purchase is completed. */
    private String pendingProduct;
    private String pendingAccount;
    /** Purchase token -> the purchase's data, as the store keeps it. */
    private final java.util.Map<String, JSONObject> purchases = new java.util.LinkedHashMap<>();

    private PlayBillingService(Application app) {
        this.app = app;
    }

    public static void install(Application app) {
        ComponentName play = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        Shadows.shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
        try {
            Shadows.shadowOf(app.getPackageManager()).addIntentFilterForService(play, new IntentFilter(ACTION));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        installed = new PlayBillingService(app);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(play, installed);
    }

    /**
     * The member taps Buy on the store's purchase screen that {@code proxyBillingActivity} (the billing library's
     * activity) opened: the store records the purchase of the pending product and answers that activity with it.
     */
    public static void completePurchase(Activity proxyBillingActivity) throws JSONException {
        PlayBillingService store = installed;
        JSONObject purchase;
        synchronized (PlayBillingService.class) {
            if (store.pendingProduct == null) throw new IllegalStateException("no purchase was launched");
            String token = "token-" + java.util.UUID.randomUUID();
            purchase = new JSONObject()
                .put("orderId", "GPA." + (1000 + store.purchases.size()))
                .put("packageName", store.app.getPackageName())
                .put("productId", store.pendingProduct)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", token)
                .put("quantity", 1)
                .put("autoRenewing", true)
                .put("acknowledged", false);
            if (store.pendingAccount != null) purchase.put("obfuscatedAccountId", store.pendingAccount);
            store.purchases.put(token, purchase);
            store.pendingProduct = null;
        }
        // The data signature is an empty string here, while the Play Store signs each purchase's
        // data with the app's licensing key, so code that verifies signatures would reject these
        // purchases.
        Intent data = new Intent().putExtra("RESPONSE_CODE", OK).putExtra("DEBUG_MESSAGE", "")
            .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(purchase.toString())))
            .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of("")));
        Shadows.shadowOf(proxyBillingActivity).callOnActivityResult(
            Shadows.shadowOf(proxyBillingActivity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, data);
    }

    /** Whether the store sold {@code productId} in the purchase of {@code purchaseToken}. */
    static synchronized boolean sold(String purchaseToken, String productId) {
        JSONObject purchase = installed == null ? null : installed.purchases.get(purchaseToken);
        return purchase != null && productId.equals(purchase.optString("productId"));
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if ((flags & FLAG_ONEWAY) != 0) return true;
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        switch (code) {
            case 1: // isBillingSupported(apiVersion, packageName, type)
            case 10: // isBillingSupportedExtraParams(..., extraParams)
                // Billing is reported supported for any API version, package and product type,
                // while the Play Store answers per version and type.
                reply.writeInt(OK);
                return true;
            case 2: // getSkuDetails(apiVersion, packageName, type, skus)
            case 901: { // getSkuDetailsExtraParams(apiVersion, packageName, type, skus, extraParams)
                // The API version and package name are read and ignored, while the Play Store
                // checks the package against the calling app.
                data.readInt();
                data.readString();
                String type = data.readString();
                Bundle skus = readBundle(data);
                writeBundle(reply, productDetails(type, skus.getStringArrayList("ITEM_ID_LIST")));
                return true;
            }
            case 8: { // getBuyIntentExtraParams(apiVersion, packageName, sku, type, developerPayload, extraParams)
                data.readInt();
                data.readString();
                String sku = data.readString();
                data.readString();
                data.readString();
                Bundle extra = readBundle(data);
                synchronized (PlayBillingService.class) {
                    if (productDetails("subs", List.of(sku)).getStringArrayList("DETAILS_LIST").isEmpty()) {
                        writeBundle(reply, response(ITEM_UNAVAILABLE));
                        return true;
                    }
                    pendingProduct = sku;
                    pendingAccount = extra.getString("accountId");
                }
                // The store's purchase screen; only completePurchase answers it.
                Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
                Bundle buy = response(OK);
                buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, screen, PendingIntent.FLAG_IMMUTABLE));
                writeBundle(reply, buy);
                return true;
            }
            case 4: // getPurchases
            // Any continuation token and extra parameters are left unread and every purchase comes
            // back in one page, while the Play Store may split long lists across pages.
            case 11: { // getPurchasesExtraParams(apiVersion, packageName, type, continuationToken, extraParams)
                data.readInt();
                data.readString();
                String type = data.readString();
                Bundle bought = response(OK);
                ArrayList<String> ids = new ArrayList<>(), datas = new ArrayList<>(), signatures = new ArrayList<>();
                synchronized (PlayBillingService.class) {
                    if ("subs".equals(type)) {
                        for (JSONObject p : purchases.values()) {
                            ids.add(p.optString("productId"));
                            datas.add(p.toString());
                            signatures.add("");
                        }
                    }
                }
                bought.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
                bought.putStringArrayList("INAPP_PURCHASE_DATA_LIST", datas);
                bought.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                writeBundle(reply, bought);
                return true;
            }
            case 9: { // getPurchaseHistory
                // The purchase history is always empty here, even after completePurchase, while
                // the Play Store returns the account's past purchases.
                Bundle none = response(OK);
                none.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
                none.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
                none.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
                writeBundle(reply, none);
                return true;
            }
            case 902: { // acknowledgePurchaseExtraParams(apiVersion, packageName, purchaseToken, extraParams)
                data.readInt();
                data.readString();
                String token = data.readString();
                synchronized (PlayBillingService.class) {
                    JSONObject purchase = purchases.get(token);
                    if (purchase == null) {
                        writeBundle(reply, response(ITEM_UNAVAILABLE));
                        return true;
                    }
                    try {
                        purchase.put("acknowledged", true);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                writeBundle(reply, response(OK));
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
                        // Prices are always in US dollars and formatted for the US locale in this
                        // stub, while the Play Store prices each product in the buyer's own
                        // currency and locale.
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
