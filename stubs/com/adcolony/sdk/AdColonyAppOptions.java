/* Stand-in for the AdColony SDK app options (rewarded video service, not rebuilt here). */
package com.adcolony.sdk;

public class AdColonyAppOptions {
}
