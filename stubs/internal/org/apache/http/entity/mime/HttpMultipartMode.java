// Stand-in for the repackaged httpmime HttpMultipartMode (internal.org.apache.http.entity.mime,
// not served): names a mode of httpmime 4.5's org.apache.http.entity.mime.HttpMultipartMode.
package internal.org.apache.http.entity.mime;

public enum HttpMultipartMode {
    BROWSER_COMPATIBLE
}
