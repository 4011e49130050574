/*
 * Lets its implementer expose the BillingManager it owns.
 */
package com.cybetec.contacts.billing;

public interface BillingProvider {
    BillingManager getBillingManager();
}
