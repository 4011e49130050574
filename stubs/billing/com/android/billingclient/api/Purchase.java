/* Stand-in for a Play purchase (see BillingClient): the stand-in never makes one. */
package com.android.billingclient.api;

public class Purchase {
}
