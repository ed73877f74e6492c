// Stand-in for the Umeng update SDK: a newer release that the update service offers.
package com.umeng.update;

public class UpdateResponse {
    public final String version;

    public UpdateResponse(String version) {
        this.version = version;
    }
}
