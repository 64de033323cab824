/*
 * Declares an upgrade call where only source and features are required.
 */
package com.dralaro.symbolablibrary.interfaces

interface IUpgradableActivity {
    fun upgrade(source: String, features: List<String>, errorCodeString: String? = null, offeringIdentifier: String? = null, cancelButtonText: String? = null)
}
