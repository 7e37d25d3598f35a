/* Stand-in for the Vungle SDK ad config (rewarded video service, not rebuilt here): holds nothing. */
package com.vungle.publisher;

public class AdConfig {
}
