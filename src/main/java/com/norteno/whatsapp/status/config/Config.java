/*
 * Compile-time constants read across the app: credential strings, the base address for API
 * requests, and a subscription length.
 */
package com.norteno.whatsapp.status.config;

public class Config {

    public static final String ITEM_PURCHASE_CODE ="YOUR_ITEM_PURCHASE_CODE";

    public static final String TOKEN_APP ="YOUR_TOKEN_APP";

    /**
     * Ends with a slash, so relative paths can be appended directly.
     */
    public static final String BASE_URL ="https://statusapp.example/api/";

    public static final String SUBSCRIPTION_ID ="YOUR_SUBSCRIPTION_ID";

    public static final String LICENSE_KEY ="YOUR_LICENSE_KEY";

    /**
     * The value carries no unit here; its meaning comes from the code that reads it.
     */
    public static final long SUBSCRIPTION_DURATION = 30;
}
