// Stand-in for the Umeng update SDK: an offered new version.
package com.umeng.update;

public class UpdateResponse {
    public String version;
}
