// Stand-in for the Fenteno paywall SDK (not served here): only the members the app calls; it always answers unpaid.
package io.fenteno.google

class GoogleStore
