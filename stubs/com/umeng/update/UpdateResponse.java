// Stand-in for the Umeng update SDK: an offered new version (none is offered here).
package com.umeng.update;

public class UpdateResponse {
}
