/*
 * Log tag used by ProfileRepository when an account-id lookup fails.
 */
package togo.zpj.model.profile

const val TAG = "ProfileRepository"
