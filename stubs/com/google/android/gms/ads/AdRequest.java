/*
 * Stand-in for Google's mobile ads AdRequest. Ads are a service that is not rebuilt here
 * (README.md): a request only carries its keywords.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    /**
     * Stored but never read in this stub, while the real request sends its keywords with the ad
     * call.
     */
    private final List<String> keywords;

    private AdRequest(List<String> keywords) {
        this.keywords = keywords;
    }

    public static class Builder {

        private final List<String> keywords = new ArrayList<String>();

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<String>(keywords));
        }
    }
}
